/*
 * Hosts the Cocos2d-x game view and connects it to the Downjoy SDK for login and payment. onCreate
 * stores the activity in the static instance, builds the SDK object and installs mainHandler.
 * MyThread then posts a message to that handler, so the login dialog opens from the main looper's
 * queue. The static methods pay1 and getSerialNum reach the activity through instance, and pay3
 * swaps mainHandler so pay2 runs the same way. Results return to the game through handleOnMyEvent
 * on the renderer, or as what=100 messages to Cocos2dxGLSurfaceView.sHandler with text1/text2 in
 * the bundle and arg2 carrying the outcome.
 */
package com.renrazo.chongchujianghu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.downjoy.util.Util;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TestCpp extends Cocos2dxActivity{
		
	/**
	 * Shared by onCreate and pay3; whichever handler was assigned last is the one that MyThread's
	 * message reaches.
	 */
	private Handler mainHandler = null;
    /**
     * Set in onCreate. The static methods pay1 and getSerialNum dereference it, so they require
     * onCreate to have run first.
     */
    static TestCpp instance = null;
    
    static{
        // Runs once when the class is initialized, so the native library is loaded before any
        // activity code can reach native code.
        System.loadLibrary("testcpp");
    }
    static String TAG = "AppDemo";

	@Override

    protected void onCreate(final Bundle savedInstanceState) {
            
        super.onCreate(savedInstanceState);
        instance =this;
        // 应用启动时候的逻辑
        downjoy = Downjoy.getInstance(this, "YOUR_MERCHANT_ID", "YOUR_APP_ID", "1", "YOUR_APP_KEY");
    	// 登录后不显示当乐悬浮图标
        downjoy.showDownjoyIconAfterLogined(false);	
        // The message contents are ignored; any message delivered here opens the login dialog.
        mainHandler = new Handler(this.getMainLooper()){// 在主线程中打开登录对话框
			@Override
			public void handleMessage(Message msg) {				
				downjoy.openLoginDialog(instance, new CallbackListener(){

					@Override
					public void onLoginSuccess(Bundle value) {
			            String memberId  = value.getString("dj_mid");
			            String username  = value.getString("dj_username");
			            String nickname  = value.getString("dj_nickname");
			            String token     = value.getString("dj_token");
			            Util.alert(instance, "mid:" +memberId +"\n"
			            		+ "username:"+ username +"\n"
			            		+ "nickname:"+ nickname +"\n"
			            		+ "token:" + token );
			            // Sends the member id, the nickname (not the username) and the token to
			            // the native side under three event names, with both numeric arguments 0.
			            TestCpp.this.mGLSurfaceView.mCocos2dxRenderer.handleOnMyEvent("dangleuin", memberId, 0, 0);
			            TestCpp.this.mGLSurfaceView.mCocos2dxRenderer.handleOnMyEvent("dangleusername", nickname, 0, 0);
			            TestCpp.this.mGLSurfaceView.mCocos2dxRenderer.handleOnMyEvent("dangletoken", token, 0, 0);
			            
			            // After the three events, the game is also notified through sHandler:
			            // what=100, text2 "dangleLogin", text1 "success", arg2 0.
			            Message reply = new Message();
			            reply.what = 100;
			            reply.arg1 = 0;
			            reply.arg2 = 0;
			            Bundle bundle = new Bundle();
			            bundle.putString("text2", "dangleLogin");
			            bundle.putString("text1", "success");
			            reply.setData(bundle);
			            Cocos2dxGLSurfaceView.sHandler.sendMessage(reply);
					}

					@Override
					public void onLoginError(DownjoyError error) {
						int errorCode = error.getMErrorCode();
			      		String errorMsg = error.getMErrorMessage();
			      		Util.alert(instance,"onLoginError:"+ errorCode + "|" + errorMsg);
			      		
					}

					@Override
					public void onError(Error e) {
			      		Util.alert(instance,"onError:" + e.getMessage());
						
					}});
				super.handleMessage(msg);
			}
		};
        
        
        // Must start only after mainHandler is assigned, because the thread posts what=1 straight
        // to that field.
        new MyThread().start();
    }
    

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
            Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
    
    /**
     * Returns true only when both locals are non-null and non-empty.
     */
    private boolean checkInfo() {
          String partner = "YOUR_PARTNER_ID";
          String seller = "seller@shop.example";
  
          return (partner != null && partner.length() > 0)
                      && (seller != null && seller.length() > 0);
    }
  
    public static String getSerialNum() {
    	// Requires instance to be set; the device ID is read once for the log and again for the
    	// return value.
    	TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
    	Log.v("test111",tm.getDeviceId());
        return tm.getDeviceId();
    } 
    
    /**
     * Posts a single what=1 message and exits. It reads mainHandler when run() executes, so
     * reassigning the field before start() changes the target.
     */
    public class MyThread extends Thread{
    	
		@Override 
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			mainHandler.sendMessage(msg);
		}
	}
	
    /**
     * Static bridge that forwards to pay3 on the shared instance and always returns 1, whatever
     * the payment outcome.
     */
    public static int pay1(String name, String desc, String price, int type){
    	instance.pay3(name,desc,price, type);
		return 1;
    }
    
  
	private static ProgressDialog mProgress = null;
    private Downjoy downjoy;
    public ProgressDialog pBar;
    private Handler handler = new Handler();
    private int newVerCode = 0;
    private String newVerName = "";

	
    public int pay3(final String name, final String desc, final String price, final int type){
		// Only type 1 starts a payment; any other type does nothing and still returns 1.
		if(type==1){
			// Replaces the login handler with one that captures the final parameters, so pay2
			// later runs on the main looper with them.
			mainHandler = new Handler(this.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					
					pay2(name,desc,price);
					super.handleMessage(msg);
				}
			};
			
			new MyThread().start();
		}
		return 1;
	}
    
    public int pay2(final String name, final String desc, final String price){
    	// price must parse as a float, or NumberFormatException is thrown before the dialog opens;
    	// name is passed for both text arguments.
    	downjoy.openPaymentDialog(instance, Float.parseFloat(price), name, name, new CallbackListener(){

			@Override
			public void onPaymentSuccess(String orderNo) {
				Util.alert(instance,"payment success! \n orderNo:"+orderNo);
				
				// Success reply: what=100, text2 "wdjyuanbao", text1 the product name, arg2=1.
				Message reply = new Message();
	            reply.what = 100;
	            reply.arg1 = 0;
	            reply.arg2 = 1;
	            Bundle bundle = new Bundle();
	            bundle.putString("text2", "wdjyuanbao");
	            bundle.putString("text1", name);
	            reply.setData(bundle);
	            Cocos2dxGLSurfaceView.sHandler.sendMessage(reply);
			}

			@Override
			public void onPaymentError(DownjoyError error,String orderNo) {
				int errorCode = error.getMErrorCode();
	      		String errorMsg = error.getMErrorMessage();
	      		Util.alert(instance,"onPaymentError:"+ errorCode + "|" + errorMsg + "\n orderNo:"+orderNo);
	      		
	      		// The two failure replies match the success reply except for arg2=0, so the game
	      		// can tell the outcomes apart only by arg2.
	      		Message reply = new Message();
	            reply.what = 100;
	            reply.arg1 = 0;
	            reply.arg2 = 0;
	            Bundle bundle = new Bundle();
	            bundle.putString("text2", "wdjyuanbao");
	            bundle.putString("text1", name);
	            reply.setData(bundle);
	            Cocos2dxGLSurfaceView.sHandler.sendMessage(reply);
	            
			}

			@Override
			public void onError(Error e) {
				Util.alert(instance,"onError:"+ e.getMessage());
				
				Message reply = new Message();
	            reply.what = 100;
	            reply.arg1 = 0;
	            reply.arg2 = 0;
	            Bundle bundle = new Bundle();
	            bundle.putString("text2", "wdjyuanbao");
	            bundle.putString("text1", name);
	            reply.setData(bundle);
	            Cocos2dxGLSurfaceView.sHandler.sendMessage(reply);
			}
    		
    	});
    	return 1;
	}
    
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity. Only
	 * what==1 is handled, with msg.obj expected to be the result String.
	 */
	private Handler mHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		try {
				String ret = (String) msg.obj;
				Log.e(TAG, ret);
				switch (msg.what) {
				case 1:
				{
					Message reply = new Message();
		            reply.what = 100;
		            reply.arg1 = msg.what;
		            Bundle bundle = new Bundle();
		            bundle.putString("text1", ret);
					closeProgress();
					BaseHelper.log(TAG, ret);
					
					// 处理交易结果
					try {
						// 获取交易状态码，具体状态代码请参看文档
						String tradeStatus = "resultStatus={";
						// Example: for ret "resultStatus={9000};memo=...", statusStart is 0+14=14,
						// statusEnd is 18, and substring(14,18) gives "9000".
						int statusStart = ret.indexOf("resultStatus=");
						statusStart += tradeStatus.length();
						// If either marker is missing, indexOf returns -1 and substring throws.
						// The inner catch then shows the raw ret in a dialog, and no reply is
						// sent.
						int statusEnd = ret.indexOf("};memo=");
						tradeStatus = ret.substring(statusStart, statusEnd);
	
						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(ret);
						int retVal = resultChecker.checkSign();
						// A checkSign result of 1 shows an alert with the app name instead of the
						// status; any other value goes on to judge tradeStatus.
						if (retVal == 1) {
							BaseHelper.showDialog(
									TestCpp.this,
									"提示",
									getResources()
											.getString(
													R.string.app_name),
									android.R.drawable.ic_dialog_alert);
						} else {
							// 经过验签，得到resultStatus 支付状态码
							if (tradeStatus.equals("9000")) {
								// Only "9000" is reported as success; every other status code
								// shows the failure dialog.
								BaseHelper.showDialog(TestCpp.this,
										"提示",
										"支付成功。交易状态码：" + tradeStatus,
										R.drawable.icon);
							} else {
								BaseHelper.showDialog(TestCpp.this,
										"提示",
										"支付失败。交易状态码:" + tradeStatus,
										R.drawable.icon);
							}
						}
						// arg1 is 1 (from msg.what), arg2 is the checkSign result, text1 is the
						// full result and text2 is the extracted status.
						reply.arg2 = retVal;
						bundle.putString("text1", ret);
						bundle.putString("text2", tradeStatus);
						reply.setData(bundle);
						Cocos2dxGLSurfaceView.sHandler.sendMessage(reply);
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(TestCpp.this, "提示", ret, R.drawable.icon);
					}
				}
					break;
				default:
					break;
				}
	
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	};
	
	/**
	 * Clearing the static reference after dismissing makes repeated calls no-ops.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The null check matters because onDestroy clears downjoy.
		if (downjoy != null) {
			downjoy.resume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (downjoy != null) {
			downjoy.pause();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The logout callbacks alert through getBaseContext because the activity is being torn
		// down.
		downjoy.logout(this, new CallbackListener(){
			
			@Override
			public void onLogoutSuccess() {
				Util.alert(getBaseContext(),"logout ok");
			}
			
			@Override
			public void onLogoutError(DownjoyError error) {
				int errorCode = error.getMErrorCode();
				String errorMsg = error.getMErrorMessage();
				Util.alert(getBaseContext(),"onLogoutError:"+ errorCode + "|" + errorMsg);
			}
			
			@Override
			public void onError(Error e) {
				Util.alert(getBaseContext(),"onError:" + e.getMessage());
			}
		});
		// Nulling after destroy makes the onResume and onPause guards skip the SDK.
		if (downjoy != null) {
			downjoy.destroy();
			downjoy = null;
		}
		Log.v(TAG, "onDestroy");
		try {
			mProgress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static nested class that holds the activity explicitly. Cancelling a dialog with it calls
	 * onKeyDown with the back key and a null event.
	 */
	static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
}
}
