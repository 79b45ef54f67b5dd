/*
 * Opens adminSMS on a fresh temporary SD folder through Phone.open and checks what the first
 * screen offers. One test counts the option radios and fields and reads their labels. Two tests
 * click each options-menu entry through pick and check the intent it starts. One presses Back and
 * checks that the home screen starts while the activity stays open. Each test gets its own folder
 * and activity because the rule and open run again before every test.
 */
package zsj.android.adminSMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.gfan.sdk.payment.PaymentInfo;
import com.gfan.sdk.payment.PaymentsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** The screen, its menu and Back, through adminSMS as the start opens it. */
@RunWith(RobolectricTestRunner.class)
public class AdminSMSTest {
	/**
	 * The rule makes a new empty folder for each test, and open mounts it as the SD card root.
	 */
	@Rule
	public TemporaryFolder sd = new TemporaryFolder();

	private adminSMS app;

	@Before
	public void open() {
		// Runs before every test, so no test sees ticked options or field text left by another.
		app = Phone.open(sd.getRoot().toPath());
	}

	@Test
	public void screenShowsTheTenOptionsTheirFieldsAndStart() {
		// Only the direct children of the scroll view's first child are counted, so a radio or
		// field nested one level deeper would not be counted.
		ViewGroup options = (ViewGroup) ((ViewGroup) app.findViewById(R.id.scrollview)).getChildAt(0);
		int radios = 0, fields = 0;
		for (int i = 0; i < options.getChildCount(); i++) {
			if (options.getChildAt(i) instanceof RadioButton)
				radios++;
			if (options.getChildAt(i) instanceof EditText)
				fields++;
		}
		assertEquals(10, radios);
		assertEquals(4, fields);
		assertEquals(app.getString(R.string.cb_deldup),
				((RadioButton) app.findViewById(R.id.cb_deldup)).getText().toString());
		assertEquals(app.getString(R.string.et_days_hint),
				((EditText) app.findViewById(R.id.et_days)).getHint().toString());
		assertEquals(app.getString(R.string.b_start), app.b_start.getText().toString());
		assertTrue(app.b_start.isShown());
	}

	/**
	 * The size check pins the menu to exactly two items, so item is 0 (rate) or 1 (donate); the
	 * result is null if the click started nothing.
	 */
	private Intent pick(int item) {
		Menu menu = shadowOf(app).getOptionsMenu();
		assertEquals(2, menu.size());
		shadowOf(app).clickMenuItem(menu.getItem(item).getItemId());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void menuRateOpensTheMarketSearch() {
		Intent rate = pick(0);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The whole data string is compared, so any change to the search query fails this test.
		assertEquals("market://search?q=3D0F649A840D6922D383D34F70112E4A", rate.getDataString());
	}

	@Test
	public void menuDonateOpensThePaymentScreenWhichAnswersUnpaid() {
		Intent donate = pick(1);
		assertEquals(PaymentsActivity.class.getName(), donate.getComponent().getClassName());
		assertTrue(donate.getSerializableExtra("com.mappn.sdk.paymentinfo") instanceof PaymentInfo);
		// Building PaymentsActivity with the donate intent runs its onCreate, which sets
		// RESULT_CANCELED and finishes at once.
		Activity payment = Robolectric.buildActivity(PaymentsActivity.class, donate).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		assertTrue(payment.isFinishing());
	}

	@Test
	public void backOpensTheHomeScreenAndKeepsTheApp() {
		// A full press is sent, down then up; the expected HOME intent and the activity not
		// finishing show that the app handles Back itself.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(app.isFinishing());
	}
}
