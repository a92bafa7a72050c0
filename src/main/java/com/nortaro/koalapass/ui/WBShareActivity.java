package com.nortaro.koalapass.ui;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 支持微博分享回调
 */
public class WBShareActivity extends WBShareCallBackActivity{

}
