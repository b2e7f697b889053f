// Stand-in for the cocos2d-x engine's activity: a plain Activity. No engine or GL thread runs here,
// so runOnGLThread runs the task at once on the caller's thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
