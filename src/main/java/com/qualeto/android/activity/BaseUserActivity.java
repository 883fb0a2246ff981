/*
 * Profile screen that shows one user's details in a list header and that user's updates feed
 * below. The user is either the login user (no screenName extra, or the login user's own screen
 * name) or someone else. onCreate inflates the layout, builds the two load tasks and the views,
 * then loads the details and the feed. For the login user, the feed is first read from a local
 * cache file and fetched only when the cache is empty; for other users it is always fetched. The
 * details callback fills pageUserDetailInfo, which the follow, likes and relation actions depend
 * on. Comment likes and deletions are applied to the in-memory feed and, for the login user only,
 * written back to the cache file.
 */
package com.qualeto.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.inject.Inject;
import com.qualeto.android.activity.BaseUserRelationActicity.UserPageRelationType;
import com.qualeto.android.activity.domain.ActionType;
import com.qualeto.android.activity.domain.SkinMode;
import com.qualeto.android.activity.domain.UserDetailInfo;
import com.qualeto.android.activity.task.AbstractLoadUpdatesTask;
import com.qualeto.android.activity.task.LoadUserDetailInfoTask;
import com.qualeto.android.activity.task.QualetoAsyncTask;
import com.qualeto.android.adapter.UpdateInfosAdapter;
import com.qualeto.android.adapter.UpdateInfosAdapter.UpdatesData;
import com.qualeto.android.commons.R;
import com.qualeto.android.config.AbstractMainApplication;
import com.qualeto.android.model.helper.FileHelper;
import com.qualeto.android.model.helper.HttpHelper;
import com.qualeto.android.model.helper.NetworkHelper;
import com.qualeto.android.model.service.ActivityService;
import com.qualeto.android.model.service.BaseUserService;
import com.qualeto.android.util.Logger;
import com.qualeto.android.util.ToastUtil;
import com.qualeto.android.util.Utils;
import com.qualeto.android.view.BaseUserListViewHeader;
import com.qualeto.android.view.XListView;
import com.qualeto.model.domain.mobile.MobileCommentDetail;
import com.qualeto.model.domain.mobile.MobileUpdateInfo;
import com.qualeto.model.service.JacksonMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

import roboguice.inject.InjectExtra;
import roboguice.util.SafeAsyncTask;

/**
 * Subclasses supply the header view, the notification count display and the full-article handling.
 */
public abstract class BaseUserActivity extends LoginAccessActivity {
    
    private static final Logger logger = new Logger(BaseUserActivity.class);
    
    @Inject
    protected HttpHelper httpHelper;
    
    /**
     * Injected loader handed only to CommentHandler; the page user's details go through
     * loadPageUserDetailInfoTask instead.
     */
    @Inject
    protected LoadUserDetailInfoTask loadLoginUserDetailInfo;
    
    /**
     * Built in onCreate from this activity's helpers and used for every details load of the page
     * user.
     */
    private LoadUserDetailInfoTask loadPageUserDetailInfoTask;
    
    @Inject
    protected ActivityService activityService;
    
    @Inject
    private NetworkHelper networkHelper;
    
    @Inject
    private FileHelper fileHelper;
    
    @Inject
    private BaseUserService userService;
    
    @Inject
    private JacksonMapper jacksonMapper;
    
    protected BaseUserListViewHeader listViewHeader;
    
    protected UpdateInfosAdapter updateInfosAdapter;
    
    /**
     * One instance handles both refresh and load-more; its file name also keys the feed cache.
     */
    private LoadUserUpdateTask loadUserUpdatesTask;
    
    /**
     * Null until the first details load succeeds; the click handlers either check it or depend on
     * it.
     */
    protected UserDetailInfo pageUserDetailInfo;
    
    //可能为空值，表示登陆用户
    @InjectExtra(value="screenName", optional=true)
    protected String screenName;
    
    protected XListView updateListView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldBlock() is true, setup stops here and the views, tasks and adapter stay null.
        if(shouldBlock()) return;
        
        setContentView(R.layout.activity_user);
        updateListView = (XListView) findViewById(R.id.user_update);    
        
        // Tasks are created after setContentView because the LoadUserUpdateTask constructor
        // receives updateListView.
        loadUserUpdatesTask = new LoadUserUpdateTask(this);
        loadPageUserDetailInfoTask = new LoadUserDetailInfoTask(httpHelper, fileHelper, jacksonMapper, userService);
        
        // initViews creates updateInfosAdapter, which the cache callback below writes into.
        initViews();
        
