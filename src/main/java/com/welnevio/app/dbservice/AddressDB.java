/*
 * Opens a SQLite database file named address.db at schema version 1 through one shared open
 * helper. Its create and upgrade callbacks run no statements.
 */
package com.welnevio.app.dbservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AddressDB extends SQLiteOpenHelper{
        private static final int DB_VERSION = 1;
        private static final String DB_NAME = "address.db";

        private static AddressDB mInstance = null;

        private AddressDB(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Synchronized so that two threads cannot both build a helper. The context from the first
         * call is the one kept, and contexts passed later are ignored.
         */
        public static synchronized AddressDB getInstance(Context mContext) {
            if(mInstance == null) {
                mInstance = new AddressDB(mContext);
            }

            return mInstance;
        }

        public void onCreate(SQLiteDatabase db){
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
