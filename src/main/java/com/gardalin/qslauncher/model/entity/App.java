package com.gardalin.qslauncher.model.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One app picked for the tile; pkg identifies the row, count is how often the tile launched it.
 */
@Entity
public class App {
    private String label;
    /**
     * pkg is the primary key, so the same package can be stored only once.
     */
    @PrimaryKey
    @NonNull
    private String pkg;
    private int count;

    public App(String label, @NonNull String pkg, int count) {
        this.label = label;
        this.pkg = pkg;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    @NonNull
    public String getPkg() {
        return pkg;
    }

    public int getCount() {
        return count;
    }

    /**
     * Only count changes after construction; label and pkg stay as built.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
