// Stand-in for the cocos2d-x engine's view, which is not rebuilt here: it draws nothing and logs the messages handed to the game.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public static Handler sHandler;
	public Cocos2dxRenderer mCocos2dxRenderer = new Cocos2dxRenderer();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		sHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				Log.i("cocos2d-x", "message what=" + msg.what + " arg1=" + msg.arg1 + " arg2=" + msg.arg2
						+ " text1=" + data.getString("text1") + " text2=" + data.getString("text2"));
			}
		};
	}
}
