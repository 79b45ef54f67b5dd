/*
 * The start: plays the phone. It registers the stand-in SMS store (SmsProvider), mounts a folder
 * as the SD card and starts adminSMS in Robolectric as Android would; from then on it only fills
 * in and taps the app's own views and menu, and prints what the screen shows.
 *
 *   mvn -q test-compile exec:exec -Dexec.args="-cp %classpath phone.Phone [sms=FILE] [sd=DIR]
 *       [phone=TEXT] [days=TEXT] [times=TEXT] [keyword=TEXT] [STEP ...]"
 *
 * sms: a file of messages put on the phone first, tab-separated, its first line naming the
 * columns. sd: the SD card's folder (target/sdcard), kept after the run. phone, days, times,
 * keyword: the texts of the four fields. A STEP is an option's id (cb_bak ... cb_delkeyword: tick
 * it, press Start and wait until the task has reported its end), "menu rate", "menu donate" or
 * "back".
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import zsj.android.adminSMS.R;
import zsj.android.adminSMS.adminSMS;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	private static final String[] COLUMNS = { "_id", "thread_id", "address", "date", "locked", "body" };

	public static void main(String[] args) {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("phone.args", String.join("\n", args));
		Result result = new JUnitCore().run(Phone.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Registers the SMS store, mounts sd as the SD card and starts adminSMS as Android would. */
	public static adminSMS open(Path sd) {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(sd);
		return Robolectric.buildActivity(adminSMS.class).setup().get();
	}

	/** Ticks the option, presses Start and waits until the task has reported its end. */
	public static void run(adminSMS app, int option) throws InterruptedException {
		app.findViewById(option).performClick();
		app.b_start.performClick();
		for (long end = System.currentTimeMillis() + 60000; app.isRunning
				&& System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(2);
		}
	}

	@Test
	public void start() throws Exception {
		String given = System.getProperty("phone.args", "");
		Map<String, String> options = new HashMap<>();
		List<String> steps = new ArrayList<>();
		for (String arg : given.isEmpty() ? new String[0] : given.split("\n")) {
			int eq = arg.indexOf('=');
			if (eq > 0)
				options.put(arg.substring(0, eq), arg.substring(eq + 1));
			else
				steps.add(arg);
		}
		Path sd = Paths.get(options.getOrDefault("sd", "target/sdcard")).toAbsolutePath();
		Files.createDirectories(sd);
		adminSMS app = open(sd);
		if (options.containsKey("sms"))
			putMessages(app, Paths.get(options.get("sms")));
		setField(app, R.id.et_phone, options.get("phone"));
		setField(app, R.id.et_days, options.get("days"));
		setField(app, R.id.et_times, options.get("times"));
		setField(app, R.id.et_delkeyword, options.get("keyword"));
		printScreen(app);
		printMessages(app);

		for (int i = 0; i < steps.size(); i++) {
			String step = steps.get(i);
			if (step.equals("menu") && i + 1 < steps.size())
				step += " " + steps.get(++i);
			System.out.println("\n== " + step);
			if (step.startsWith("cb_")) {
				run(app, R.id.class.getField(step).getInt(null));
				System.out.println(app.progressText.getText());
				AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
				System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / "
						+ shadowOf(dialog).getMessage());
			} else if (step.startsWith("menu ")) {
				String title = app.getString(R.string.class.getField(step.substring(5)).getInt(null));
				Menu menu = shadowOf(app).getOptionsMenu();
				for (int m = 0; m < menu.size(); m++)
					if (title.contentEquals(menu.getItem(m).getTitle()))
						shadowOf(app).clickMenuItem(menu.getItem(m).getItemId());
				printStarted(app);
			} else if (step.equals("back")) {
				app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				printStarted(app);
				System.out.println("adminSMS finishing: " + app.isFinishing());
			} else {
				throw new IllegalArgumentException("unknown step: " + step);
			}
			printMessages(app);
		}
	}

	private static void putMessages(Activity app, Path file) throws Exception {
		List<String> lines = Files.readAllLines(file);
		String[] names = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size())) {
			if (line.isEmpty())
				continue;
			String[] cells = line.split("\t", -1);
			ContentValues values = new ContentValues();
			for (int c = 0; c < names.length && c < cells.length; c++)
				values.put(names[c], cells[c]);
			app.getContentResolver().insert(SmsProvider.CONTENT_URI, values);
		}
	}

	private static void setField(Activity app, int id, String text) {
		if (text != null)
			((EditText) app.findViewById(id)).setText(text);
	}

	private static void printScreen(adminSMS app) {
		System.out.println(app.getTitle());
		System.out.println("[" + app.b_start.getText() + "]  " + app.progressText.getText());
		ViewGroup options = (ViewGroup) ((ViewGroup) app.findViewById(R.id.scrollview)).getChildAt(0);
		for (int i = 0; i < options.getChildCount(); i++) {
			View view = options.getChildAt(i);
			if (view instanceof RadioButton)
				System.out.println((((RadioButton) view).isChecked() ? "(*) " : "( ) ")
						+ ((RadioButton) view).getText());
			else if (view instanceof EditText)
				System.out.println("    ____ " + ((EditText) view).getHint() + ": "
						+ ((EditText) view).getText());
		}
		Menu menu = shadowOf(app).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			System.out.println("menu: " + menu.getItem(i).getTitle());
	}

	private static void printStarted(adminSMS app) throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			System.out.println("started: nothing");
			return;
		}
		System.out.println("started: action=" + intent.getAction() + " data=" + intent.getData()
				+ " categories=" + intent.getCategories() + " component=" + intent.getComponent()
				+ " extras=" + (intent.getExtras() == null ? null : new ArrayList<>(intent.getExtras().keySet())));
		if (intent.getComponent() != null) {
			Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity other = Robolectric.buildActivity(started, intent).setup().get();
			System.out.println(started.getSimpleName() + " answered "
					+ (shadowOf(other).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED")
					+ ", finishing: " + other.isFinishing());
		}
	}

	private static void printMessages(Activity app) {
		Cursor cursor = app.getContentResolver().query(SmsProvider.CONTENT_URI, COLUMNS, null, null, "_id");
		System.out.println("messages on the phone: " + cursor.getCount());
		System.out.println(String.join("\t", COLUMNS));
		while (cursor.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int c = 0; c < COLUMNS.length; c++)
				row.append(c == 0 ? "" : "\t").append(cursor.getString(c));
			System.out.println(row);
		}
		cursor.close();
	}
}
