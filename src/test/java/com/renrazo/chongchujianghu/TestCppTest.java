/*
 * Runs the TestCpp activity under Robolectric against the Downjoy and cocos2d-x classes in stubs,
 * and judges it by what it leaves behind: toasts for what the player is told, and lines logged
 * under the cocos2d-x tag for each event and message handed to the game. Dialogs, callbacks and
 * messages go through the main looper, so the helpers idle that looper, polling for up to about
 * five seconds, before a test reads the result. The private downjoy field is swapped by reflection
 * so that payment succeeds or fails on demand.
 */
package com.renrazo.chongchujianghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TestCppTest {
	/**
	 * Set by start(), so every test calls start() before it reads the activity or drives its
	 * lifecycle.
	 */
	private ActivityController<TestCpp> controller;

	/**
	 * setup() takes the activity through create, start and resume; the loop then polls 500 times
	 * at 10 ms for the login dialog and returns null if none appeared.
	 */
	private AlertDialog start() throws InterruptedException {
		controller = Robolectric.buildActivity(TestCpp.class).setup();
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Joins every message under the tag, one per line, so a test can match a run of lines in
	 * order.
	 */
	private static String logs(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	/**
	 * Returns without failing when the text never appears; the assertion that follows reports it.
	 */
	private static void waitForGame(String text) throws InterruptedException {
		for (int i = 0; i < 500 && !logs("cocos2d-x").contains(text); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * android.R.id.edit is the id given to the login dialog's name field; idling afterwards lets
	 * the login callback reach the game.
	 */
	private static void login(AlertDialog dialog, String name) {
		((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsGameViewAndOpensLogin() throws Exception {
		AlertDialog dialog = start();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void loginHandsPlayerToGame() throws Exception {
		login(start(), "alice");
		String alert = ShadowToast.getTextOfLatestToast();
		// The mid is the name's hashCode with the sign bit masked off, so it is never negative;
		// the token is a random UUID, so it is read back from the toast.
		assertTrue(alert, alert.startsWith("mid:" + ("alice".hashCode() & 0x7fffffff) + "\nusername:alice\nnickname:alice\ntoken:"));
		String token = alert.substring(alert.indexOf("token:") + 6);
		assertTrue(logs("cocos2d-x").contains("event dangleuin=" + ("alice".hashCode() & 0x7fffffff)
				+ " 0 0\nevent dangleusername=alice 0 0\nevent dangletoken=" + token + " 0 0\n"
				+ "message what=100 arg1=0 arg2=0 text1=success text2=dangleLogin\n"));
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		// A lone space trims to an empty name, so login fails with code 101 and nothing reaches
		// the game.
		login(start(), " ");
		assertEquals("onLoginError:101|empty account name", ShadowToast.getTextOfLatestToast());
		assertEquals("", logs("cocos2d-x"));
	}

	@Test
	public void buyAnswersTheGame() throws Exception {
		start();
		// Only the return of this call is checked; the payment outcomes below come from the calls
		// whose last argument is 1.
		assertEquals(1, TestCpp.pay1("gem", "60 gems", "6", 2));
		TestCpp.pay1("gem", "60 gems", "6", 1);
		waitForGame("arg2=0");
		String alert = ShadowToast.getTextOfLatestToast();
		// The price "6" arrives as the float 6.0, and an unpaid answer reaches the game as arg2=0.
		assertTrue(alert, alert.matches("onPaymentError:201\\|not paid: 6\\.0 for gem\n orderNo:DJ\\d+"));
		assertEquals("message what=100 arg1=0 arg2=0 text1=gem text2=wdjyuanbao\n", logs("cocos2d-x"));

		// The anonymous subclasses below rely on Downjoy's protected constructor; each replacement
		// answers the next pay1 call its own way.
		Field downjoy = TestCpp.class.getDeclaredField("downjoy");
		downjoy.setAccessible(true);
		downjoy.set(controller.get(), new Downjoy() {
			@Override
			public void openPaymentDialog(Context context, float money, String productName, String extInfo, CallbackListener listener) {
				listener.onPaymentSuccess("paid-" + money + "-" + productName);
			}
		});
		TestCpp.pay1("gem", "60 gems", "6", 1);
		// arg2=1 marks a paid order, and the order number shown is whatever onPaymentSuccess was
		// given.
		waitForGame("arg2=1");
		assertEquals("payment success! \n orderNo:paid-6.0-gem", ShadowToast.getTextOfLatestToast());
		assertTrue(logs("cocos2d-x").endsWith("message what=100 arg1=0 arg2=1 text1=gem text2=wdjyuanbao\n"));

		downjoy.set(controller.get(), new Downjoy() {
			@Override
			public void openPaymentDialog(Context context, float money, String productName, String extInfo, CallbackListener listener) {
				listener.onError(new Error("network down"));
			}
		});
		// A new product name lets waitForGame tell this message from the earlier ones; onError
		// also reaches the game as arg2=0.
		TestCpp.pay1("sword", "a sword", "12", 1);
		waitForGame("text1=sword");
		assertEquals("onError:network down", ShadowToast.getTextOfLatestToast());
		assertTrue(logs("cocos2d-x").endsWith("message what=100 arg1=0 arg2=0 text1=sword text2=wdjyuanbao\n"));
	}

	@Test
	public void serialNumIsDeviceId() throws Exception {
		start();
		Application app = controller.get().getApplication();
		// Robolectric's telephony shadow refuses getDeviceId without READ_PHONE_STATE, so the
		// permission is granted first.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", TestCpp.getSerialNum());
	}

	@Test
	public void lifecycleReachesDownjoyAndDestroyLogsOut() throws Exception {
		start();
		// setup() already resumed once; the expected tail shows no Downjoy line for stop, and
		// logout's alert logged just before Downjoy's destroy.
		controller.pause().resume().pause().stop().destroy();
		assertTrue(logs("Downjoy").endsWith("pause\nresume\npause\nalert logout ok\ndestroy\n"));
		assertEquals("logout ok", ShadowToast.getTextOfLatestToast());
	}
}
