/*
 * Room database with the App entity as its one table, at schema version 1; appDao hands out its
 * queries.
 */
package com.gardalin.qslauncher.model.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.gardalin.qslauncher.dao.AppDao;
import com.gardalin.qslauncher.model.entity.App;

@Database(entities = {App.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract AppDao appDao();
}
