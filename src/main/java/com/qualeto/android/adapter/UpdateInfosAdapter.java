package com.qualeto.android.adapter;

import android.content.Context;
import android.view.*;
import android.widget.*;

import com.qualeto.android.activity.domain.SkinMode;
import com.qualeto.android.commons.R;
import com.qualeto.android.model.helper.ImageLoader;
import com.qualeto.android.util.Utils;
import com.qualeto.model.domain.mobile.*;

import java.util.*;

import roboguice.RoboGuice;

public class UpdateInfosAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private UpdatesData updatesData = new UpdatesData();
    private boolean imageDisplayPolicy;

    public UpdateInfosAdapter(Context context) {
        this.context = context;
        imageLoader = RoboGuice.getInjector(context).getInstance(ImageLoader.class);
    }

    public UpdatesData getUpdatesData() { return updatesData; }
    public void setUpdatesData(UpdatesData updatesData) { this.updatesData = updatesData; }
    public void setImageDisplayPolicy(boolean imageDisplayPolicy) { this.imageDisplayPolicy = imageDisplayPolicy; }

    public int getCount() { return updatesData.updateInfos.size(); }
    public MobileUpdateInfo getItem(int position) { return updatesData.updateInfos.get(position); }
    public long getItemId(int position) { return position; }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = View.inflate(context, R.layout.item_update, null);
        MobileArticle article = getItem(position).getArticle();
        MobileItem item = article.getItemInfo().getItem();
        SkinMode skinMode = imageLoader.skinMode();
        bind(view, R.id.title, item.getTitle(), item, skinMode);
        ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        thumbnail.setImageDrawable(null);
        thumbnail.setVisibility(imageDisplayPolicy && item.getThumbnailUrl() != null ? View.VISIBLE : View.GONE);
        if (imageDisplayPolicy) imageLoader.displayImage(item.getThumbnailUrl(), thumbnail);
        bindComment(view, R.id.display_comment, article.getDisplayCommentDetail(), skinMode);
        bindComment(view, R.id.replied_comment, article.getRepliedCommentDetail(), skinMode);
        return view;
    }

    private void bindComment(View row, int id, MobileCommentDetail detail, SkinMode skinMode) {
        bind(row, id, detail == null ? null : detail.getComment().getContent() + (detail.isLikedByLogin() ? "  \u2665 " : "  \u2661 ")
                + detail.getLikeCount(), detail, skinMode);
    }

    /** Shows text, or hides the view when there is none; the tag is what its click handler reads. */
    private void bind(View row, int id, String text, Object tag, SkinMode skinMode) {
        TextView view = (TextView) row.findViewById(id);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
        view.setTag(tag);
        Utils.updateTextColor(view, R.color.color_10, R.color.color_9, skinMode);
    }

    public static class UpdatesData {
        private List<MobileUpdateInfo> updateInfos = new ArrayList<MobileUpdateInfo>();
        private Long maxActionTimeInMs;

        public List<MobileUpdateInfo> getUpdateInfos() { return updateInfos; }
        public Long getMaxActionTimeInMs() { return maxActionTimeInMs; }
        public void setMaxActionTimeInMs(Long maxActionTimeInMs) { this.maxActionTimeInMs = maxActionTimeInMs; }

        /** What the cache file keeps. */
        public UpdatesData toStoreData() { return this; }
    }
}
