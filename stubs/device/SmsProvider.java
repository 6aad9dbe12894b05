// Stand-in for the phone's SMS store (authority sms, content://sms); see SQLiteStore.
package device;

import android.database.Cursor;
import android.net.Uri;

/** Messages from one address share one thread_id; with no sort order asked, newest first. */
public class SmsProvider extends SQLiteStore {
    @Override
    String[] schema() {
        return new String[] {
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " body TEXT, date INTEGER, type INTEGER DEFAULT 1, read INTEGER DEFAULT 0)",
            "CREATE TRIGGER new_sms AFTER INSERT ON sms WHEN NEW.thread_id IS NULL BEGIN UPDATE sms SET thread_id ="
                + " IFNULL((SELECT thread_id FROM sms WHERE address = NEW.address AND thread_id IS NOT NULL),"
                + " (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms)) WHERE _id = NEW._id; END",
        };
    }

    @Override
    String table(Uri uri) {
        return "sms";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder == null ? "date DESC" : sortOrder);
    }
}
