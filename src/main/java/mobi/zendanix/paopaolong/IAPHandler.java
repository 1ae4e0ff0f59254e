/*
 * Shows the billing start result as a short toast on this handler's looper, for INIT_FINISH
 * messages that carry a String in obj.
 */
package mobi.zendanix.paopaolong;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;

	private Activity context;

	public IAPHandler(Activity context) {
		this.context = context;
	}

	/**
	 * 显示初始化结果
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
