/*
 * Stand-in for the MM SMS billing SDK's listener (mm.sms.purchasesdk), which is not here.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap arg1);
}
