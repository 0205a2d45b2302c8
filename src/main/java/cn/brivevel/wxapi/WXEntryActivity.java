/*
 * Adds nothing to the library's WXCallbackActivity, so all of its behavior is inherited from that
 * parent.
 */
package cn.brivevel.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
