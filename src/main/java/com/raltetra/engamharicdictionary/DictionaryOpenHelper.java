/*
 * Opens a ready-made SQLite file at a path the caller supplies, in read-write mode. onCreate and
 * onUpgrade do nothing, so this helper never creates or migrates a schema.
 */
package com.raltetra.engamharicdictionary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DictionaryOpenHelper extends SQLiteOpenHelper {

private final Context context;
/**
 * Static, so the name passed to the most recent constructor call is used by every instance.
 */
private static String databaseName;
private String databasePath;

public DictionaryOpenHelper(Context context, String dbName, String dbPath) {
    super(context, dbName, null, 1);
    this.context = context;
    DictionaryOpenHelper.databaseName = dbName;
    this.databasePath = dbPath;
}

@Override
public void onCreate(SQLiteDatabase db) {
    //Do nothing
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    //Do nothing

}

public SQLiteDatabase openDatabase() {
    SQLiteDatabase db = null;
    try {
        // The path and name are joined with no separator, so databasePath must end with one, e.g.
        // "dir/" + "words.db". If opening fails, the stack trace is printed and null is returned.
        db = SQLiteDatabase.openDatabase(this.databasePath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return db;
}

}
