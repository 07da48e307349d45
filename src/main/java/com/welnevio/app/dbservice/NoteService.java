/*
 * Hands out one NoteService instance, created on the first getInstance call and reused on every
 * later call.
 */
package com.welnevio.app.dbservice;

import android.content.Context;

public class NoteService {
    private static Context mContext;
    private static NoteService instance;

    public static NoteService getInstance(Context context) {
        if (instance == null) {
            instance = new NoteService();
        }
        return instance;
    }



}
