/*
 * Shows the device's contacts in a sorted list with letter headers, and lets the user add contacts
 * who are registered or invite those who are not. Once READ_CONTACTS is granted, or always below
 * Android 6.0, initData loads the contacts on a background thread. It then posts to handler, which
 * sorts them, starts checkRegist and attaches the adapter. checkRegist posts every phone number to
 * the server, fills mNotRegistList and mInviteList from the reply, and asks mHandler to redraw. A
 * row's button calls addContact or inviteContact, and either one adds the phone to mInviteList on
 * success, which changes that row's label on the next redraw.
 */
package cn.brivevel.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivevel.R;
import cn.brivevel.bean.Constant;
import cn.brivevel.utils.ContactInfo;
import cn.brivevel.utils.ContactsUtils;
import cn.brivevel.utils.DialogHelp;
import cn.brivevel.utils.GlideCircleTransform;
import cn.brivevel.utils.SPUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteContactsActivity extends Activity implements View.OnClickListener {
    private TextView mTvBack;
    private EditText mEtSearch;
    private ListView mLvContent;

    // 所有联系人信息
    private ContactInfo[] mContacts;
    // 未注册用户的手机号
    private String[] mNotRegistList;
    // 已邀请或已添加的用户手机号
    private List<String> mInviteList;
    // 联系人列表适配器
    private ContactAdapter mAdapter;
    /**
     * Wait dialog created and shown by initData; handler dismisses it once the contacts have
     * loaded.
     */
    ProgressDialog dialog;

    /**
     * Main-thread handler for the single message 1, which the loader thread in initData posts
     * after mContacts is set. checkRegist starts before the adapter exists, but its refresh goes
     * through mHandler on the same main looper, so it is handled only after this message has
     * finished and mAdapter is set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dialog.dismiss();
                    // Sorting must come before the adapter is attached. Search positions and
                    // letter headers both follow this order, and getView shows a header only where
                    // firstLetter differs from the row above, so equal letters must end up next to
                    // each other.
                    Arrays.sort(mContacts); // 联系人排序
                    checkRegist(); // 查询联系人注册状态

                    mAdapter = new ContactAdapter();
                    mLvContent.setAdapter(mAdapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contacts);
        initView();
        // Runs after initView so the list and dialog views exist by the time the data arrives.
        getPermission();
    }

    /**
     * 获取用户权限
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0以上版本,动态获取权限
            int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                // Request code 0 is matched in onRequestPermissionsResult, which calls initData
                // when the user grants it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTvBack = findViewById(R.id.tv_back);
        mEtSearch = findViewById(R.id.et_search);
        mLvContent = findViewById(R.id.lv_content);

        mTvBack.setOnClickListener(this);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Scrolls to the first contact whose name contains the typed text; the match is
                // case-sensitive. The search action is consumed whether or not a match is found, or
                // the contacts are not loaded, and other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    for (int i = 0; mContacts != null && i < mContacts.length; i++) {
                        Log.e("tag", mContacts[i].name);
                        // The Editable is used as a CharSequence, so an empty search box matches
                        // the first contact and scrolls to position 0. For example, with sorted
                        // names "Anna", "Ben", "Bob", typing "Bo" scrolls to position 2.
                        if (mContacts[i].name.contains(mEtSearch.getText())) {
                            mLvContent.smoothScrollToPosition(i);
                            return true;
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Synchronized because the network threads add to this list while getView reads it on the
        // main thread.
        mInviteList = Collections.synchronizedList(new ArrayList<String>());
        dialog = DialogHelp.getWaitDialog(this, "正在加载");
        dialog.show();
        // Contacts are read off the main thread, and the result is handed back through message 1.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 获取联系人列表
                mContacts = ContactsUtils.getAllContacts(InviteContactsActivity.this);
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * 检查用户是否已注册
     */
    private void checkRegist() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs on its own thread because execute blocks until the server replies.
                OkHttpClient client = new OkHttpClient();
                StringBuffer sb = new StringBuffer();
                // Joins the phones with commas and no trailing separator, e.g. "111", "222", "333"
                // gives "111,222,333". An empty array gives "".
                for (int i = 0; i < mContacts.length; i++) {
                    sb.append(mContacts[i].phone);
                    if (i < mContacts.length - 1) {
                        sb.append(",");
                    }
                }
                // Form fields: list holds the joined phones, and id holds the stored user ID, or
                // "" if none is stored.
                RequestBody requestBody = new MultipartBody
                        .Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("list", sb.toString())
                        .addFormDataPart("id", SPUtils.getInstance(InviteContactsActivity.this).getValue("ID",""))
                        .build();
                // The base address comes from the stored "server" value, falling back to the
                // built-in default.
                Request request = new Request.Builder()
                        .url(SPUtils.getInstance(InviteContactsActivity.this).getValue("server", "https://www.app-server.example") + "/index.php/Frontdisplay/Chat/tongxunlu")
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();

                    Gson gson = new Gson();
                    // The reply's yaoqing list becomes mNotRegistList, and the phone of each
                    // follows entry goes into mInviteList.
                    Constant constant = gson.fromJson(responseData, Constant.class);

                    // Only code "200" changes state. Any other code, an empty or non-JSON body,
                    // or an IOException, leaves both lists as they were and sends no refresh.
                    if (constant != null && "200".equals(constant.getCode())) {
                        String[] notRegistList = new String[constant.getYaoqing().size()];
                        for (int i = 0; i < constant.getYaoqing().size(); i++) {
                            notRegistList[i] = constant.getYaoqing().get(i);
                        }
                        // Published only when filled, since the list may redraw meanwhile.
                        mNotRegistList = notRegistList;
                        // Appends without checking for duplicates; isInvite only needs one match.
                        for (int i = 0; i < constant.getFollows().size(); i++) {
                            mInviteList.add(constant.getFollows().get(i).getPhone());
                        }
                        // Message 1 only redraws the rows with the new status.
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Main-thread handler for results from the network threads. Messages 1 (status check done) and
     * 2 (add or invite succeeded) redraw the list, and message 3 shows a failure toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    Toast.makeText(InviteContactsActivity.this, "邀请失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 邀请未注册的联系人
     */
    private void inviteContact(final String phone) {
        // A GET with the phone as a query parameter. Success means the JSON field "code" is the
        // integer 200. Then the phone joins mInviteList, so the row shows its invited label. Any
        // other code sends message 3. Network or JSON errors are only logged, with no toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                StringBuffer url = new StringBuffer();
                url.append(SPUtils.getInstance(InviteContactsActivity.this).getValue("server", "https://www.app-server.example") + "/index.php/Frontdisplay/Chat/pushMess");
                url.append("?phone=");
                // Encoded so characters such as '+' or spaces stay inside the phone parameter.
                url.append(Uri.encode(phone));
                Request request = new Request.Builder()
                        .url(url.toString())
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();

                    JSONObject object = new JSONObject(responseData);
                    if (object.getInt("code") == 200) {
                        mInviteList.add(phone);
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 点击添加按钮，将已注册的联系人添加至关注列表
     */
    private void addContact(final String phone) {
        // Same flow as inviteContact. Here pid is the stored user ID, added without encoding, and
        // success is the string field "result" equal to "200" rather than an integer "code".
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                StringBuffer url = new StringBuffer();
                url.append(SPUtils.getInstance(InviteContactsActivity.this).getValue("server", "https://www.app-server.example") + "/index.php/Frontdisplay/Index/android_follow");
                url.append("?pid=");
                url.append(SPUtils.getInstance(InviteContactsActivity.this).getValue("ID", ""));
                url.append("&phone=");
                url.append(Uri.encode(phone));
                Request request = new Request.Builder()
                        .url(url.toString())
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();

                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.getString("result").equals("200")) {
                        mInviteList.add(phone);
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The back text view closes the screen.
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // Only request code 0 from getPermission arrives here. If it is denied, initData
                // never runs, so no adapter is attached and the list stays empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initData();
                } else {
                    Toast.makeText(this, "拒绝权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 联系人列表适配器
     */
    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Safe to index because the adapter is created only after mContacts has been loaded.
            return mContacts.length;
        }

        @Override
        public Object getItem(int position) {
            return mContacts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses the ViewHolder in its tag instead of looking up the child
            // views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ContactInfo info = (ContactInfo) getItem(position);
            // Headers follow letter changes, e.g. firstLetter values A, B, B show headers at
            // positions 0 and 1 and hide it at 2.
            if (position <= 0) { // 第一个位置，显示索引
                viewHolder.tvIndex.setText(info.firstLetter);
                viewHolder.tvIndex.setVisibility(View.VISIBLE);
            } else if (!mContacts[position - 1].firstLetter.equals(info.firstLetter)) { // 不同的首字母，那么与之前的明显不同，属于新的类别
                viewHolder.tvIndex.setText(info.firstLetter);
                viewHolder.tvIndex.setVisibility(View.VISIBLE);
            } else { // 与上一个索引相同的首字母的联系人，归于“一组”
                viewHolder.tvIndex.setVisibility(View.GONE);
            }

            viewHolder.tvName.setText(info.name);
            // The photo is looked up on every bind. When there is none, the default icon is used,
            // and both are cropped to a circle.
            Uri photo = ContactsUtils.getCoverUri(InviteContactsActivity.this, info.id);
            if (photo == null) {
                Glide.with(parent.getContext()).load(R.drawable.icon_cover).transform(new GlideCircleTransform(parent.getContext())).into(viewHolder.ivCover);
            } else {
                Glide.with(parent.getContext()).load(photo).transform(new GlideCircleTransform(parent.getContext())).into(viewHolder.ivCover);
            }

            // Four cases: registered and added, registered and not added, unregistered and
            // invited, unregistered and not invited. Each shows either the status label or the
            // action button, never both.
            if (isRegist(info.phone)) {
                if (isInvite(info.phone)) {
                    viewHolder.tvIsAdd.setText("已添加");
                    viewHolder.tvIsAdd.setVisibility(View.VISIBLE);
                    viewHolder.tvInvite.setVisibility(View.GONE);
                } else {
                    viewHolder.tvIsAdd.setVisibility(View.GONE);
                    viewHolder.tvInvite.setText("添加");
                    viewHolder.tvInvite.setVisibility(View.VISIBLE);
                }
            } else {
                if (isInvite(info.phone)) {
                    viewHolder.tvIsAdd.setText("已邀请");
                    viewHolder.tvIsAdd.setVisibility(View.VISIBLE);
                    viewHolder.tvInvite.setVisibility(View.GONE);
                } else {
                    viewHolder.tvIsAdd.setVisibility(View.GONE);
                    viewHolder.tvInvite.setText("邀请");
                    viewHolder.tvInvite.setVisibility(View.VISIBLE);
                }
            }
            // Set on every bind because rows are recycled. isRegist is checked again at click
            // time, so the choice follows the latest status.
            viewHolder.tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isRegist(info.phone)) {
                        addContact(info.phone);
                    } else {
                        inviteContact(info.phone);
                    }

                }
            });

            return convertView;
        }

        /**
         * 判断联系人是否已注册
         */
        private boolean isRegist(String phone) {
            if (mNotRegistList != null) {
                for (int i = 0; i < mNotRegistList.length; i++) {
                    if (mNotRegistList[i].equals(phone)) {
                        return false;
                    }
                }
            }
            return true;
        }

        private boolean isInvite(String phone) {
            // Null before initData runs. After that, a phone counts as added or invited only on an
            // exact string match.
            if (mInviteList != null) {
                return mInviteList.contains(phone);
            }
            return false;
        }

        /**
         * Holds a row's child views, looked up once when the row is inflated.
         */
        private class ViewHolder {
            public View rootView;
            public TextView tvIndex;
            public ImageView ivCover;
            public TextView tvName;
            public TextView tvIsAdd;
            public TextView tvInvite;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                tvIndex = rootView.findViewById(R.id.tv_index);
                ivCover = rootView.findViewById(R.id.iv_cover);
                tvName = rootView.findViewById(R.id.tv_name);
                tvIsAdd = rootView.findViewById(R.id.tv_is_add);
                tvInvite = rootView.findViewById(R.id.tv_invite);
            }
        }
    }
}
