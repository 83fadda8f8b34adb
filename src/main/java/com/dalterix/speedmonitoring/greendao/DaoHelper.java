/*
 * Opens the app's SQLite file dg-db at schema version 1 and creates both tables the first time the
 * file is opened; db hands out the writable database of one shared helper, kept for the
 * application context.
 */
package com.dalterix.speedmonitoring.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local database: the device messages and the index of the cloud recordings. */
class DaoHelper extends SQLiteOpenHelper {
    static final String DEVICE_MESSAGE = "DEVICE_MESSAGE";
    static final String DEVICE_YUN_VIDEO_FILE = "DEVICE_YUN_VIDEO_FILE";
    private static DaoHelper helper;
    private final Context context;

    private DaoHelper(Context context) {
        super(context, "dg-db", null, 1);
        this.context = context;
    }

    /** One helper for the application it was opened for. */
    static synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity: a different application context closes the old helper and opens a
        // new one, and synchronized keeps two threads from building two helpers.
        if (helper == null || helper.context != app) {
            if (helper != null) {
                helper.close();
            }
            helper = new DaoHelper(app);
        }
        // getWritableDatabase opens the file on first call, running onCreate if the file does not
        // exist yet.
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CONTENT is UNIQUE in both tables, so an insert that conflicts on it follows the caller's
        // conflict rule.
        db.execSQL("CREATE TABLE " + DEVICE_MESSAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, CONTENT TEXT UNIQUE,"
                + " BUCKET_NAME TEXT, DATE TEXT, DEVICE_SN TEXT)");
        db.execSQL("CREATE TABLE " + DEVICE_YUN_VIDEO_FILE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, CONTENT TEXT UNIQUE,"
                + " BUCKET_NAME TEXT, DATE TEXT, DEVICE_SN TEXT, OTHER2 TEXT, OTHER3 TEXT, TIME INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
