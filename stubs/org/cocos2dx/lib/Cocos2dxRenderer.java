// Stand-in for the cocos2d-x engine's renderer, which is not rebuilt here: it logs the events handed to the game.
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Unlike the engine's class, this one does not implement GLSurfaceView.Renderer.
 */
public class Cocos2dxRenderer {
	public void handleOnMyEvent(String name, String value, int arg1, int arg2) {
		Log.i("cocos2d-x", "event " + name + "=" + value + " " + arg1 + " " + arg2);
	}
}
