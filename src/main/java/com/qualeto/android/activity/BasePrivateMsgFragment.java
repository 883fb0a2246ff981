/*
 * Shows the user's private-message conversations in a pull-to-refresh list and lets the user open
 * or delete one. Once the view exists, initViews builds the list, its listeners and the adapter
 * supplied by the subclass through createAdapter. Once the activity exists, updateMsgList creates
 * the shared LoadChatInfoTask and triggers a refresh; the list's refresh listener is what executes
 * that task. A successful load fills the adapter, toggles the empty-state layout and zeroes the
 * app-wide unread message count, so later returns to the fragment reload only while that count is
 * positive. Long-clicking a chat offers deletion, which DeleteChatTask performs on the server
 * before removing the row locally.
 */
package com.qualeto.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.qualeto.android.activity.domain.SkinMode;
import com.qualeto.android.activity.domain.UnreadNotificationCount;
import com.qualeto.android.activity.task.ProgressWithLoginAccessTask;
import com.qualeto.android.activity.task.QualetoAsyncTask;
import com.qualeto.android.adapter.BaseChatInfosListAdapter;
import com.qualeto.android.adapter.PopupMenuAdapter;
import com.qualeto.android.commons.R;
import com.qualeto.android.config.AbstractMainApplication;
import com.qualeto.android.model.helper.HttpHelper;
import com.qualeto.android.model.helper.ImageLoader;
import com.qualeto.android.model.service.BaseUserService;
import com.qualeto.android.util.ToastUtil;
import com.qualeto.android.util.Utils;
import com.qualeto.android.view.PopupMenu;
import com.qualeto.android.view.XListView;
import com.qualeto.model.domain.mobile.MobilePrivateMsg;
import com.qualeto.model.domain.mobile.MobilePrivateMsgChatInfo;
import com.qualeto.model.domain.mobile.MobileUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public abstract class BasePrivateMsgFragment extends ThemeRoboFragment{

    @Inject
    private HttpHelper httpHelper;
    
    @Inject
    private BaseUserService userService;
    
    private BaseChatInfosListAdapter chatInfoListAdapter;
    private XListView chatInfoListView;
    private RelativeLayout noMsgLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and its root layout params
        // are not resolved against the container; the fragment manager attaches it.
        return inflater.inflate(R.layout.fragment_private_msg, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews finds its children through getView(), which is only non-null after
        // onCreateView has returned, so it runs here rather than earlier.
        initViews();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits for the activity because updateMsgList reads the Application
        // through getActivity().
        updateMsgList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, it reloads only if updateMsgList finds unread messages
        // that arrived while it was hidden.
        if(!hidden){
            updateMsgList();
        }
    }
    
    private void updateMsgList() {
        // Reloads on the first call (no task yet) or while the app-wide unread message count is
        // positive; e.g. shown again with a count of 0 does nothing, with a count of 3 it
        // refreshes. The same task instance is reused for every later refresh.
        if(loadChatInfosTask == null || 
                ((AbstractMainApplication)getActivity().getApplication()).getUnreadNotificationCount().getNumMsg() > 0){
            if(loadChatInfosTask == null){
                loadChatInfosTask = new LoadChatInfoTask(getActivity());
            }
            updateChatInfoList();
        }
    }
    
    public void updateChatInfoList(){
        // Puts the list into its refresh state from code; the OnRefreshListener set in initViews
        // is the place where loadChatInfosTask is executed.
        chatInfoListView.fakePullRefresh();
    }

    /**
     * Created lazily by updateMsgList; the refresh listener dereferences it, so a refresh must not
     * start before updateMsgList has run.
     */
    private LoadChatInfoTask loadChatInfosTask;
    private void initViews() {
        // Captured once; the click handler uses it to tell which party of a message is the friend.
        final MobileUser loginUser = userService.getLoginUserInfo().getUser();
        
        chatInfoListAdapter = createAdapter(getActivity(), loginUser, imageLoader);
        
        chatInfoListView = (XListView) getView().findViewById(R.id.chat_info_list);
        chatInfoListView.setAdapter(chatInfoListAdapter);
        // Only pull-to-refresh is used; the load sends no paging parameters, so load-more stays
        // off.
        chatInfoListView.enablePullLoad(false);
        chatInfoListView.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChatInfosTask.execute();
            }
        });
        
        chatInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are not chat rows and are ignored; the chat itself is looked
                // up by the row id, not the position.
                if(position > 1){
                    MobilePrivateMsg privateMsg = chatInfoListAdapter.getChatInfos().get((int) id).getPrivateMsg();
                    MobileUser user;
                    // The friend is whichever party is not the login user: if the login user
                    // received the message, the sender's conversation opens, otherwise the
                    // receiver's.
                    if (privateMsg.getReceiver().equals(loginUser)) {
                        user = privateMsg.getSender();
                    } else {
                        user = privateMsg.getReceiver();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("friendName", user.getScreenName()); 
                    Utils.startActivityForResult(getActivity(), R.string.uri_message_detail_component, bundle, (short) R.id.request_code_private_message_fragment);
                }
            }
        });
        
        chatInfoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(position <= 1){
                    return false;
                }
                // Converts the list position to an adapter chat index by skipping the two leading
                // rows: position 2 is chat 0, position 5 is chat 3.
                final int chatPosition = position - 2;
                final List<Integer> menuResId = new ArrayList<Integer>();
                menuResId.add(R.string.menu_item_name_delete_chat);
                menuResId.add(R.string.menu_item_name_cancel);
                new PopupMenu<Integer>(getActivity(), imageLoader.skinMode()){
                    protected PopupMenuAdapter<Integer> createAdapter(Context context) {
                        return new PopupMenuAdapter<Integer>(context, menuResId){
                            @Override
                            protected String displayText(int position) {
                                // Each menu label is a format string, filled with the friend's
                                // name for this chat.
                                return getContext().getString(getItem(position), 
                                        chatInfoListAdapter.getFriendNameByChatIndex(chatPosition));
                            }
                        };
                    }
                    protected void onMenuItemClicked(View view, int position) {
                        // Only the delete entry starts any work; choosing cancel runs nothing
                        // here.
                        if(getTagContent(view) == R.string.menu_item_name_delete_chat){
                            new DeleteChatTask(getContext()).execute(chatPosition);
                        }
                    }
                }.show();
                return true;
            }
        });
        noMsgLayout = (RelativeLayout) getView().findViewById(R.id.no_private_msg_layout);
    }
    
    private class LoadChatInfoTask extends QualetoAsyncTask<List<MobilePrivateMsgChatInfo>>{
        
        protected LoadChatInfoTask(Context context) {
            // The context argument is not used; the task is always bound to the fragment's current
            // activity.
            super(BasePrivateMsgFragment.this.getActivity());
        }

        @Override
        public List<MobilePrivateMsgChatInfo> call() throws Exception {
            // A GET on the "message" endpoint with no parameters, deserialised into a list of chat
            // infos; "chatInfos" is handed to the helper along with the type.
            return httpHelper.get("message", Collections.<String,Object>emptyMap(), 
                    new TypeReference<ArrayList<MobilePrivateMsgChatInfo>>() {}, "chatInfos");
        }

        @Override
        protected void onSuccess(List<MobilePrivateMsgChatInfo> chatInfos) throws Exception {
            // An empty result swaps the list for the no-messages layout; the adapter is updated in
            // both branches so stale rows do not remain.
            if(!chatInfos.isEmpty()){
                noMsgLayout.setVisibility(View.GONE);
                chatInfoListView.setVisibility(View.VISIBLE);
                chatInfoListAdapter.setChatInfos(chatInfos);
            }else{
                noMsgLayout.setVisibility(View.VISIBLE);
                chatInfoListView.setVisibility(View.GONE);
                chatInfoListAdapter.setChatInfos(chatInfos);
            }
            UnreadNotificationCount unreadNotificationCount = 
                    ((AbstractMainApplication)getActivity().getApplication()).getUnreadNotificationCount();
            // Only a load that succeeded clears the count, which stops updateMsgList's reloads.
            unreadNotificationCount.setNumMsg(0);
        }
        
        @Override
        protected void onFinally() throws RuntimeException {
            // Ends the refresh indicator and scrolls back to the first row. The host activity must
            // implement DataChangeListener, or the cast throws ClassCastException.
            chatInfoListView.onRefreshComplete();
            chatInfoListView.setSelection(0);
            ((DataChangeListener)getActivity()).onDataChanged();
        }
        
        @Override
        protected void processOwnException(Exception e) throws RuntimeException {
            // A failed load only shows a short toast; the rows already shown stay as they were.
            ToastUtil.show(context, R.string.load_chat_infos_error, Toast.LENGTH_SHORT);
        }
    }
    
    private class DeleteChatTask extends ProgressWithLoginAccessTask<Void>{
        /**
         * Adapter chat index to delete; execute(int) sets it before the task starts.
         */
        private int position;

        private DeleteChatTask(Context context) {
            super(context);
        }

        @Override
        public Void call() throws Exception {
            Map<String, Object> httpParams = new HashMap<String, Object>();
            // The server identifies the chat by the friend's name under "u", read from the adapter
            // at the stored index.
            httpParams.put("u", chatInfoListAdapter.getFriendNameByChatIndex(position));
            httpHelper.post("message/chat/delete", httpParams);
            return null;
        }
        
        @Override
        protected void onSuccess(Void t) throws Exception {
            // The row is removed locally only after the server call has succeeded; deleting the
            // last chat brings up the empty-state layout.
            chatInfoListAdapter.deleteChatByChatIndex(position);
            if(chatInfoListAdapter.getChatInfos().size() == 0){
                noMsgLayout.setVisibility(View.VISIBLE);
                chatInfoListView.setVisibility(View.GONE);
            }
        }
        
        protected void processOwnException(Exception e) throws RuntimeException {
            ToastUtil.show(getContext(), R.string.toast_delete_error, Toast.LENGTH_SHORT);
        }
        
        /**
         * Entry point for deletion: stores the chat index, then starts the task.
         */
        public void execute(int position){
            this.position = position;
            execute();
        }
    }
    
    /**
     * Subclasses build the row adapter; it must supply the chat list, the friend-name lookup by
     * index and the deletion by index used above.
     */
    protected abstract BaseChatInfosListAdapter createAdapter(Context context, MobileUser loginUser, ImageLoader imageLoader);
    
    @Override
    public void updateSkins(SkinMode skinMode) {
        // Each view gets two colour resources plus skinMode, handed to the Utils helpers.
        Utils.updateViewBackgroundResource(getView().findViewById(R.id.container), R.color.list_bg_color, R.color.color_6, skinMode);
        Utils.updateTextColor((TextView)getView().findViewById(R.id.empty_msg), R.color.color_10, R.color.color_9, skinMode);
        chatInfoListView.updateSkins(skinMode);
        // Visible rows rebind so the adapter can apply the new skin to them.
        chatInfoListAdapter.notifyDataSetChanged();
    }
}
