/*
 * Builds Material snackbars tinted by outcome. Each public factory creates a short or long
 * snackbar through one of the two private helpers. It then paints the snackbar view's background
 * with the fixed success, failure or warning colour, or with a colour the caller supplies. The
 * snackbar is returned without being shown, so callers must call show() themselves.
 */
package com.gardalin.qslauncher.utils;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {
    private static final String LOG = "SnackbarUtils";

    /**
     * Parsed once at class load into packed ARGB ints; with no alpha given in the strings, each
     * colour is fully opaque.
     */
    private static final int SUCCESS = Color.parseColor("#009933");
    private static final int FAILURE = Color.parseColor("#ff0000");
    private static final int WARNING = Color.parseColor("#ffbf00");

    @NonNull
    public static Snackbar success(View view, String msg) {
        Log.d(LOG, "success");
        Snackbar snackbar = shortSnackBar(view, msg);
        // Only the background of the snackbar's root view changes; the text and action colours
        // keep the theme's defaults.
        snackbar.getView().setBackgroundColor(SUCCESS);
        return snackbar;
    }

    @NonNull
    public static Snackbar successLong(View view, String msg){
        Log.d(LOG, "successLong");
        Snackbar snackbar = longSnackBar(view, msg);
        snackbar.getView().setBackgroundColor(SUCCESS);
        return snackbar;
    }

    @NonNull
    public static Snackbar failure(View view, String msg) {
        Log.d(LOG, "failure");
        Snackbar snackbar = shortSnackBar(view, msg);
        snackbar.getView().setBackgroundColor(FAILURE);
        return snackbar;
    }

    @NonNull
    public static Snackbar failureLong(View view, String msg){
        Log.d(LOG, "failureLong");
        Snackbar snackbar = longSnackBar(view, msg);
        snackbar.getView().setBackgroundColor(FAILURE);
        return snackbar;
    }

    @NonNull
    public static Snackbar warning(View view, String msg) {
        Log.d(LOG, "warning");
        Snackbar snackbar = shortSnackBar(view, msg);
        snackbar.getView().setBackgroundColor(WARNING);
        return snackbar;
    }

    @NonNull
    public static Snackbar warningLong(View view, String msg){
        Log.d(LOG, "warningLong");
        Snackbar snackbar = longSnackBar(view, msg);
        snackbar.getView().setBackgroundColor(WARNING);
        return snackbar;
    }

    @NonNull
    public static Snackbar custom(View view, String msg, @ColorInt int color) {
        Log.d(LOG, "custom");
        Snackbar snackbar = shortSnackBar(view, msg);
        snackbar.getView().setBackgroundColor(color);
        return snackbar;
    }

    @NonNull
    public static Snackbar customLong(View view, String msg, @ColorInt int color){
        Log.d(LOG, "customLong");
        Snackbar snackbar = longSnackBar(view, msg);
        snackbar.getView().setBackgroundColor(color);
        return snackbar;
    }


    @NonNull
    private static Snackbar shortSnackBar(View view, String msg){
        Log.d(LOG, "shortSnackBar");
        return Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
    }

    @NonNull
    private static Snackbar longSnackBar(View view, String msg){
        Log.d(LOG, "longSnackBar");
        return Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
    }
}
