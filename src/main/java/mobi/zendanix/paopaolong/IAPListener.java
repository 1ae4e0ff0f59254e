/*
 * Receives callbacks from the SMS purchase SDK and relays their outcomes. An init result is posted
 * as a message carrying readable text to the IAPHandler given at construction. A billing success
 * turns the returned paycode back into product id 1–5 and reports that id to native code on the GL
 * thread through Paopaolong.paymentCompleted.
 */
package mobi.zendanix.paopaolong;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPListener implements OnSMSPurchaseListener {
	private final String TAG = "IAPListener";
	private Paopaolong context;
	private IAPHandler iapHandler;

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param iapHandler
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		// The cast throws ClassCastException for any other Context, and dismissProgressDialog
		// later needs this Paopaolong.
		this.context = (Paopaolong) context;
		this.iapHandler = iapHandler;
	}

	/**
	 * 初始化SDK回调
	 */
	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		String result = "初始化结果：" + SMSPurchase.getReason(code);
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		msg.obj = result;
		msg.sendToTarget();

	}

	/**
	 * 购买计费完毕回调
	 */
	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);

		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);

		// Only code 1001 counts as success; any other code replaces the text with the SDK's reason
		// for that code.
		if (code == 1001) {
			if (arg1 != null) {
				String Paycode = (String) arg1.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0) {
					result += ",Paycode:" + Paycode;
					int ID = 0;
					// Map paycode to the product id used by the native code
					if (Paycode.equals("30000825096902")) {
						ID = 1;
					} else if (Paycode.equals("30000825096903")) {
						ID = 2;
					} else if (Paycode.equals("30000825096904")) {
						ID = 3;
					} else if (Paycode.equals("30000825096906")) {
						ID = 4;
					} else if (Paycode.equals("30000825096901")) {
						ID = 5;
					}
					if (ID > 0) {
						final int id = ID;
						// Posting moves paymentCompleted onto the cocos2d-x GL thread instead of
						// the SDK's callback thread.
						Paopaolong.s_instance.runOnGLThread(new Runnable() {	
							@Override
							public void run() {
								Paopaolong.paymentCompleted(id);
							}
						});
					}
				}

				String payInfo = (String) arg1.get("TradeID");
				if (payInfo != null && payInfo.trim().length() != 0) {
					result += ",tradeid:" + payInfo;
				}
			}
		} else {
			result = "订购结果：" + SMSPurchase.getReason(code);
		}

		// Runs for success and failure alike, so the dialog closes after every billing result.
		context.dismissProgressDialog();
		System.out.println(result);
	}

}
