/*
 * Runs the SMS maintenance tasks picked in the adminSMS screen on a background thread and reports
 * progress to that screen. run() calls checkSelection(), which reads the checked radio buttons and
 * text fields, then calls the backup, restore and delete/reorder routines in a fixed order. Each
 * routine queries the SMS content provider through the shared ContentResolver, works row by row,
 * and stops early once mainView.isRunning turns false. Progress goes out through sendMsg as a
 * "total" message followed by one "step" message per item. Backups live in an adminSMS folder on
 * external storage, with a count kept in bakcount.txt.
 */
package zsj.android.adminSMS;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CheckSelectionThread extends Thread implements Runnable {
	private adminSMS mainView;
	private adminSMS.ProgressHandler myProgressHandler;// 消息机制，用于跟踪导入的进展
	private Message msg;

	private ContentResolver cr1;
	private Uri uriSMSAll = Uri.parse("content://sms/");// 接口，访问短信内容提供者
	private List<String> smsColumns;// 短信内容提供者的列名

	public CheckSelectionThread(adminSMS view) {
		mainView = view;
		cr1 = mainView.getContentResolver();

		// The handler is an inner-class instance of the activity, so it is bound to whatever
		// Looper the constructing thread has, not to this worker thread.
		myProgressHandler = mainView.new ProgressHandler();

	}

	private boolean threadRunning() {
		return mainView.isRunning;
	}

	/**
	 * By convention here, arg1 0 with arg2 as a count announces a task's total, and -1/-1 marks
	 * one item done; what selects the task (-1 for the whole run). Any message with arg1 -2 is
	 * dropped before sending.
	 */
	private void sendMsg(int what, int arg1, int arg2) {
		if (arg1 == -2)
			return;

		msg = new Message();

		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;

		myProgressHandler.sendMessage(msg);
	}

	/**
	 * Null becomes "" so callers can test length or regex without a null check.
	 */
	private String formatPhoneNumber(String oldPhoneNumber) {
		if (null == oldPhoneNumber)
			return "";

		return oldPhoneNumber.trim();
	}

	@Override
	public void run() {
		try {
			Looper.prepare();

			sendMsg(-1, 0, 0);

			checkSelection();

			sendMsg(-1, 100, 100);

			// quit is requested before loop, so loop() finds the queue already quitting and
			// returns at once, letting run() end.
			Looper.myLooper().quit();// 没有发给本线程的消息，退出消息循环，线程随之结束
			Looper.loop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The view lookups and text reads happen before the wait loop, so all inputs are captured
	 * once. The order of the checks matters: backup runs before restore and every delete, so the
	 * file holds the messages as they were before this run removed any.
	 */
	protected void checkSelection() {
		RadioButton cb_bak = mainView.findViewById(R.id.cb_bak);
		RadioButton cb_restore = mainView
				.findViewById(R.id.cb_restore);
		RadioButton cb_clear = mainView
				.findViewById(R.id.cb_clear);
		RadioButton cb_delphone = mainView
				.findViewById(R.id.cb_delphone);
		RadioButton cb_keepphone = mainView
				.findViewById(R.id.cb_keepphone);
		RadioButton cb_delold = mainView
				.findViewById(R.id.cb_delold);
		RadioButton cb_delunco = mainView
				.findViewById(R.id.cb_delunco);
		RadioButton cb_deldup = mainView
				.findViewById(R.id.cb_deldup);
		RadioButton cb_reorder = mainView
				.findViewById(R.id.cb_reorder);
		RadioButton cb_delkeyword = mainView
				.findViewById(R.id.cb_delkeyword);

		EditText et_phone = mainView.findViewById(R.id.et_phone);
		EditText et_days = mainView.findViewById(R.id.et_days);
		EditText et_times = mainView.findViewById(R.id.et_times);
		EditText et_delkeyword = mainView
				.findViewById(R.id.et_delkeyword);

		String s_phone = et_phone.getText().toString().trim();
		String s_days = et_days.getText().toString().trim();
		String s_times = et_times.getText().toString().trim();
		String s_delkeyword = et_delkeyword.getText().toString().trim();

		// 等待线程进入运行状态
		while (!threadRunning()) {
		}

		if (cb_bak.isChecked()) {
			bakSMSToFile("allsms.bak");
		}
		if (cb_restore.isChecked()) {
			restoreSMSFromFile("allsms.bak", 0);
		}
		if (cb_clear.isChecked()) {
			delAllSMS();
		}
		if (cb_delphone.isChecked() && s_phone.length() != 0) {
			delSMSByPhone(s_phone);
		}
		if (cb_keepphone.isChecked() && s_phone.length() != 0) {
			delSMSExceptPhone(s_phone);
		}
		// The length test plus the digit regex means only a non-empty string of digits reaches
		// parseLong; an empty field or "7d" skips the task.
		if (cb_delold.isChecked() && s_days.length() > 0
				&& s_days.matches("\\d*")) {
			delSMSBeforeDays(Long.parseLong(s_days));
		}
		if (cb_delunco.isChecked() && s_times.length() > 0
				&& s_times.matches("\\d*")) {
			delUncoSMS(Integer.parseInt(s_times));
		}
		if (cb_delkeyword.isChecked() && s_delkeyword.length() > 0) {
			delkeyword(s_delkeyword);
		}
		if (cb_deldup.isChecked()) {
			delDupSMS();
		}
		if (cb_reorder.isChecked()) {
			reorderSMS();
		}

	}

	/**
	 * File format: a UTF-8 BOM, one header line, then for each message one "column:value" line per
	 * non-null column and a closing "<end of msg>" line. restoreSMSFromFile reads this layout
	 * back.
	 */
	private void bakSMSToFile(String bakFileName) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return;

		String stringMyDir = Environment.getExternalStorageDirectory()
				+ "/adminSMS";
		File myDir = new File(stringMyDir);
		if (!myDir.exists())
			myDir.mkdir();
		File bakFile = new File(stringMyDir + "/" + bakFileName);
		Cursor cursor2 = null;
		OutputStream osBakFile = null;

		try {
			if (!bakFile.exists())
				bakFile.createNewFile();
			osBakFile = new FileOutputStream(bakFile);

			// UTF-8 BOM
			osBakFile.write(0xef);
			osBakFile.write(0xbb);
			osBakFile.write(0xbf);

			// Sorting by date makes the file, and so a later restore, follow message time order.
			cursor2 = cr1.query(uriSMSAll, null, null, null, "date");
			if (null == cursor2) {
				sendMsg(1, 0, 0);
			} else {
				sendMsg(1, 0, cursor2.getCount());

				osBakFile.write("[UTF-8 Encode][Android MSG backup file][backup@mail.example]\r\n".getBytes());
				if (cursor2.moveToFirst()) {
					String tmpColumnName, tmpColumnContent;
					do {
						if (!threadRunning())// 在停止运行时，马上终止线程
							break;

						// Columns whose value is null are left out, so a restored message gets
						// only the columns that had values.
						for (int i = 0; i < cursor2.getColumnCount(); i++) {
							tmpColumnName = cursor2.getColumnName(i);
							if (tmpColumnName == null)
								continue;

							tmpColumnContent = cursor2.getString(i);
							if (tmpColumnContent == null)
								continue;

							osBakFile.write(tmpColumnName.getBytes());
							osBakFile.write(":".getBytes());
							osBakFile.write(tmpColumnContent.getBytes());
							osBakFile.write("\r\n".getBytes());
						}

						osBakFile.write("<end of msg>\r\n".getBytes());

						sendMsg(1, -1, -1);

					} while (cursor2.moveToNext());
				}
				osBakFile.flush();
				osBakFile.close();

				// the position is the number of messages written, also when stopped early
				saveBakCount(cursor2.getPosition());

				cursor2.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (cursor2 != null)
				cursor2.close();
			try {
				if (osBakFile != null)
					osBakFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Prefers the number stored in bakcount.txt. Without that file, it reads the first line of
	 * allsms.bak and, only if that line starts with "[Android MSG backup file", parses the text
	 * after the first colon as the count and stores it for next time. Returns 0 when storage is
	 * not mounted or no count is found.
	 */
	private int getBakCount() {
		int bakCount = 0;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return bakCount;

		String countFileName = Environment.getExternalStorageDirectory()
				+ "/adminSMS/bakcount.txt";
		File countFile = new File(countFileName);
		String tmpLine;
		if (countFile.exists()) {
			try {
				InputStream is = new FileInputStream(countFile);
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				bakCount = Integer.parseInt(br.readLine());
				br.close();
				isr.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			String bakFileName = Environment.getExternalStorageDirectory()
					+ "/adminSMS/allsms.bak";
			File bakFile = new File(bakFileName);
			if (bakFile.exists()) {
				try {
					InputStream is = new FileInputStream(bakFile);
					InputStreamReader isr = new InputStreamReader(is, "UTF-8");
					BufferedReader br = new BufferedReader(isr);

					tmpLine = br.readLine();
					if (tmpLine.startsWith("[Android MSG backup file")) {
						bakCount = Integer.parseInt(tmpLine.substring(tmpLine
								.indexOf(":") + 1, tmpLine.length()));
						saveBakCount(bakCount);
					}

					br.close();
					isr.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bakCount;
	}

	/**
	 * Overwrites bakcount.txt with the count as plain decimal text, e.g. "152", which getBakCount
	 * parses back with a single readLine.
	 */
	private void saveBakCount(int bakCount) {
		Log.i("zsj", String.valueOf(bakCount));
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return;

		String countFileName = Environment.getExternalStorageDirectory()
				+ "/adminSMS/bakcount.txt";
		File countFile = new File(countFileName);
		OutputStream os;
		try {
			countFile.createNewFile();
			os = new FileOutputStream(countFile);
			os.write(Integer.toString(bakCount).getBytes());
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the backup line by line, building one ContentValues per message until "<end of msg>",
	 * then inserts it unless an identical message is already on the phone. The total for the
	 * progress bar comes from getBakCount(), not from the file being read.
	 */
	private boolean restoreSMSFromFile(String restoreFileName, int maxNumber) {

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return false;

		String stringMyDir = Environment.getExternalStorageDirectory()
				+ "/adminSMS";
		File restoreFile = new File(stringMyDir + "/" + restoreFileName);
		InputStream isRestoreFile;
		InputStreamReader isrRestoreFile;
		BufferedReader brBakFile = null;
		String tmpLine;
		ContentValues values = new ContentValues(); // 记录单条短信所有列的信息

		if (!restoreFile.exists())
			return false;
		try {
			isRestoreFile = new FileInputStream(restoreFile);
			isrRestoreFile = new InputStreamReader(isRestoreFile, "UTF-8");
			brBakFile = new BufferedReader(isrRestoreFile);

			sendMsg(2, 0, getBakCount());

			while (true) {
				if (!threadRunning())// 在停止运行时，马上终止线程
					break;

				tmpLine = brBakFile.readLine();
				if (tmpLine != null) {
					if (tmpLine.startsWith("<end of msg>")) {
						// A message with no address line is given address "0" so the insert always
						// carries an address.
						if (!values.containsKey("address")) {
							values.put("address", "0");
						}
						if (!isValuesInPhone(values))
							cr1.insert(uriSMSAll, values);

						// Cleared after each message so columns from one message never carry over
						// into the next.
						values.clear();

						sendMsg(2, -1, -1);
					} else {
						stringToContentValues(values, tmpLine);
					}
				} else {
					break;
				}
			} // while (true)

			brBakFile.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (brBakFile != null)
					brBakFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;

	}

	/**
	 * Lines whose text before the first colon is not a provider column, or that have no colon at
	 * position 1 or later, count as continuations of the body. For example "body:hello" then
	 * "world" gives body "hello\r\nworld". Such a line is dropped if no body has been read yet.
	 * Real columns are stored only if they are one of the nine listed; others such as _id or
	 * thread_id return false and are ignored, so the provider assigns those itself.
	 */
	private boolean stringToContentValues(ContentValues cv_result, String inLine) {
		int colonIndex = inLine.indexOf(":", 0);
		if (colonIndex == inLine.length())
			return false;
		if (colonIndex <= 0 || !isSMSColumn(inLine.substring(0, colonIndex))) {
			// 没有列名的行属于多行短信内容的后续部分（后续行冒号前的文字不是列名）
			if (cv_result.containsKey("body")) {
				String newbody = cv_result.getAsString("body") + "\r\n"
						+ inLine;
				cv_result.remove("body");
				cv_result.put("body", newbody);
			}

			return true;
		}

		String columnName = inLine.substring(0, colonIndex);
		String columnContent = inLine.substring(colonIndex + 1);

		if (null == columnName || null == columnContent)
			return false;

		if (columnName.equalsIgnoreCase("address")
				|| columnName.equalsIgnoreCase("date")
				|| columnName.equalsIgnoreCase("read")
				|| columnName.equalsIgnoreCase("status")
				|| columnName.equalsIgnoreCase("type")
				|| columnName.equalsIgnoreCase("reply_path_present")
				|| columnName.equalsIgnoreCase("subject")
				|| columnName.equalsIgnoreCase("body")
				|| columnName.equalsIgnoreCase("service_center")) {

			if (columnName.equalsIgnoreCase("address"))
				columnContent = formatPhoneNumber(columnContent);
			cv_result.put(columnName, columnContent);

			return true;
		} else
			return false;

	}

	// name是否为短信内容提供者的列名，列名在第一次调用时读取
	private boolean isSMSColumn(String name) {
		if (smsColumns == null) {
			// Asks for _id -1, which matches no row but still returns the column names. A null
			// cursor makes every name count as a column, and smsColumns stays null, so the query
			// is tried again on the next call.
			Cursor cursor = cr1.query(uriSMSAll, null, "_id=?",
					new String[] { "-1" }, null);
			if (null == cursor)
				return true;
			smsColumns = Arrays.asList(cursor.getColumnNames());
			cursor.close();
		}
		return smsColumns.contains(name);
	}

	/**
	 * A message counts as present only when address, date and body all match exactly; if any of
	 * the three is missing it is treated as absent and will be inserted.
	 */
	private boolean isValuesInPhone(ContentValues cv) {
		if (null == cv)
			return false;
		String address = cv.getAsString("address");
		String dateString = cv.getAsString("date");
		String body = cv.getAsString("body");
		if (null == address || null == dateString || null == body)
			return false;

		Cursor cursor1 = cr1.query(uriSMSAll, null,
				"address=? and date=? and body=?", new String[] { address,
						dateString, body }, null);
		if (null == cursor1)
			return false;

		if (cursor1.getCount() > 0) {
			cursor1.close();
			return true;
		} else {
			cursor1.close();
			return false;
		}
	}

	private void delAllSMS() {
		// Deleting by _id one row at a time lets each deletion go through delSMSById, which leaves
		// locked messages in place.
		Cursor cursor1 = cr1.query(uriSMSAll, new String[] { "_id" }, null,
				null, "_id desc");
		String _id;

		if (null == cursor1) {
			sendMsg(7, 0, 0);
		} else {
			sendMsg(7, 0, cursor1.getCount());

			if (cursor1.moveToFirst()) {
				do {
					if (!threadRunning())// 在停止运行时，马上终止线程
						break;

					_id = cursor1.getString(0);
					delSMSById(_id);

					sendMsg(7, -1, -1);

				} while (cursor1.moveToNext());
			}
			cursor1.close();

		}
	}

	private void delSMSByPhone(String phone) {
		if (phone == null || phone.length() == 0)
			return;
		String phoneNumber = formatPhoneNumber(phone);
		if (!phoneNumber.matches("\\d*"))
			return;

		// The number is matched as a substring, so "1234" also matches an address like
		// "+861234567". The digit check above keeps wildcard characters out of the pattern.
		Cursor cursor1 = cr1.query(uriSMSAll, new String[] { "_id" },
				"address like ?", new String[] { "%" + phoneNumber
						+ "%" }, null);
		if (null == cursor1) {
			sendMsg(8, 0, 0);
		} else {
			sendMsg(8, 0, cursor1.getCount());

			if (cursor1.moveToFirst()) {
				do {
					if (!threadRunning())// 在停止运行时，马上终止线程
						break;

					String _id = cursor1.getString(0);
					delSMSById(_id);

					sendMsg(8, -1, -1);

				} while (cursor1.moveToNext());
			}
			cursor1.close();
		}
	}

	private void delSMSExceptPhone(String phone) {
		if (phone == null || phone.length() == 0)
			return;
		String phoneNumber = formatPhoneNumber(phone);
		if (!phoneNumber.matches("\\d*"))
			return;

		// Deletes every message whose address does not contain the given digits, the reverse of
		// delSMSByPhone.
		Cursor cursor1 = cr1.query(Uri.parse("content://sms"),
				new String[] { "_id" }, "address not like ?",
				new String[] { "%" + phoneNumber + "%" }, null);
		if (null == cursor1) {
			sendMsg(9, 0, 0);
		} else {
			sendMsg(9, 0, cursor1.getCount());

			if (cursor1.moveToFirst()) {
				do {
					if (!threadRunning())// 在停止运行时，马上终止线程
						break;

					String _id = cursor1.getString(0);
					delSMSById(_id);

					sendMsg(9, -1, -1);

				} while (cursor1.moveToNext());
			}
			cursor1.close();
		}
	}

	/**
	 * Gives messages new consecutive _ids in date order. If the count is below the smallest
	 * current id, numbering starts at 1: ids 50..59 (10 rows) become 1..10, which cannot collide
	 * with ids still waiting to be renumbered. Otherwise numbering starts above the largest id:
	 * ids 5..14 become 15..24.
	 */
	private void reorderSMS() {
		Cursor cursor1 = cr1.query(uriSMSAll, new String[] { "_id" }, null,
				null, "_id desc");
		if (null == cursor1)
			sendMsg(3, 0, 0);
		else {
			int maxID = 0, minID = 0, newID = 0;
			ContentValues values_id = new ContentValues();

			if (cursor1.moveToFirst())
				maxID = cursor1.getInt(0);
			if (cursor1.moveToLast())
				minID = cursor1.getInt(0);

			if (cursor1.getCount() < minID)
				newID = 0;
			else
				newID = maxID;
			cursor1.close();
			cursor1 = cr1.query(uriSMSAll, new String[] { "_id" }, null, null,
					"date"); // 按照时间顺序重新排
			if (cursor1 == null)
				sendMsg(3, 0, 0);
			else {
				sendMsg(3, 0, cursor1.getCount());

				if (cursor1.moveToFirst()) {
					do {
						if (!threadRunning())// 在停止运行时，马上终止线程
							break;

						String oldID = cursor1.getString(0);
						newID++;
						values_id.clear();
						values_id.put("_id", newID);
						cr1.update(uriSMSAll, values_id, "_id=?",
								new String[] { oldID });

						sendMsg(3, -1, -1);
					} while (cursor1.moveToNext());
				}
				cursor1.close();
			}
		}
	}

	/**
	 * Deletes the messages of every thread that has fewer than minTimes messages. The first pass
	 * only adds up how many will go, so the progress total is known; the second pass deletes. With
	 * minTimes 3, a thread with 2 messages is removed and one with 3 is kept.
	 */
	private void delUncoSMS(int minTimes) {
		Cursor cursor1 = cr1.query(uriSMSAll,
				new String[] { "distinct thread_id" }, null, null, null), cursor2 = null;
		String thread_id;
		int total = 0;

		if (cursor1.moveToFirst()) {
			do {
				if (!threadRunning())// 在停止运行时，马上终止线程
					break;

				thread_id = cursor1.getString(cursor1
						.getColumnIndex("thread_id"));
				if (thread_id != null && thread_id.length() > 0) {
					// cursor2 is reused for each thread, so the previous one is closed before the
					// next query.
					if (cursor2 != null)
						cursor2.close();
					cursor2 = cr1.query(uriSMSAll, null, "thread_id=?",
							new String[] { thread_id }, null);
					if ((cursor2 != null) && !(cursor2.getCount() >= minTimes)) {
						total += cursor2.getCount();
					}
					// 更新底部信息显示
					sendMsg(4, 0, total);
				}
			} while (cursor1.moveToNext());
		}

		if (cursor1.moveToFirst()) {
			do {
				if (!threadRunning())// 在停止运行时，马上终止线程
					break;

				thread_id = cursor1.getString(cursor1
						.getColumnIndex("thread_id"));
				if (thread_id != null && thread_id.length() > 0) {
					if (cursor2 != null)
						cursor2.close();
					cursor2 = cr1.query(uriSMSAll, null, "thread_id=?",
							new String[] { thread_id }, null);
					if ((cursor2 != null)
							&& !(cursor2.getCount() >= minTimes)) {
						if (cursor2.moveToFirst()) {
							do {
								if (!threadRunning())// 在停止运行时，马上终止线程
									break;

								String _id = cursor2.getString(cursor2
										.getColumnIndex("_id"));
								delSMSById(_id);

								// 更新底部信息显示
								sendMsg(4, -1, -1);
							} while (cursor2.moveToNext());
						}
					}
				}
			} while (cursor1.moveToNext());
		}
		cursor1.close();
		if (cursor2 != null)
			cursor2.close();
	}

	private void delDupSMS() {
		// The projection string carries its own FROM and WHERE clauses, so the query returns every
		// _id outside the set of one _id kept per (body, date, address) group, i.e. the extra
		// copies of repeated messages.
		Cursor cursor1 = cr1
				.query(
						uriSMSAll,
						new String[] { "_id from sms WHERE _id not in(select _id from sms group by body,date,address) ;--" },
						null, null, "_id desc");
		if (null == cursor1)
			sendMsg(5, 0, 0);
		else {
			sendMsg(5, 0, cursor1.getCount());

			if (cursor1.moveToFirst()) {
				do {
					if (!threadRunning())// 在停止运行时，马上终止线程
						break;

					String _id = cursor1.getString(0);
					delSMSById(_id);

					// 更新底部信息显示
					sendMsg(5, -1, -1);

				} while (cursor1.moveToNext());
			}
			cursor1.close();
		}
	}

	/**
	 * Only 1 to 1000 days are accepted. For 7 days the cutoff is now minus 7 × 86,400,000 =
	 * 604,800,000 ms, and messages whose date is earlier than that are deleted.
	 */
	private void delSMSBeforeDays(long days) {
		if (days > 1000)
			return;

		long nowTime = new Date().getTime();
		long minTime = nowTime - 24 * days * 3600 * 1000;
		Cursor cursor1 = cr1.query(uriSMSAll, new String[] { "_id" },
				"date<?",
				new String[] { Long.toString(minTime) }, null);
		if (null == cursor1) {
			sendMsg(6, 0, 0);
		} else {
			sendMsg(6, 0, cursor1.getCount());

			if (cursor1.moveToFirst()) {
				do {
					if (!threadRunning())// 在停止运行时，马上终止线程
						break;

					String _id = cursor1.getString(0);
					delSMSById(_id);

					sendMsg(6, -1, -1);

				} while (cursor1.moveToNext());
			}

			cursor1.close();
		}
	}

	/**
	 * Matches the keyword anywhere in the body; the keyword is passed as a bound argument.
	 */
	protected void delkeyword(String sKeyword) {
		Cursor cursor1 = cr1.query(uriSMSAll, new String[] { "_id" },
				"body like ?", new String[] { "%" + sKeyword + "%" }, null);
		if (cursor1 == null)
			sendMsg(10, 0, 0);
		else {
			sendMsg(10, 0, cursor1.getCount());
			if (cursor1.moveToFirst()) {
				do {
					if (!threadRunning())// 在停止运行时，马上终止线程
						break;

					String _id = cursor1.getString(0);
					delSMSById(_id);

					// 更新底部信息显示
					sendMsg(10, -1, -1);
				} while (cursor1.moveToNext());
			}
			cursor1.close();
		}
	}

	/**
	 * Accepts only all-digit ids, so the id can be appended to the URI path. The row is read first
	 * so locked messages can be skipped, and an id with no row is ignored.
	 */
	private void delSMSById(String _id) {
		if (_id == null)
			return;
		if (_id.length() <= 0)
			return;

		if (_id.matches("\\d*")) {
			Cursor cursor = cr1.query(Uri
					.parse("content://sms/" + _id), null, null,
					null, null);
			if (cursor == null)
				return;
			if (cursor.getCount() == 0) {
				cursor.close();
				return;
			}
			if (cursor.moveToFirst()) {
				// 已锁定的短信不删除
				int lockedIndex = cursor
						.getColumnIndex("locked");
				if (lockedIndex >= 0
						&& cursor.getString(lockedIndex).equalsIgnoreCase("1")) {
					cursor.close();
					return;
				} else {
					cr1.delete(Uri.parse("content://sms/" + _id),
							null, null);
					cursor.close();
				}
			} else
				cursor.close();
		}
	}
}
