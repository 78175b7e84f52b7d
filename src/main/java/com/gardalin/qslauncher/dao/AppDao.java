/*
 * Room queries over the App table of saved picks: reads in three orders, inserts a list, updates
 * or deletes one row, and clears every row.
 */
package com.gardalin.qslauncher.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.gardalin.qslauncher.model.entity.App;

import java.util.List;

@Dao
public interface AppDao {
    @Query("SELECT * FROM App")
    List<App> getAll();

    /**
     * SQLite's default binary collation sorts uppercase first, so "Zoom" comes before "alarm".
     */
    @Query("SELECT * FROM App ORDER BY label")
    List<App> getByLabel();

    /**
     * Most launched first.
     */
    @Query("SELECT * FROM App ORDER BY count DESC")
    List<App> getByCount();

    @Insert
    void addAppList(List<App> apps);

    @Update
    void updateApp(App app);

    @Delete
    void removeApp(App app);

    @Query("DELETE FROM App WHERE pkg = :pkg")
    void removeAppByPkg(String pkg);

    @Query("DELETE FROM App")
    void removeAllApp();
}
