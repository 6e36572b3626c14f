/*
 * Lazily created SQLite helper for the calls table, which stores numbers and their E.164 forms.
 * syncE164 fills in the missing forms in place.
 */
package com.oblezo.android.pico.keypad;

import android.database.Cursor;
import android.database.sqlite.*;
import android.telephony.PhoneNumberUtils;

import com.oblezo.android.infra.AndroidAdapter;

import java.util.Locale;

public class CallsTable extends SQLiteOpenHelper {

    /**
     * Created under the class lock. The test clears it through reflection so that each test gets a
     * fresh helper.
     */
    private static CallsTable instance;

    public static synchronized CallsTable getInstance() {
        if (instance == null) {
            instance = new CallsTable();
        }
        return instance;
    }

    private CallsTable() {
        super(AndroidAdapter.getContext(), "calls.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE calls (number TEXT, e164 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void syncE164() {
        SQLiteDatabase db = getWritableDatabase();
        // The default locale's region decides how local numbers are read. Under a US region the
        // test's 2125551234 becomes +12125551234.
        String country = Locale.getDefault().getCountry();
        // Empty strings count as missing too. rowid ties each update to the row that was read.
        Cursor cursor = db.rawQuery("SELECT rowid, number FROM calls WHERE e164 IS NULL OR e164 = ''", null);
        while (cursor.moveToNext()) {
            // formatNumberToE164 returns null for a number it cannot parse. That leaves the row
            // NULL, so it is selected again on the next sync.
            db.execSQL("UPDATE calls SET e164 = ? WHERE rowid = ?", new Object[]{
                    PhoneNumberUtils.formatNumberToE164(cursor.getString(1), country), cursor.getLong(0)});
        }
        cursor.close();
    }
}
