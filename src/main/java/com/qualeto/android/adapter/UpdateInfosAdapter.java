/*
 * Binds update entries to list rows; each row shows an item title, an optional thumbnail and up to
 * two comments. UpdatesData holds the entries and the max action time, which
 * AbstractLoadUpdatesTask appends to or replaces. imageDisplayPolicy, set by that task, decides
 * whether thumbnails show. Text views carry their bound object as a tag so click handlers can read
 * it back.
 */
package com.qualeto.android.adapter;

import android.content.Context;
import android.view.*;
import android.widget.*;

import com.qualeto.android.commons.R;
import com.qualeto.android.model.helper.ImageLoader;
import com.qualeto.android.util.Utils;
import com.qualeto.model.domain.mobile.*;

import java.util.*;

import lombok.*;

import roboguice.RoboGuice;

public class UpdateInfosAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	@Getter
	@Setter
	private UpdatesData updatesData = new UpdatesData();
	@Setter
	private boolean imageDisplayPolicy;

	public UpdateInfosAdapter(Context context) {
		this.context = context;
		imageLoader = RoboGuice.getInjector(context).getInstance(ImageLoader.class);
	}

	public int getCount() { return updatesData.updateInfos.size(); }
	public MobileUpdateInfo getItem(int position) { return updatesData.updateInfos.get(position); }
	public long getItemId(int position) { return position; }

	public View getView(int position, View row, ViewGroup parent) {
		row = row == null ? View.inflate(context, R.layout.item_update, null) : row;
		MobileArticle article = getItem(position).getArticle();
		MobileItem item = article.getItemInfo().getItem();
		ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
		// Clearing the drawable first keeps a recycled row from showing the previous entry's image
		// while the new one loads.
		thumbnail.setImageDrawable(null);
		thumbnail.setVisibility(imageDisplayPolicy ? View.VISIBLE : View.GONE);
		if (imageDisplayPolicy) imageLoader.displayImage(item.getThumbnailUrl(), thumbnail);
		bind(row, R.id.title, item, item.getTitle());
		bind(row, R.id.display_comment, article.getDisplayCommentDetail(), null);
		bind(row, R.id.replied_comment, article.getRepliedCommentDetail(), null);
		return row;
	}

	/**
	 * With a comment detail as tag, the text becomes the comment's content followed by a filled
	 * heart if the login user likes it or a hollow one otherwise, then the like count. Example:
	 * content Nice, liked, 3 likes gives Nice, two spaces, a filled heart, a space, then 3. A null
	 * tag hides the view.
	 */
	private void bind(View row, int id, Object tag, String text) {
		TextView view = (TextView) row.findViewById(id);
		if (tag instanceof MobileCommentDetail) {
			MobileCommentDetail detail = (MobileCommentDetail) tag;
			text = detail.getComment().getContent() + (detail.isLikedByLogin() ? "  \u2665 " : "  \u2661 ") + detail.getLikeCount();
		}
		view.setVisibility(tag == null ? View.GONE : View.VISIBLE);
		view.setText(text);
		view.setTag(tag);
		Utils.updateTextColor(view, R.color.color_10, R.color.color_9, imageLoader.skinMode());
	}

	@Getter
	public static class UpdatesData {
		private List<MobileUpdateInfo> updateInfos = new ArrayList<MobileUpdateInfo>();
		@Setter
		private Long maxActionTimeInMs;

		/**
		 * Returns this same instance, and that is what gets written to the cache file.
		 */
		public UpdatesData toStoreData() { return this; }
	}
}
