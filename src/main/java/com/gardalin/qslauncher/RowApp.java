/*
 * Holds one launchable app for the selection list: its icon, label and package, plus a check flag
 * that starts false and changes when the adapter toggles it.
 */
package com.gardalin.qslauncher;

import android.graphics.drawable.Drawable;

public class RowApp{
    private Drawable icon;
    private String title;
    private String pkg;
    private boolean check;

    public RowApp(Drawable icon, String title, String pkg){
        this.icon = icon;
        this.title = title;
        this.pkg = pkg;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getPkg() {
        return pkg;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) { this.check = check; }
}
