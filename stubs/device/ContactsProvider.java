// Stand-in for the phone's contacts store (authority com.android.contacts); see SQLiteStore.
package device;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Raw contacts with their data rows (name and phone), each raw contact its own contact. Serves
 * contacts, data/phones, data, raw_contacts and phone_lookup/NUMBER.
 */
public class ContactsProvider extends SQLiteStore {
    static final String PHONE = "'vnd.android.cursor.item/phone_v2'";

    @Override
    String[] schema() {
        return new String[] {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " display_name TEXT, account_type TEXT, account_name TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)",
            "CREATE TRIGGER new_contact AFTER INSERT ON raw_contacts BEGIN"
                + " UPDATE raw_contacts SET contact_id = NEW._id WHERE _id = NEW._id; END",
            "CREATE TRIGGER new_name AFTER INSERT ON data WHEN NEW.mimetype = 'vnd.android.cursor.item/name'"
                + " BEGIN UPDATE raw_contacts SET display_name = NEW.data1 WHERE _id = NEW.raw_contact_id; END",
            "CREATE TRIGGER contact_gone AFTER DELETE ON raw_contacts BEGIN"
                + " DELETE FROM data WHERE raw_contact_id = OLD._id; END",
            "CREATE VIEW contacts AS SELECT contact_id AS _id, display_name, EXISTS (SELECT 1 FROM data"
                + " WHERE raw_contact_id = r._id AND mimetype = " + PHONE + ") AS has_phone_number FROM raw_contacts r",
            "CREATE VIEW phones AS SELECT d._id AS _id, r.contact_id AS contact_id, d.raw_contact_id, d.data1,"
                + " r.display_name FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE d.mimetype = " + PHONE,
        };
    }

    /** phone_lookup matches a number as the phone does, whatever its spacing or country prefix. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPathSegments().get(0).equals("phone_lookup")) {
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        // The cursor here has only a display_name column, whereas the phone's phone_lookup also
        // returns columns such as _id and number.
        MatrixCursor found = new MatrixCursor(new String[] { "display_name" });
        Cursor phones = db.query("phones", new String[] { "data1", "display_name" }, null, null, null, null, null);
        while (phones.moveToNext()) {
            if (PhoneNumberUtils.compare(uri.getLastPathSegment(), phones.getString(0))) {
                found.addRow(new Object[] { phones.getString(1) });
            }
        }
        phones.close();
        return found;
    }
}
