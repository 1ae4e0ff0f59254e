/*
 * Stand-in for the maker's tracking SDK (mobi.zendanix.sdk.track.TrackerAgent), whose server is not
 * here: it logs what it would report.
 */
package mobi.zendanix.sdk.track;

import android.content.Context;
import android.util.Log;

public class TrackerAgent {
	public static void onResume(Context context) {
		Log.i("TrackerAgent", "onResume " + context.getPackageName());
	}
}
