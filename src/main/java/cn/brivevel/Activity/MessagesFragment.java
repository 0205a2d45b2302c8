/*
 * Hosts the chat conversation list plus two buttons that open web pages for the logged-in user.
 * The first onCreateView inflates the layout, registers msgListener, wires the buttons and
 * attaches an EaseConversationListFragment; later calls return the cached view. Tapping a
 * conversation needs RECORD_AUDIO and a connected chat client before ChatActivity opens with that
 * conversation's id. onResume, new messages and onSelected are forwarded to the list fragment.
 */
package cn.brivevel.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.brivevel.Chat.ChatActivity;
import cn.brivevel.R;
import cn.brivevel.utils.SPUtils;
import cn.brivevel.utils.StringUtil;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.List;

public class MessagesFragment extends Fragment implements View.OnClickListener{


    /**
     * Cached root view, so repeated onCreateView calls reuse it and do not register the listener
     * or add the list fragment a second time.
     */
    View mView;
    private EaseConversationListFragment conversationListFragment;

    String name;
    private String imageUrl;

    SPUtils spUtils;
    private String SP_PHONE_KEY = "phone";
    private String SP_PASSWORD_KEY = "password";
    /**
     * An empty stored value under this key means no user is logged in, which onClick checks before
     * opening a page.
     */
    private String SP_ID_KEY = "ID";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mView == null){
            mView = inflater.inflate(R.layout.activity_message,null);

            LinearLayout lianxiren = mView.findViewById(R.id.btn_lianxiren);
            LinearLayout kanguo = mView.findViewById(R.id.btn_kanguo);
            // Incoming messages refresh the conversation list through its onResume; onDestroy
            // removes the listener.
            EMClient.getInstance().chatManager().addMessageListener(msgListener);
            spUtils = SPUtils.getInstance(getActivity());

            lianxiren.setOnClickListener(this);
            kanguo.setOnClickListener(this);

            //会话列表
            conversationListFragment = new EaseConversationListFragment();
            conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
                @Override
                public void onListItemClicked(EMConversation emConversation) {
                    Log.i("HANSHUAI","MessagesFragment------setConversationListItemClickListener= conversation.conversationId()" + emConversation.conversationId());
                    // If the permission is missing, only the request is made (request code 1). The
                    // chat opens on a later tap, once the permission is granted.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO},1);
                    } else {

                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("userId",emConversation.conversationId());
                        // The intent is built first but started only while the chat client reports
                        // a connection; otherwise a toast is shown.
                        if (EMClient.getInstance().isConnected()){
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Inside the first-inflate branch, so the list fragment is added to fragment_container
            // only once.
            getFragmentManager().beginTransaction().add(R.id.fragment_container,conversationListFragment).show(conversationListFragment).commit();
        }

        return mView;
    }

    @Override
    public void onClick(View v) {
        // Read once for both buttons; it is empty when nobody is logged in.
        String userId = spUtils.getValue(SP_ID_KEY,"");
        switch (v.getId()){
            case R.id.btn_lianxiren:
                if (StringUtil.isEmpty(spUtils.getValue(SP_ID_KEY,""))){
                    Toast.makeText(getContext(), "用户未登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                    // The user ID is appended as the ynid query parameter without encoding. The
                    // title and isHide extras are passed on to WebViewActivity.
                    intent2.putExtra("url", spUtils.getValue("server", "https://www.app-server.example") + "/portal/lianxiren.html?ynid=" + userId);
                    intent2.putExtra("title", "联系人");
                    intent2.putExtra("isHide",true);
                    startActivity(intent2);
                }
                break;
            case R.id.btn_kanguo:
                if (StringUtil.isEmpty(spUtils.getValue(SP_ID_KEY,""))){
                    Toast.makeText(getContext(), "用户未登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", spUtils.getValue("server", "https://www.app-server.example") + "/portal/kanguowo.html?ynid=" + userId);
                    intent.putExtra("title", "看过我");
                    intent.putExtra("isHide",true);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only onMessageReceived acts; the other callbacks just log what they receive.
     */
    EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> list) {
            conversationListFragment.onResume();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            LogUtil.e("huanxin",list.toString());
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
            LogUtil.e("huanxin",list.toString());
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
            LogUtil.e("huanxin",list.toString());
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
            LogUtil.e("huanxin",list.toString());
        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {
            LogUtil.e("huanxin",emMessage.toString());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // conversationListFragment is set in onCreateView, which runs before onResume.
        conversationListFragment.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addMessageListener call in onCreateView.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
    }

    /**
     * Forwarded only while the fragment is attached, i.e. getContext is non-null.
     */
    public void onSelected() {
        if (getContext() != null){
            conversationListFragment.onSelected();
        }
    }
}
