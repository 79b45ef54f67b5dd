/*
 * Opens or creates the SQLite file adminSMS/all.db under external storage and keeps it in a static
 * field, but only when storage is mounted.
 */
package zsj.android.adminSMS;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

public class SqliteOps {

	private static SQLiteDatabase recycleDB;

	public static void initDB() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String dbfilename = Environment.getExternalStorageDirectory() + "/adminSMS/all.db";
			try {
				recycleDB = SQLiteDatabase.openOrCreateDatabase(dbfilename, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
