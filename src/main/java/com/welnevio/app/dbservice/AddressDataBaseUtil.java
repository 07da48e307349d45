/*
 * Wraps the shared address database helper. It opens readable and writable handles when
 * constructed and runs caller-supplied raw SQL against the readable one.
 */
package com.welnevio.app.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AddressDataBaseUtil {

        private AddressDB dbs = null;
        private SQLiteDatabase dbReadable = null;
        private SQLiteDatabase dbWriteable = null;

        public AddressDataBaseUtil(Context context) {
            dbs = AddressDB.getInstance(context);
            dbReadable = dbs.getReadableDatabase();
            dbWriteable = dbs.getWritableDatabase();
        }

        /*查询地址表*/
        public Cursor queryMultitermRecord(String sql, String []selectionArgs) {
            // The entries of selectionArgs fill the ? placeholders in sql in order. Pass null when
            // the query has none.
            return dbReadable.rawQuery(sql, selectionArgs);
        }

    /**
     * Closes the singleton helper itself, which also affects every other user of
     * AddressDB.getInstance.
     */
    public void closeDB() {
        if(dbs != null) {
            dbs.close();
        }
    }
}
