/*
 * Stand-in for the social SDK's WeChat callback activity (not served by any registry).
 * A plain Activity so that the app's wxapi.WXEntryActivity builds and can be registered;
 * no WeChat client exists here to call back into it.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