        if (isLoginUser()) {
            // Own profile: the details load is not forced, and the feed is first read from the
            // cache file off the UI thread.
            loadPageUserDetailInfo(false);
            new SafeAsyncTask<UpdatesData>() {
                
                @Override
                public UpdatesData call() throws Exception {
                    return fileHelper.read(loadUserUpdatesTask.getFilename(), UpdatesData.class);
                }
                @Override
                protected void onSuccess(UpdatesData updatesData)throws Exception {
                    // An empty cached feed falls back to a server refresh; otherwise the cached
                    // feed is shown, with the file's modification time as the refresh time.
                    if (updatesData.getUpdateInfos().isEmpty()) {
                        loadUserUpdatesTask.execute(ActionType.REFRESH);
                    } else {
                        updateInfosAdapter.setImageDisplayPolicy(Utils.getLoadThumbnailPolicy(prefHelper, networkHelper));
                        updateListView.setRefreshTime(fileHelper.getFileLastModifiedTime(
                                loadUserUpdatesTask.getFilename(), true));
                        updateInfosAdapter.setUpdatesData(updatesData);
                        updateInfosAdapter.notifyDataSetChanged();
                        // Load-more is offered only when the cached data holds a max action time
                        // to page from.
                        updateListView.enablePullLoad(updatesData.getMaxActionTimeInMs() != null);
                    }
                }
                @Override
                protected void onException(Exception e) throws RuntimeException {
                    // A failed cache read is logged and reported with a toast; no server fetch is
                    // started in that case.
                    Logger logger = new Logger(getClass());
                    logger.e(e);
                    ToastUtil.show(BaseUserActivity.this.getApplicationContext(), R.string.toast_load_error, Toast.LENGTH_SHORT);
                }
            }.execute();
        } else {
            // Another user's page: the details and the feed are always fetched from the server.
            loadPageUserDetailInfo(true);
            loadUserUpdatesTask.execute(ActionType.REFRESH);
        }
    }
    
    private void loadPageUserDetailInfo(boolean forceUpdate){
        // A null screenName means the login user, so that user's screen name is sent instead.
        loadPageUserDetailInfoTask.execute(BaseUserActivity.this, 
                screenName == null ? userService.getLoginUserInfo().getUser().getScreenName() : screenName, 
                           forceUpdate, new LoadUserDetailInfoTask.LoadCallback() {
            @Override
            protected void onSuccess(Context context, UserDetailInfo userDetailInfo) {
                pageUserDetailInfo = userDetailInfo;
                // The last argument tells the header whether this is the login user's own page;
                // only other users' pages get initInteractionViews.
                if (isLoginUser()) {
                    listViewHeader.displayUserInfo(context, imageLoader, userDetailInfo, true);
                } else {
                    listViewHeader.displayUserInfo(context, imageLoader, userDetailInfo, false);
                    initInteractionViews(userDetailInfo);
                }
            }
            
        }, false);
    }
    
    /**
     * 更新皮肤
     */
    @Override
    public void updateSkins(SkinMode skinMode) {
        updateListView.updateSkins(skinMode);
        listViewHeader.updateSkins(skinMode);
        updateInfosAdapter.notifyDataSetChanged();
    }
    
    //更新新通知的消息数目
    @Override
    protected void onResume() {
        // Refreshes the header badge every time the screen returns, since the app-wide count can
        // change while it is in the background.
        updateNewFollowNotificationCount();
        super.onResume();
    }

    public void updateNewFollowNotificationCount() {
        // Only the login user's page shows the app-wide new-follower count.
        if (isLoginUser()) {
            int numFollowNotification = ((AbstractMainApplication)getApplication()).getUnreadNotificationCount().getNumFollowNotification();
            listViewHeader.updateFollowNotificationCount(numFollowNotification);
        }
    }
    
    protected boolean isLoginUser() {
        // Compares screen names: a null screenName, or one equal to the login user's screen name,
        // gives true.
        return screenName == null || screenName.equals(userService.getLoginUserInfo().getUser().getScreenName());
    }
    
    /**
     * 加载指定用户的信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from account settings, started by clickOnButton, forces a
        // details reload; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == R.id.request_code_account_setting_activity) {
            loadPageUserDetailInfo(true);
        } 
    }
    
    /**
     * Feed loader for this page on the "user/update/get" endpoint; whether the page belongs to the
     * login user is fixed when the task is built.
     */
    private class LoadUserUpdateTask extends AbstractLoadUpdatesTask {

        protected LoadUserUpdateTask(Context context) {
            super(context, "user/update/get", updateListView, isLoginUser());
        }
        
        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            // Request parameters: m is the action time matching the load type, s is the page's
            // screen name (null on the login user's page when none was given), and type is always
            // UPDATE.
            addParam("m", getActionTimeInMs(type));
            addParam("s", screenName);
            addParam("type", "UPDATE");
        }
        
        /**
         * The cache file is named after the login user's name whatever the page; this activity
         * reads and writes it only when isLoginUser() is true.
         */
        @Override
        public String getFilename() {
            // 这里应该是登陆用户
            return "user/updates/" + userService.getLoginUserInfo().getUser().getName();
        }
        
        @Override
        protected void onSuccess(JsonNode result) throws Exception {
            super.onSuccess(result);
            // A refresh re-attaches the adapter to the list; a load-more leaves it in place.
            if (type != ActionType.MORE) {
                updateListView.setAdapter(updateInfosAdapter);
            } 
        }
    }
    
    protected void initViews() {
        // The subclass sets up the header first, before the listeners and the adapter are
        // attached.
        initHeaderView();
        
        updateListView.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads both the header details (forced) and the feed.
                loadPageUserDetailInfo(true);
                loadUserUpdatesTask.execute(ActionType.REFRESH);
            }
        });

        updateListView.setOnLoadMoreListener(new XListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadUserUpdatesTask.execute(ActionType.MORE);
            }
        });
        updateInfosAdapter = new UpdateInfosAdapter(this);
        updateListView.setAdapter(updateInfosAdapter);
    }
    
    /**
     * Called after the follow count has been cleared, so the subclass can refresh its own display.
     */
    protected abstract void updateNotificationCount();
    
    protected abstract void initHeaderView();
    
    public void clickOnButton(View view){
        if (isLoginUser()) {
            Utils.startActivityForResult(this, R.string.uri_account_setting_component, null, 
                                         R.id.request_code_account_setting_activity);
        } else {
            // Follow toggle for another user: the current following flag picks the delete or add
            // endpoint; pageUserDetailInfo must already be loaded.
            new QualetoAsyncTask<Void>(getApplicationContext()){

                @Override
                public Void call() throws Exception {
                    Map<String, Object> httpParams = new HashMap<String, Object>();
                    httpParams.put("u", pageUserDetailInfo.getUser().getName());
                    if (pageUserDetailInfo.getFollowing()) {
                        httpHelper.post("user/follow/delete", httpParams);
                    } else {
                        httpHelper.post("user/follow/add", httpParams);
                    }
                    return null;
                }
                
                @Override
                protected void onSuccess(Void t) throws Exception {
                    // The local flag flips only after the server call succeeds, e.g. following
                    // true becomes false; the details are then reloaded from the server.
                    pageUserDetailInfo.setFollowing(!pageUserDetailInfo.getFollowing());
                    listViewHeader.updateRelationButton(pageUserDetailInfo.getFollowing());
                    loadPageUserDetailInfo(true);
                }
            }.execute();
        }
    }
    
    public void clickOnNumLike(View view){
        // Ignored until the details have loaded.
        if(pageUserDetailInfo!=null){
            BaseUserLikeItemsActivity.startFrom(this, pageUserDetailInfo.getUser().getName());
        }
    }
    
    public void clickOnNumFollowings(View view){
        startUserRelationActivity(UserPageRelationType.FOLLOWINGS);
    }
    
    public void clickOnNumFans(View view){
        startUserRelationActivity(UserPageRelationType.FANS);
        // On the login user's page, opening the fans list clears the app-wide new-follower count
        // and lets the subclass refresh its display.
        if(isLoginUser()){
            ((AbstractMainApplication)getApplication()).getUnreadNotificationCount().setNumFollowNotification(0);
            updateNotificationCount();
        }
    }
    
    private void startUserRelationActivity(UserPageRelationType userPageRelationType){
        // Does nothing until the details have loaded; the relation page receives the user's name
        // and which relation to list.
        if(pageUserDetailInfo!=null){
            String userName = pageUserDetailInfo.getUser().getName();
            Bundle bundle = new Bundle();
            bundle.putString("userName", userName);
            bundle.putSerializable("type", userPageRelationType);
            Utils.startActivity(this, R.string.uri_user_relation_component, bundle);
        }
    }
    
    /**
     * Hook for other users' pages, run after their details load; empty by default.
     */
    protected void initInteractionViews(UserDetailInfo userDetailInfo) {

    }
    
    public void clickOnUser(View view) {
    }
    
    abstract public void viewFullArticle(View view);
    
    private CommentHandler commentHandler;
    
    public void clickOnComment(final View view) {
        // One CommentHandler is created on the first click and reused for later clicks.
        if (commentHandler == null) {
            commentHandler = new CommentHandler(BaseUserActivity.this, userService, loadLoginUserDetailInfo) {
                @Override
                protected void onCommentLiked(MobileCommentDetail commentDetail) {
                    // commentDetail holds the state from before the like toggles, so the new state
                    // is its inverse: liked with 5 likes becomes not liked with 4, and not liked
                    // with 5 becomes liked with 6.
                    updateLocalData(commentDetail.getComment().getItem().getId(), 
                                    commentDetail.getComment().getId(),
                                    !commentDetail.isLikedByLogin(), 
                                    commentDetail.isLikedByLogin() ? commentDetail.getLikeCount() - 1 : commentDetail.getLikeCount() + 1);
                }
                
                @Override
                protected void onCommentDeleted(String commentId) {
                    updateLocalCommentData(commentId);
                }
          };
        }
        // The clicked view must carry its MobileCommentDetail as its tag.
        commentHandler.clickOnComment((MobileCommentDetail)view.getTag());
    }
    
    /**
     * Patches every feed entry for the item whose shown or replied comment has this id, so several
     * entries can change in one call.
     */
    public void updateLocalData(String itemId, String commmentId, boolean isLikeByLoginUser, long likeCount) {
        List<MobileUpdateInfo> updateInfos = updateInfosAdapter.getUpdatesData().getUpdateInfos();
        for (MobileUpdateInfo mi: updateInfos) {
            if(mi.getArticle().getItemInfo().getItem().getId().equals(itemId)){
                MobileCommentDetail displayCommentDetail = mi.getArticle().getDisplayCommentDetail();
                MobileCommentDetail repliedCommentDetail = mi.getArticle().getRepliedCommentDetail();
                if (displayCommentDetail != null && commmentId.equals(displayCommentDetail.getComment().getId())) {
                    displayCommentDetail.setLikeCount(likeCount);
                    displayCommentDetail.setLikedByLogin(isLikeByLoginUser);
                }
                if (repliedCommentDetail != null && commmentId.equals(repliedCommentDetail.getComment().getId())) {
                    repliedCommentDetail.setLikeCount(likeCount);
                    repliedCommentDetail.setLikedByLogin(isLikeByLoginUser);
                }
            }
        }
        // Only the login user's feed is saved and redrawn here.
        if (isLoginUser()) {
            saveAndUpdateUpdatesData();
        } 
    }
    
    public void updateLocalCommentData(String commmentId) {
        List<MobileUpdateInfo> updateInfos = updateInfosAdapter.getUpdatesData().getUpdateInfos();
            for (Iterator<MobileUpdateInfo> iterator = updateInfos.iterator() ; iterator.hasNext();) {
            MobileUpdateInfo mi = iterator.next();
            MobileCommentDetail displayCommentDetail = mi.getArticle().getDisplayCommentDetail();
            MobileCommentDetail repliedCommentDetail = mi.getArticle().getRepliedCommentDetail();
            // If the deleted comment is an entry's displayed comment, the whole entry is removed;
            // if it is only the replied comment, just that reply is cleared and the entry stays.
            if (displayCommentDetail != null && commmentId.equals(displayCommentDetail.getComment().getId())) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iterator.remove();
            } 
            else if (repliedCommentDetail != null && commmentId.equals(repliedCommentDetail.getComment().getId())){
                mi.getArticle().setRepliedCommentDetail(null);
            }
        }
        // 只有登陆用户的动态才写入本地缓存
        if (isLoginUser()) {
            saveAndUpdateUpdatesData();
        } else {
            updateInfosAdapter.notifyDataSetChanged();
        }
    }
    
    private void saveAndUpdateUpdatesData() {
        UpdatesData updatesData = updateInfosAdapter.getUpdatesData();
        try {
            // Stores the adapter's data under the same file name that the cache read in onCreate
            // uses.
            fileHelper.write(updatesData.toStoreData(), loadUserUpdatesTask.getFilename());
        } catch (IOException e) {
            // A failed write is only logged; the list is still redrawn from memory.
            logger.e("Fail to update updates data", e);
        }
        updateInfosAdapter.notifyDataSetChanged();
    }
    
    public static void startFrom(Context context, String screenName) {
        Bundle bundle = new Bundle();
        // Leaving out the extra leaves screenName null, which opens the login user's own page.
        if (screenName != null) bundle.putString("screenName", screenName);
        Utils.startActivity(context, R.string.uri_user_component, bundle);
    }
    
    public void clickGoToWeibo(View view) {
        // The view must carry a String under R.id.user_info_tag and a String as its default tag;
        // both are passed to BaseWebViewActivity.startFrom.
        BaseWebViewActivity.startFrom(this, (String)view.getTag(R.id.user_info_tag),
                                          (String)view.getTag());
    }
}
