/*
 * Wraps the default shared preferences for four settings. The constructor reads each setting into
 * a field once, and the getters return those cached fields. Each setter updates its field and
 * writes the value back with an asynchronous apply. Values written through another instance after
 * construction are not seen by this one's getters.
 */
package com.gardalin.qslauncher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PrefsUtility {
    private final String LOG = getClass().getName();

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private int themeChoice;
    private int orderChoice;
    private boolean firstTime;
    private boolean showDialogFrame;

    public PrefsUtility(Context context) {
        Log.i(LOG, "PrefsUtility");
        this.context = context;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A single editor is kept for the object's lifetime and reused by every setter.
        prefsEditor = prefs.edit();

        // Defaults apply when a key has never been saved: both choices start at 0 and both flags
        // start true, so a fresh install reports first time.
        themeChoice = prefs.getInt("themeChoice", 0);
        orderChoice = prefs.getInt("orderChoice", 0);
        firstTime = prefs.getBoolean("firstTime", true);
        showDialogFrame = prefs.getBoolean("showDialogFrame", true);
    }

    public int getThemeChoice() {
        return themeChoice;
    }

    public void setThemeChoice(int themeChoice) {
        this.themeChoice = themeChoice;
        prefsEditor.putInt("themeChoice", themeChoice).apply();
    }

    public int getOrderChoice() {
        return orderChoice;
    }

    public void setOrderChoice(int orderChoice) {
        this.orderChoice = orderChoice;
        prefsEditor.putInt("orderChoice", orderChoice).apply();
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
        prefsEditor.putBoolean("firstTime", firstTime).apply();
    }

    public boolean isShowDialogFrame() {
        return showDialogFrame;
    }

    public void setShowDialogFrame(boolean showDialogFrame) {
        this.showDialogFrame = showDialogFrame;
        prefsEditor.putBoolean("showDialogFrame", showDialogFrame).apply();
    }
}
