/*
 * Reads the phone's SMS and conversation content providers through this activity's
 * ContentResolver. Two helpers log every column of the first row of a URI or table, one maps a
 * phone number to an existing conversation thread id, and one deletes duplicate messages. The
 * thread lookup fills two static arrays on its first call and reuses that snapshot on every later
 * call in the process.
 */
package zsj.android.adminSMS;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class DBTools extends Activity {

	/**
	 * Parallel arrays where index i of oldThreadID belongs to the address at oldThreadIDPhone[i];
	 * null means the snapshot has not been loaded yet.
	 */
	private static String[] oldThreadID = null;
	private static String[] oldThreadIDPhone = null;

	/**
	 * Logs only the first row, one line per column with a non-null name; a null value is logged as
	 * an empty string, and an empty result logs nothing.
	 */
	private void displayURI(String uri) {
		Uri myUri = Uri.parse(uri);
		Cursor mCur = getContentResolver().query(myUri, null, null, null, null);
		String tmpColumnName;
		String tmpColumnContent;
		if (mCur.moveToFirst()) {
			for (int i = 0; i < mCur.getColumnCount(); i++) {
				tmpColumnName = mCur.getColumnName(i);
				if (tmpColumnName != null) {
					tmpColumnContent = mCur.getString(i);
					if (tmpColumnContent == null)
						tmpColumnContent = "";
					Log.i("zsj displayURI" + uri, (i + 1) + "/"
							+ mCur.getColumnCount() + "columns "
							+ tmpColumnName + ":" + tmpColumnContent);
				}
			}
		}
	}

	private void displayDBSMSTable(String tableName) {
		String uri = "content://sms/";
		Uri myUri = Uri.parse(uri);
		String uriFilter[] = new String[1];
		// The single projection entry carries its own FROM clause and ends with a SQL comment
		// marker, so what is read depends on how the provider splices the projection into its
		// query.
		uriFilter[0] = "* from " + tableName + " ;--";
		Cursor mCur = getContentResolver().query(myUri, uriFilter, null, null,
				"_id desc");
		String tmpColumnName;
		String tmpColumnContent;
		if (mCur.moveToFirst()) {
			for (int i = 0; i < mCur.getColumnCount(); i++) {
				tmpColumnName = mCur.getColumnName(i);
				if (tmpColumnName != null) {
					tmpColumnContent = mCur.getString(i);
					if (tmpColumnContent == null)
						tmpColumnContent = "";
					Log.i("zsj displayDB()" + tableName, (i + 1) + "/"
							+ mCur.getColumnCount() + "columns "
							+ tmpColumnName + ":" + tmpColumnContent);
				}
			}
		}
	}

	/**
	 * Returns the thread id of the first cached conversation whose address contains phone or is
	 * contained in it, scanning in address-descending order, or "0" when none match. For example,
	 * "5551234" matches an address "+15551234". An empty phone is contained in every address, so
	 * it matches the first entry.
	 */
	private String getThreadIDOfPhone(String phone) {
		if (oldThreadID == null || oldThreadIDPhone == null) {
			Cursor cur = getContentResolver().query(
					Uri.parse("content://mms-sms/conversations"), null, null,
					null, "address desc");
			// Both arrays are sized to the row count, and j fills them in step with the cursor.
			oldThreadID = new String[cur.getCount()];
			oldThreadIDPhone = new String[cur.getCount()];
			int j = 0;
			if (cur.moveToFirst()) {
				do {
					Log.i("zsj", "j=" + j + "/" + cur.getCount());
					oldThreadID[j] = cur.getString(cur
							.getColumnIndex("thread_id"));
					oldThreadIDPhone[j] = cur.getString(cur
							.getColumnIndex("address"));
					Log.i("zsj", "[oldThreadID]" + oldThreadID[j] + " "
							+ "[oldThreadIDPhone]" + oldThreadIDPhone[j]
							+ " recorded");
					j++;
				} while (cur.moveToNext());
			}
		}
		for (int i = 0; i < oldThreadID.length; i++) {
			if (oldThreadIDPhone[i].contains(phone)
					|| phone.contains(oldThreadIDPhone[i])) {
				Log.i("zsj", "oldThreadID " + oldThreadID[i] + ":"
						+ oldThreadIDPhone[i] + " found");
				return oldThreadID[i];
			}
		}
		Log.i("zsj", phone + "needs new threadID");
		return "0";
	}

	/**
	 * Deletes SMS rows that repeat the date, address and body of another row with a lower _id, and
	 * returns how many rows were deleted. Given identical rows 5 and 7, row 7 is visited first and
	 * deletes nothing. Row 5 is visited next and deletes 7, so the lowest-id copy is the one kept.
	 */
	public int delDupSMS_standeredAPI() {
		ContentResolver cr = getContentResolver();
		int count = 0;
		Cursor cur = cr.query(Uri.parse("content://sms"), new String[] { "_id",
				"thread_id", "address", "date", "body" }, null, null,
				"_id desc");
		if (cur.moveToFirst()) {
			do {
				String msgId = cur.getString(cur.getColumnIndex("_id"));
				String address = cur.getString(cur.getColumnIndex("address"));
				String time = cur.getString(cur.getColumnIndex("date"));
				String body = cur.getString(cur.getColumnIndex("body"));
				// delete later copies with the same date, address and body
				count += cr.delete(Uri.parse("content://sms"),
						"date=? and _id>? and address=? and body=?",
						new String[] { time, msgId, address, body });
				Log.i("zsj", msgId + "left...");
			} while (cur.moveToNext());
		}
		cur.close();
		return count;
	}

}
