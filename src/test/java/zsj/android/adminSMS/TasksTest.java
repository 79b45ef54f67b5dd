/*
 * Puts messages into the SmsProvider store through the content resolver and runs one Start option
 * with Phone.run, which ticks the option, presses Start and waits. It then reads a column back in
 * _id order to see which messages are left. Backup and restore are also checked through files in
 * the adminSMS folder of a temporary SD card. Other tests check that cursors get closed and that
 * invalid field text runs nothing. The public calls DBTools.delDupSMS_standeredAPI and
 * SqliteOps.initDB are called directly.
 */
package zsj.android.adminSMS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import phone.Phone;
import phone.SmsProvider;

/** The tasks behind Start, with the stand-in SMS store and a mounted SD card, and the public calls. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	/**
	 * The URI has no path segment, so the provider applies selections to the whole table rather
	 * than to one _id.
	 */
	private static final Uri SMS = Uri.parse("content://sms");
	/**
	 * The L keeps the product and every multiple long: 2000 * DAY = 172,800,000,000 ms, which
	 * would overflow an int.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Read once when the class loads, so with days 5 a message dated NOW - 10 * DAY falls outside
	 * the limit and one dated NOW - DAY falls inside.
	 */
	private static final long NOW = System.currentTimeMillis();

	@Rule
	public TemporaryFolder sd = new TemporaryFolder();

	private adminSMS app;

	@Before
	public void open() {
		app = Phone.open(sd.getRoot().toPath());
	}

	/**
	 * No thread_id is given, so the provider puts the message in the thread of an earlier message
	 * from the same address. The new _id is parsed from the returned URI.
	 */
	private long put(String address, long date, String body, int locked) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("date", date);
		values.put("body", body);
		values.put("locked", locked);
		return ContentUris.parseId(app.getContentResolver().insert(SMS, values));
	}

	private void put(String address, long date, String body) {
		put(address, date, body, 0);
	}

	/** One column of the messages on the phone, in _id order. */
	private String[] column(String name) {
		// Ordering by _id makes the arrays follow insertion order, which renumbering changes.
		Cursor cursor = app.getContentResolver().query(SMS, new String[] { name }, null, null, "_id");
		List<String> values = new ArrayList<>();
		while (cursor.moveToNext())
			values.add(cursor.getString(0));
		cursor.close();
		return values.toArray(new String[0]);
	}

	/**
	 * The field is filled before Phone.run ticks the option and presses Start; run gives up after
	 * 60 seconds if the task is still running.
	 */
	private void start(int option, int field, String text) throws InterruptedException {
		((EditText) app.findViewById(field)).setText(text);
		Phone.run(app, option);
	}

	private File sdFile(String name) {
		// sdFile("") is the app folder itself, which tests create with mkdirs.
		return new File(sd.getRoot(), "adminSMS/" + name);
	}

	@Test
	public void backupWritesEveryMessageAndItsCountAndReportsTheEnd() throws Exception {
		put("10086", 1000, "你好");
		put("95555", 2000, "再见");
		Phone.run(app, R.id.cb_bak);

		// The file must begin with the UTF-8 byte order mark EF BB BF, and the rest is decoded as
		// UTF-8.
		byte[] bytes = Files.readAllBytes(sdFile("allsms.bak").toPath());
		assertArrayEquals(new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf },
				new byte[] { bytes[0], bytes[1], bytes[2] });
		String bak = new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8);
		assertTrue(bak.startsWith("[UTF-8 Encode][Android MSG backup file]"));
		assertTrue(bak.contains("\r\naddress:10086\r\ndate:1000\r\nbody:你好\r\n"));
		// With limit -1 the trailing empty piece is kept: two terminators give three pieces, and
		// three minus one is 2.
		assertEquals(2, bak.split("<end of msg>\r\n", -1).length - 1);
		assertEquals("2", new String(Files.readAllBytes(sdFile("bakcount.txt").toPath())));
		assertEquals("[2/2]  " + app.getString(R.string.cb_bak), app.progressText.getText().toString());
		AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.progress_title_over), shadowOf(end).getTitle().toString());
	}

	@Test
	public void restoreInsertsWhatIsNotOnThePhone() throws Exception {
		put("10086", 1000, "已有");
		// Files.write does not create parent folders, so the folder is made first.
		sdFile("").mkdirs();
		// The first record repeats the message already on the phone, so three bodies remain rather
		// than four. The second record's body runs over three lines, and the colon in its third
		// line stays in the body. The third record has no address, which reads back as "0".
		Files.write(sdFile("allsms.bak").toPath(), ("\ufeff[UTF-8 Encode][Android MSG backup file]\r\n"
				+ "_id:7\r\naddress:10086\r\ndate:1000\r\nbody:已有\r\n<end of msg>\r\n"
				+ "address:95555\r\ndate:2000\r\nbody:第一行\r\n第二行\r\n注意:第三行\r\nlocked:0\r\n<end of msg>\r\n"
				+ "date:3000\r\nbody:无号码\r\n<end of msg>\r\n").getBytes(StandardCharsets.UTF_8));
		Phone.run(app, R.id.cb_restore);

		assertArrayEquals(new String[] { "已有", "第一行\r\n第二行\r\n注意:第三行", "无号码" }, column("body"));
		assertArrayEquals(new String[] { "10086", "95555", "0" }, column("address"));
	}

	@Test
	public void deleteAllKeepsLockedMessages() throws Exception {
		put("10086", 1000, "a");
		// locked = 1 marks the message that delete-all must keep.
		put("10086", 2000, "locked", 1);
		Phone.run(app, R.id.cb_clear);
		assertArrayEquals(new String[] { "locked" }, column("body"));
	}

	@Test
	public void deleteByPhoneNumber() throws Exception {
		put("13800138000", 1000, "a");
		put("10086", 2000, "b");
		// The +86 form is deleted too, leaving only "b".
		put("+8613800138000", 3000, "c");
		start(R.id.cb_delphone, R.id.et_phone, "13800138000");
		assertArrayEquals(new String[] { "b" }, column("body"));
	}

	@Test
	public void keepOnlyAPhoneNumber() throws Exception {
		put("13800138000", 1000, "a");
		put("10086", 2000, "b");
		start(R.id.cb_keepphone, R.id.et_phone, "10086");
		assertArrayEquals(new String[] { "b" }, column("body"));
	}

	@Test
	public void deleteOlderThanNDays() throws Exception {
		put("10086", NOW - 10 * DAY, "old");
		put("10086", NOW - DAY, "new");
		start(R.id.cb_delold, R.id.et_days, "5");
		assertArrayEquals(new String[] { "new" }, column("body"));
	}

	@Test
	public void deleteConversationsWithFewerThanNMessagesClosesItsCursors() throws Exception {
		put("10086", 1000, "one");
		put("95555", 2000, "two");
		put("95555", 3000, "three");
		// With times 2, 10086 has one message and is deleted, while 95555 has two and stays.
		start(R.id.cb_delunco, R.id.et_times, "2");
		assertArrayEquals(new String[] { "two", "three" }, column("body"));
		// The list holds every cursor the provider's query returned since onCreate cleared it.
		for (Cursor cursor : SmsProvider.cursors)
			assertTrue(cursor.isClosed());
	}

	@Test
	public void deleteByKeyword() throws Exception {
		put("10086", 1000, "【广告】特惠");
		put("10086", 2000, "你好");
		// The keyword matches as a substring, so "【广告】特惠" goes.
		start(R.id.cb_delkeyword, R.id.et_delkeyword, "广告");
		assertArrayEquals(new String[] { "你好" }, column("body"));
	}

	@Test
	public void deleteDuplicates() throws Exception {
		put("10086", 1000, "a");
		put("10086", 1000, "a");
		// Only the first two are identical in address, date and body; the 2000 copy stays, so one
		// 1000 remains.
		put("10086", 2000, "a");
		Phone.run(app, R.id.cb_deldup);
		assertArrayEquals(new String[] { "1000", "2000" }, column("date"));
	}

	@Test
	public void renumberInDateOrder() throws Exception {
		// Inserted out of date order; after renumbering, _id order follows date, giving a, b, c.
		put("10086", 3000, "c");
		put("10086", 1000, "a");
		put("10086", 2000, "b");
		Phone.run(app, R.id.cb_reorder);
		assertArrayEquals(new String[] { "a", "b", "c" }, column("body"));
	}

	@Test
	public void fieldsThatDoNotHoldAValueRunNothing() throws Exception {
		// The message is 2000 days old, so days 1001 would delete it if that value were accepted;
		// "5d" is not a number, and "" and " " hold nothing.
		put("10086", NOW - 2000 * DAY, "x");
		start(R.id.cb_delphone, R.id.et_phone, "");
		start(R.id.cb_keepphone, R.id.et_phone, "1008a");
		start(R.id.cb_delold, R.id.et_days, "5d");
		start(R.id.cb_delold, R.id.et_days, "1001");
		start(R.id.cb_delunco, R.id.et_times, "");
		start(R.id.cb_delkeyword, R.id.et_delkeyword, " ");
		assertArrayEquals(new String[] { "x" }, column("body"));
		// Even when nothing ran, the last dialog carries the end title.
		assertEquals(app.getString(R.string.progress_title_over),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void delDupStandardAPIReturnsHowManyAndKeepsTheLowestId() {
		// Three identical 10086 messages and one 95555 message with the same date and body: two
		// are removed, and the lowest _id is kept.
		long first = put("10086", 1000, "a", 0);
		put("10086", 1000, "a");
		put("10086", 1000, "a");
		put("95555", 1000, "a");
		DBTools tools = Robolectric.buildActivity(DBTools.class).setup().get();
		assertEquals(2, tools.delDupSMS_standeredAPI());
		assertEquals(String.valueOf(first), column("_id")[0]);
		assertArrayEquals(new String[] { "10086", "95555" }, column("address"));
	}

	@Test
	public void initDBCreatesTheDatabaseInTheAppsFolderOnAMountedSdCard() {
		// The folder exists beforehand, so the missing all.db in the removed state comes from the
		// storage check alone.
		sdFile("").mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SqliteOps.initDB();
		assertFalse(sdFile("all.db").exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SqliteOps.initDB();
		assertTrue(sdFile("all.db").exists());
	}
}
