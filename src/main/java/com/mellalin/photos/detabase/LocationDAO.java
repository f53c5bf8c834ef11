/*
 * Writes location records to and reads them from the employee table that DBHandler creates. insert
 * maps one LocationInfo to a row and reports whether it was stored, and getLocations reads every
 * row into a new list. Both calls open the database through the same helper and keep the handle in
 * the shared db field. getLocations closes that handle when it finishes, while insert leaves it
 * open.
 */
package com.mellalin.photos.detabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellalin.photos.model.LocationInfo;

import java.util.ArrayList;

public class LocationDAO {

    private final DBHandler geoTagHandler;
    private SQLiteDatabase db;
    private Context ctx;

    public LocationDAO(Context ctx) {
        this.ctx = ctx;
        geoTagHandler = new DBHandler(ctx);
    }

    public boolean insert(LocationInfo locationInfo) {
        db = geoTagHandler.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", locationInfo.getId());
        values.put("address", locationInfo.getAddress());
        values.put("latitude", locationInfo.getLat());
        values.put("longitude", locationInfo.getLongi());
        values.put("file", locationInfo.getFile());
        // SQLiteDatabase.insert returns -1 on failure, so starting from -1 makes a row that was
        // never written count as failed.
        long rowId = -1;
        try {
            db.enableWriteAheadLogging();
            // A constraint failure, such as a duplicate id, comes back from insert as -1 rather
            // than as an exception, so both that case and a thrown exception end as false.
            rowId = db.insert("employee", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return rowId != -1;
    }

    public ArrayList<LocationInfo> getLocations() {
        ArrayList<LocationInfo> locations_list = new ArrayList<>();
        try {
            if (geoTagHandler != null) {
                db = geoTagHandler.getReadableDatabase();
                db.enableWriteAheadLogging();
                Cursor cursor = db.rawQuery("SELECT * FROM employee", null);
                // moveToFirst is false on an empty table, so the loop is skipped and an empty list
                // is returned.
                if (cursor.moveToFirst()) {
                    do {
                        LocationInfo locationInfo = new LocationInfo();
                        // The integer id is turned into a string, so 7 becomes "7".
                        locationInfo.setId("" + cursor.getInt(cursor.getColumnIndex("id")));
                        locationInfo.setAddress("" + cursor.getString(cursor.getColumnIndex("file")));
                        locationInfo.setLat(cursor.getString(cursor.getColumnIndex("latitude")));
                        locationInfo.setLongi(cursor.getString(cursor.getColumnIndex("longitude")));
                        locationInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                        locationInfo.setFile(cursor.getString(cursor.getColumnIndex("file")));

                        locations_list.add(locationInfo);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A read failure is only logged, and any rows added before it stay in the returned
            // list.
            e.printStackTrace();
        }
        db.close();
        return locations_list;
    }
}
