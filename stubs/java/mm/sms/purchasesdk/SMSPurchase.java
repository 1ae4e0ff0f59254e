/*
 * Stand-in for the MM SMS billing SDK (mm.sms.purchasesdk.SMSPurchase); billing is not rebuilt.
 * smsInit always succeeds; smsOrder logs the paycode asked for and always answers unpaid.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.util.Log;

public class SMSPurchase {
	private static final String TAG = "SMSPurchase";
	private static final int INIT_OK = 100;
	private static final int ORDER_OK = 1001;
	private static final int ORDER_UNPAID = 1201;

	private static SMSPurchase instance;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		Log.i(TAG, "app " + appId);
	}

	public void setAppInfo(String appId, String appKey, int mode) {
		Log.i(TAG, "app " + appId + ", mode " + mode);
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		Log.i(TAG, "order " + paycode);
		listener.onBillingFinish(ORDER_UNPAID, null);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_UNPAID:
			return "未付费，订购失败";
		default:
			return "未知错误 " + code;
		}
	}
}
