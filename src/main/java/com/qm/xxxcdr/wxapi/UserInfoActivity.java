/*
 * Activity subclass declaring no members of its own.
 */
package com.qm.xxxcdr.wxapi;

import android.app.Activity;

public class UserInfoActivity extends Activity {
}
