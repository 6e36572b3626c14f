package com.oblezo.android.pico.keypad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.PhoneNumberUtils;

import com.oblezo.android.infra.AndroidAdapter;

import java.util.Locale;

public class CallsTable extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "calls.db";
    private static CallsTable instance;

    public static synchronized CallsTable getInstance() {
        if (instance == null) {
            instance = new CallsTable();
        }
        return instance;
    }

    private CallsTable() {
        super(AndroidAdapter.getContext(), DATABASE_NAME, null, 1);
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
        String country = Locale.getDefault().getCountry();
        Cursor cursor = db.query("calls", new String[]{"rowid", "number"},
                "e164 IS NULL OR e164 = ''", null, null, null, null);
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("e164", PhoneNumberUtils.formatNumberToE164(cursor.getString(1), country));
            db.update("calls", values, "rowid = ?", new String[]{cursor.getString(0)});
        }
        cursor.close();
    }
}
