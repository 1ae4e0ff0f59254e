/*
 * Hosts the cocos2d-x game activity, loads the "game" native library, and links native code to the
 * SMS purchase SDK and analytics. onCreate stores the activity in s_instance and, 500 ms later,
 * creates the shared SMSPurchase, IAPListener and IAPHandler. sendString maps "pay1" to "pay5"
 * onto pay(id), which orders the matching paycode with that listener. IAPListener then reports
 * completion through native paymentCompleted. The static s_instance, purchase and mListener are
 * shared by these paths, so pay does nothing until setup has set purchase.
 */
package mobi.zendanix.paopaolong;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mm.sms.purchasesdk.SMSPurchase;

import mobi.zendanix.sdk.track.TrackerAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Paopaolong extends Cocos2dxActivity {
	private static final String APPID = "YOUR_APP_ID"; // 应用唯一标识，计费后台自动分配
	private static final String APPKEY = "YOUR_APP_KEY"; // 应用计费密钥，用于计费过载程中，计费的签名验证

	/**
	 * Static so the static pay method can reach it; it stays null until the delayed setup runs.
	 */
	public static SMSPurchase purchase;

	private static IAPListener mListener;
	static {
		System.loadLibrary("game");
	}

	/**
	 * Set in onCreate; sendString, getKeyId and pay all dereference it, so they must not run
	 * before onCreate.
	 */
	public static Paopaolong s_instance;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Paopaolong.s_instance = this;

		/* hide the system bars again whenever their visibility changes */
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView()
					.setOnSystemUiVisibilityChangeListener(
							new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(
										int visibility) {
									toggleHideyBar();
								}
							});
		}
		// init iap plugin after 500ms
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The null check makes the setup happen once per process, even when onCreate runs
				// again for a recreated activity.
				if (Paopaolong.purchase == null) {
					// initialize iap plugin;
					IAPHandler iapHandler = new IAPHandler(Paopaolong.s_instance);
					Paopaolong.mListener = new IAPListener(Paopaolong.s_instance, iapHandler);
					Paopaolong.purchase = SMSPurchase.getInstance();
					// set application user data
					try {
						// A failure here only prints a stack trace and smsInit still runs. If
						// smsInit throws, the return skips the second setAppInfo, but purchase
						// stays set, so pay will still call smsOrder.
						Paopaolong.purchase.setAppInfo(Paopaolong.APPID, Paopaolong.APPKEY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Paopaolong.purchase.smsInit(Paopaolong.s_instance,Paopaolong.mListener);
					} catch (Exception e) {
						e.printStackTrace();
						return ;
					}
					Paopaolong.purchase.setAppInfo(Paopaolong.APPID, Paopaolong.APPKEY, 2);
				}
				
			}
		}, 500);
	
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	public void toggleHideyBar() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// The three flags are distinct bits, so XOR gives the same value as OR: navigation and
			// status bars hidden, with sticky immersive mode.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ^ View.SYSTEM_UI_FLAG_FULLSCREEN
					^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies full screen whenever the activity comes back to the foreground.
		this.toggleHideyBar();
		// umeng
		MobclickAgent.onResume(this);
		TrackerAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static native void paymentCompleted(int result);

	/**
	 * Work is posted to the UI thread because a Toast must be shown from it. For example, "pay3"
	 * orders id 3, "buy_coin" only logs an analytics event, and any other string is shown as a
	 * short toast.
	 */
	public static void sendString(final String content) {
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( content.equals("pay1") ) {
					pay(1);
				} else if ( content.equals("pay2") ) {
					pay(2);
				} else if ( content.equals("pay3") ) {
					pay(3);
				} else if ( content.equals("pay4") ) {
					pay(4);
				} else if ( content.equals("pay5") ) {
					pay(5);
				} else if ( content.equals("buy_coin") ) {
					MobclickAgent.onEvent(s_instance, "id_buy_coin");
				} else {
					Toast.makeText(s_instance, content, Toast.LENGTH_SHORT)
						.show();
				}
			}
		});
	}

	/**
	 * Returns the Base64 text of the SHA digest of the first signing certificate. Spaces and
	 * newlines are stripped because Base64.DEFAULT wraps lines. The result is empty when there are
	 * no signatures or the lookup fails.
	 */
	public static String getKeyId() {
		String key = "";
		try {
			PackageInfo info = s_instance.getPackageManager().getPackageInfo(
					s_instance.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = info.signatures;
			// 可能有多个，取第一个
			if (signs.length != 0) {
				Signature sign = signs[0];
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(sign.toByteArray());
				key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				key = key.replaceAll(" ", "");
				key = key.replaceAll("\n", "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// no key available, return empty string
		} catch (NoSuchAlgorithmException e) {
			// no key available, return empty string
		}
		return key;
	}

	private ProgressDialog mProgressDialog;

	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(s_instance);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Called by IAPListener after every billing callback; it does nothing when no dialog was
	 * created or the dialog is already hidden.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Ids outside 1–5 match no case and order nothing. Each id's paycode must stay in step with
	 * IAPListener.onBillingFinish, which maps the paycode back to the id.
	 */
	private static void pay(int id) {
		if (Paopaolong.purchase == null) {
			return ;
		}
		switch(id) {
		case 1:
			purchase.smsOrder(Paopaolong.s_instance,
					"30000825096902", mListener);
			break;
		case 2:
			purchase.smsOrder(Paopaolong.s_instance,
					"30000825096903", mListener);
			break;
		case 3:
			purchase.smsOrder(Paopaolong.s_instance,
					"30000825096904", mListener);
			break;
		case 4:
			purchase.smsOrder(Paopaolong.s_instance,
					"30000825096906", mListener);
			break;
		case 5:
			purchase.smsOrder(Paopaolong.s_instance,
					"30000825096901", mListener);
			break;
		}

	}
}
