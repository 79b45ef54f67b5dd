/*
 * Stand-in for the phone's SMS store, the content provider of authority "sms": one SQLite table
 * named sms. content://sms and content://sms/ stand for the whole table, content://sms/<id> for one
 * message. Projection, selection, arguments and order go to SQLiteDatabase as they come, as the
 * phone's store does. A message inserted without thread_id joins the thread of an earlier message
 * from the same address, else a new thread.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SmsProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://sms");

	/** The cursors that query handed out since the store was made, so tests can see they are closed. */
	public static final List<Cursor> cursors = new ArrayList<>();

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		cursors.clear();
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address, "
				+ "date INTEGER, read, status, type, reply_path_present, subject, body, "
				+ "service_center, locked INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = db.query("sms", projection, where(uri, selection), args(uri, selectionArgs),
				null, null, sortOrder);
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (!row.containsKey("thread_id")) {
			String address = row.getAsString("address");
			Cursor same = db.query("sms", new String[] { "thread_id" },
					"address = ? AND thread_id IS NOT NULL", new String[] { String.valueOf(address) },
					null, null, "_id", "1");
			row.put("thread_id", same.moveToFirst() ? same.getLong(0)
					: DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms", null));
			same.close();
		}
		return ContentUris.withAppendedId(CONTENT_URI, db.insert("sms", null, row));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("sms", values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("sms", where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static boolean isOneMessage(Uri uri) {
		return !uri.getPathSegments().isEmpty();
	}

	private static String where(Uri uri, String selection) {
		return isOneMessage(uri) ? DatabaseUtils.concatenateWhere("_id = ?", selection) : selection;
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (!isOneMessage(uri))
			return selectionArgs;
		String[] id = { uri.getLastPathSegment() };
		return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
	}
}
