package com.qm.xxxcdr.wxapi;

import android.app.Activity;

/**
 * The activity that WeChat starts. Declares no behavior of its own, so plain Activity defaults apply.
 */
public class WXEntryActivity extends Activity {
}
