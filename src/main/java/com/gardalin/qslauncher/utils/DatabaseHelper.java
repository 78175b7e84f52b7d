/*
 * Lazily builds one Room database the first time it is requested and returns that same instance on
 * every later call.
 */
package com.gardalin.qslauncher.utils;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;

import com.gardalin.qslauncher.R;
import com.gardalin.qslauncher.model.database.AppDatabase;

public class DatabaseHelper {
    private static final String LOG = "DatabaseHelper";
    private static AppDatabase appDatabase;

    /**
     * Synchronized so that concurrent first calls cannot each build a separate database.
     */
    public synchronized static AppDatabase getAppDatabase(Context context) {
        Log.d(LOG, "getAppDatabase");
        if (appDatabase == null) {
            appDatabase = Room.databaseBuilder(context, AppDatabase.class,
                    context.getResources().getString(R.string.db_name))
                    .allowMainThreadQueries()
                    .build();
            Log.i(LOG, "Instantiated App Database");
        }

        return appDatabase;
    }
}
