/*
 * Stores schedule entries in the SQLite database FlashOnCall, table time_date, with one row per
 * FlashProfile and its time and date bounds kept as text. Each method opens the database, does its
 * work and closes it again, so no connection is held between calls. Strings are saved as given;
 * CallReceiver later parses them as yyyy-MM-dd dates and h:mm a times.
 */
package com.melsavik.advanced.flashoncall.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melsavik.advanced.flashoncall.model.FlashProfile;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context){
        super(context, "FlashOnCall", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_LIST_TABLE = "CREATE TABLE time_date(id INTEGER PRIMARY KEY,timefrom TEXT,timeto TEXT,datefrom TEXT,dateto TEXT)";
        db.execSQL(CREATE_LIST_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, losing all saved entries, and then recreates it
        // empty.
        db.execSQL("DROP TABLE IF EXISTS time_date");
        onCreate(db);
    }

    public void insertEntry(FlashProfile profile){
        SQLiteDatabase db = this.getWritableDatabase();
        // id is not put, so SQLite assigns it; the profile's own id is ignored here.
        ContentValues values = new ContentValues();
        values.put("timefrom", profile.getTimeFrom());
        values.put("timeto", profile.getTimeTo());
        values.put("datefrom", profile.getDateFrom());
        values.put("dateto", profile.getDateTo());
        System.out.println("DATE: " + profile.getDateFrom() + " " + "TIME: " + profile.getTimeFrom() + " ID: " + profile.getId());
        db.insert("time_date", null, values);
        db.close();
    }

    public void deleteEntry(FlashProfile profile){
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the id, which loadEntries fills from the id column; matching no row deletes
        // nothing.
        db.delete("time_date", "id = ?", new String[]{ String.valueOf(profile.getId()) });
        System.out.println("Item Deleted: " + String.valueOf(profile.getId()));
        db.close();
    }

    // Entries are returned newest first.
    public List<FlashProfile> loadEntries(){
        List<FlashProfile> list = new ArrayList<>();
        String select = "SELECT * FROM time_date";

        // SELECT * returns columns in CREATE order, so indexes 0 to 4 below are id, timefrom,
        // timeto, datefrom and dateto.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(select, null);
        // An empty table makes moveToLast false and yields an empty list.
        if(cursor.moveToLast()){
            do {
                FlashProfile profile = new FlashProfile();
                // id is an INTEGER column, read as a string and parsed back.
                profile.setId(Integer.parseInt(cursor.getString(0)));
                profile.setTimeFrom(cursor.getString(1));
                profile.setTimeTo(cursor.getString(2));
                profile.setDateFrom(cursor.getString(3));
                profile.setDateTo(cursor.getString(4));
                list.add(profile);
            } while(cursor.moveToPrevious());
        }
        cursor.close();
        db.close();

        return list;
    }

}
