/*
 * Stand-in for the cocos2d-x engine's activity, a host that is not rebuilt here: a plain
 * Activity that shows nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
