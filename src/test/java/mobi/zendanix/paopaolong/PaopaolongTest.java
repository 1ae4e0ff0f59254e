/*
 * Drives the Paopaolong activity under Robolectric against the stub billing classes. Before every
 * test, setUp resets the static purchase field, captures System.out and builds a set-up activity.
 * startIap then idles the main looper so that billing start runs. Results are read from the
 * captured output, the Robolectric log and the shown toasts.
 */
package mobi.zendanix.paopaolong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaopaolongTest {
	/**
	 * Checks AND the view's visibility with this mask, so extra flags set by the activity do not
	 * change the result.
	 */
	private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Keeps the real stream so tearDown can restore it and later tests print normally.
	 */
	private final PrintStream console = System.out;
	private ActivityController<Paopaolong> controller;

	@Before
	public void setUp() throws Exception {
		// The field is static and outlives each test in the same JVM, so it is cleared before the
		// assertion that it starts null.
		Paopaolong.purchase = null;
		// Autoflush sends each println straight into the buffer that printed() decodes as UTF-8.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		controller = Robolectric.buildActivity(Paopaolong.class).setup();
	}

	@After
	public void tearDown() {
		System.setOut(console);
	}

	private Paopaolong startIap() {
		// Advancing the looper clock 500 ms runs the delayed billing start; before this, purchase
		// stays null and orders are not placed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return controller.get();
	}

	private boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
	}

	private String printed() throws Exception {
		return printed.toString("UTF-8");
	}

	@Test
	public void startInitialisesBillingAndKeepsBarsHidden() {
		assertNull(Paopaolong.purchase);
		View decor = startIap().getWindow().getDecorView();

		assertNotNull(Paopaolong.purchase);
		// The toast comes from IAPHandler once the stub's smsInit reports success.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化结果："));

		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		controller.pause().resume();
		// A pause and resume must hide the bars again even after they were made visible.
		assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);

		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
		assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);
	}

	@Test
	public void payOrdersItsPaycodeAndGrantsNothingUnpaid() throws Exception {
		// Sent before billing starts, so the stub never logs this order.
		Paopaolong.sendString("pay2");
		assertFalse(logged("SMSPurchase", "order 30000825096903"));

		startIap();
		Paopaolong.sendString("pay1");
		Paopaolong.sendString("pay4");
		// The order log shows each pay name's paycode; pay1 maps to ...902 and pay4 to ...906.
		assertTrue(logged("SMSPurchase", "order 30000825096902"));
		assertTrue(logged("SMSPurchase", "order 30000825096906"));
		assertTrue(printed().contains("订购结果："));
		// The stub answers every order as unpaid (1201), so no success text and no game log
		// appear.
		assertFalse(printed().contains("订购成功"));
		assertTrue(ShadowLog.getLogsForTag("game").isEmpty());
	}

	@Test
	public void paidOrderGrantsItsProduct() throws Exception {
		Paopaolong activity = startIap();
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		HashMap<String, String> order = new HashMap<>();
		order.put("Paycode", "30000825096904");
		order.put("TradeID", "T42");
		// 1001 is the stub's success code; paycode ...904 grants product 3, logged under the game
		// tag.
		listener.onBillingFinish(1001, order);

		assertTrue(logged("game", "paymentCompleted 3"));
		assertTrue(printed().contains("订购结果：订购成功,Paycode:30000825096904,tradeid:T42"));

		order.put("Paycode", "30000000000000");
		// An unknown paycode grants nothing, so the game log count stays at 1.
		listener.onBillingFinish(1001, order);
		assertEquals(1, ShadowLog.getLogsForTag("game").size());
	}

	@Test
	public void buyCoinReachesUmeng() throws Exception {
		String store = "/data/data/" + controller.get().getPackageName() + "/databases/ua.db";
		long before = buyCoinEvents(store);
		Paopaolong.sendString("buy_coin");
		controller.pause();
		// Polls up to 100 times at 100 ms, about 10 s, since the event row is not written before
		// sendString returns.
		for (int i = 0; i < 100 && buyCoinEvents(store) == before; i++) {
			Thread.sleep(100);
		}
		assertEquals(before + 1, buyCoinEvents(store));
	}

	private long buyCoinEvents(String store) {
		// A store not yet created counts as zero events, so before can be 0.
		if (!new File(store).exists()) {
			return 0;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(store, null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, "__et", "__e = ?", new String[] { "id_buy_coin" });
		} catch (RuntimeException e) {
			// A failed query, such as one on a missing table, also counts as zero.
			return 0;
		} finally {
			db.close();
		}
	}

	@Test
	public void otherTextIsToasted() {
		Paopaolong.sendString("Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keyIdIsTheFirstSignaturesSha1() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = controller.get().getPackageName();
		info.signatures = new Signature[0];
		shadowOf(controller.get().getPackageManager()).installPackage(info);
		// With no signatures the key id is the empty string.
		assertEquals("", Paopaolong.getKeyId());

		byte[] certificate = new byte[300];
		Arrays.fill(certificate, (byte) 7);
		// Only the first signature is hashed; the second one does not affect the result.
		info.signatures = new Signature[] { new Signature(certificate), new Signature("00") };
		shadowOf(controller.get().getPackageManager()).installPackage(info);
		// A SHA-1 digest is 20 bytes, so the expected key id is 28 Base64 characters.
		String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate));
		assertEquals(expected, Paopaolong.getKeyId());
	}
}
