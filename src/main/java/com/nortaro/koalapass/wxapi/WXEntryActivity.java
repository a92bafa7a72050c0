package com.nortaro.koalapass.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信的回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {

}
