/*
 * Opens the CameraMapGPS.db SQLite file through SQLiteOpenHelper at version 1. When the file is
 * first created, it builds the single employee table, with an integer primary key id and text
 * columns for address, latitude, longitude and file.
 */
package com.mellalin.photos.detabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "CameraMapGPS.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * IF NOT EXISTS lets this run against a file that already has the table without failing.
     * Latitude and longitude are stored as TEXT, so LocationDAO reads them back as strings.
     */
    private static final String CREATE_LOCATION_TABLE =
            "CREATE TABLE IF NOT EXISTS employee" +
                    "(id INTEGER PRIMARY KEY, address TEXT, latitude TEXT, longitude TEXT, file TEXT )";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_LOCATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
