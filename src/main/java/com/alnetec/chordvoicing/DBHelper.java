/*
 * Keeps a local SQLite copy of the bundled guitarchord.db current and opens it read-write into the
 * static DB used across the app. On first run the constructor copies the asset; otherwise it
 * re-copies the asset when the stored version row is below DB_VER. Either copy is followed by
 * writing a version table, and the connection opened at the end stays open until closeDB.
 * dataBackup copies the database file into a ChordVoicing folder on external storage.
 */
package com.alnetec.chordvoicing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DB controls
 */
class DBHelper {

    private Context mContext;
    /**
     * Shared connection. checkVER and makeVer also assign and close it, so it is usable only after
     * the constructor returns.
     */
    static SQLiteDatabase DB;

    private static String DB_NAME = "guitarchord.db";
    private static String DB_PATH;
    private File dbFile;
    /**
     * Raising this makes existing installs replace their database with the asset on the next
     * construction.
     */
    private int DB_VER = 2;

    DBHelper(Context context) {
        this.mContext = context;
        DB_PATH = "data/data/" + mContext.getPackageName() + "/databases/";

        File dir = new File(DB_PATH);
        dir.mkdirs();

        dbFile = new File(DB_PATH + DB_NAME);

        // Example: a stored version of 1 with DB_VER 2 makes checkVER true, so the file is
        // replaced and a version row of 2 is written; a stored 2 leaves the file untouched.
        if (dbFile.exists()) {//exist
            if (checkVER()) {
                updateDB();
                makeVer();
            }
        } else {//copy from assets

            try {
                dbFile.createNewFile();

                InputStream is = mContext.getAssets().open(DB_NAME);
                FileOutputStream fos = new FileOutputStream(dbFile);
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read stops returning a positive count.
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }

                fos.flush();
                fos.close();
                is.close();
            } catch (IOException ignored) {
            }
            // The version table is created only after the copy, because makeVer writes into the
            // copied file.
            makeVer();
        }
        DB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    private void updateDB() {
        dbFile.delete();
        try {
            dbFile.createNewFile();

            InputStream is = mContext.getAssets().open(DB_NAME);
            FileOutputStream fos = new FileOutputStream(dbFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }

            fos.flush();
            fos.close();
            is.close();
        } catch (IOException ignored) {
        }
    }

    private void makeVer() {
        DB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        // Plain CREATE TABLE, so this runs only on a freshly copied file.
        DB.execSQL("CREATE TABLE version ( _id INTEGER);");
        DB.execSQL("INSERT INTO version VALUES (" + DB_VER + ");");
        DB.close();
    }

    private boolean checkVER() {
        DB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor c = DB.rawQuery("SELECT _id FROM `version` ;", null);
        // Only the first row's _id is read, as the installed version.
        c.moveToFirst();

        int ver = c.getInt(0);
        c.close();
        DB.close();
        return DB_VER > ver;
    }

    void closeDB() {
        DB.close();
    }

    /**
     * Copies the database file byte for byte while DB may still be open; IO failures are printed
     * and otherwise ignored.
     */
    void dataBackup() {

        File file = new File(DB_PATH + DB_NAME);
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        File externalDir = new File(sdPath, "ChordVoicing");
        File newFile = new File(externalDir, DB_NAME);

        try {
            externalDir.mkdirs();
            newFile.createNewFile();

            InputStream is = new FileInputStream(file);
            FileOutputStream os = new FileOutputStream(newFile);

            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }

            os.flush();

            os.close();
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
