package mobi.zendanix.paopaolong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part in starting Paopaolong: streams the device log, starts the activity, runs past
 * the IAP start and hands each item of -Dsend to sendString, as the native game does.
 * Run: mvn -q test -Dtest=PaopaolongLauncher -Dsend=pay1,buy_coin,Hello
 */
@RunWith(RobolectricTestRunner.class)
public class PaopaolongLauncher {
	@Test
	public void launch() {
		ShadowLog.stream = System.out;
		ActivityController<Paopaolong> controller = Robolectric.buildActivity(Paopaolong.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		printToasts();
		for (String content : System.getProperty("send", "").split(",")) {
			if (!content.isEmpty()) {
				Paopaolong.sendString(content);
				shadowOf(Looper.getMainLooper()).idle();
				printToasts();
			}
		}
		controller.pause().stop().destroy();
	}

	private int toastsShown;

	private void printToasts() {
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsShown < toasts.size(); toastsShown++) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
