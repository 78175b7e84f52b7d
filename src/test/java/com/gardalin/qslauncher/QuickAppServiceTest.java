/*
 * Robolectric tests of the quick settings tile service: adding the tile, and what a click does
 * with zero, one or several saved apps, under the order, frame and theme settings, with stale
 * saved apps and on a locked device. Each test binds the freshly created service to the Panel
 * below, calls the tile through the returned binder, then reads the dialog, the next started
 * activity and the stored counts.
 */
package com.gardalin.qslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.IQSTileService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.ContextThemeWrapper;

import com.gardalin.qslauncher.model.entity.App;
import com.gardalin.qslauncher.utils.PrefsUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickAppServiceTest {

    /**
     * Plays the system's quick settings panel, which hands the tile service its IQSService;
     * Robolectric's ShadowTileService holds the tile and the lock state.
     */
    private static class Panel extends IQSService.Stub {
        /**
         * Each getTile call hands back a new Tile; the other calls record nothing.
         */
        @Override public Tile getTile(IBinder token) { return new Tile(); }
        @Override public void updateQsTile(Tile tile, IBinder token) { }
        @Override public void updateStatusIcon(IBinder token, Icon icon, String description) { }
        @Override public void onShowDialog(IBinder token) { }
        @Override public void onStartActivity(IBinder token) { }
        @Override public void startActivity(IBinder token, PendingIntent intent) { }
        @Override public boolean isLocked() { return false; }
        @Override public boolean isSecure() { return false; }
        @Override public void startUnlockAndRun(IBinder token) { }
        @Override public void onDialogHidden(IBinder token) { }
        @Override public void onStartSuccessful(IBinder token) { }
    }

    /** Records the tile state last published to the panel with updateTile. */
    @Implements(Tile.class)
    public static class PublishedTile {
        /**
         * Static, so it can outlive a test; -1 means nothing was published yet, and the test that
         * reads it resets it first.
         */
        static int state = -1;
        @RealObject private Tile tile;

        @Implementation
        protected void updateTile() {
            // Copies the state the service set on the tile at the moment it is published.
            state = tile.getState();
        }
    }

    private QuickAppService service;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        service = Robolectric.buildService(QuickAppService.class).create().get();
    }

    /** Binds the tile as the panel does and returns what the panel calls. */
    private IQSTileService bound() {
        Bundle extras = new Bundle();
        // TileService takes the panel and its token from these two extras when bound.
        extras.putBinder(TileService.EXTRA_SERVICE, new Panel());
        extras.putBinder(TileService.EXTRA_TOKEN, new Binder());
        Intent intent = new Intent(TileService.ACTION_QS_TILE)
                .setClass(Device.app(), QuickAppService.class).putExtras(extras);
        // The binder lives in this process, so asInterface returns it directly and calls reach the
        // service without IPC.
        return IQSTileService.Stub.asInterface(service.onBind(intent));
    }

    /** Clicks the tile and returns the dialog it shows, if any. */
    private AlertDialog click() throws Exception {
        // Binds afresh and clicks with a new token; idling lets the click and any dialog it shows
        // run.
        bound().onClick(new Binder());
        shadowOf(Looper.getMainLooper()).idle();
        // The latest alert dialog of this test, or null if none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // Pops the next recorded start, so each start is read once; null means nothing was
        // started.
        Intent intent = shadowOf(Device.app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static int count(String pkg) {
        for (App app : Device.dao().getAll()) {
            if (app.getPkg().equals(pkg)) {
                return app.getCount();
            }
        }
        return -1;
    }

    @Test
    @Config(shadows = PublishedTile.class)
    public void addingTileActivatesItAndOpensHome() throws Exception {
        PublishedTile.state = -1;
        bound().onTileAdded();
        shadowOf(Looper.getMainLooper()).idle();

        // The tile becomes active both on the service and in what was published, and adding it
        // opens home.
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());
        assertEquals(Tile.STATE_ACTIVE, PublishedTile.state);
        assertEquals(HomeActivity.class.getName(), nextStarted());
    }

    @Test
    public void oneSavedAppIsLaunchedAtOnceAndCounted() throws Exception {
        Device.save(new App("Zoom", "com.example.zoom", 4));

        // With one saved app no chooser appears: its launcher activity starts and its count goes
        // from 4 to 5.
        assertNull(click());
        assertEquals("com.example.zoom.Main", nextStarted());
        assertEquals(5, count("com.example.zoom"));
    }

    @Test
    public void chooserLaunchesPickCountsItAndOffersHome() throws Exception {
        Device.save(new App("Zoom", "com.example.zoom", 1), new App("Beta", "com.example.beta", 7));
        AlertDialog dialog = click();

        // With no order set, items list by count, highest first: Beta 7, then Zoom 1.
        assertArrayEquals(new CharSequence[] {"Beta", "Zoom"}, shadowOf(dialog).getItems());
        // Item 1 is Zoom: it starts, its count goes from 1 to 2 and Beta stays at 7.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("com.example.zoom.Main", nextStarted());
        assertEquals(2, count("com.example.zoom"));
        assertEquals(7, count("com.example.beta"));

        dialog = click();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());
    }

    @Test
    public void orderChoiceOneListsByLabelOtherByCount() throws Exception {
        Device.save(new App("Zoom", "com.example.zoom", 9), new App("Beta", "com.example.beta", 0),
                new App("alarm", "com.example.alarm", 5));
        // Default order by count: Zoom 9, alarm 5, Beta 0.
        assertArrayEquals(new CharSequence[] {"Zoom", "alarm", "Beta"}, shadowOf(click()).getItems());

        new PrefsUtility(Device.app()).setOrderChoice(1);
        // Order 1 sorts by label with uppercase first, so alarm comes last.
        assertArrayEquals(new CharSequence[] {"Beta", "Zoom", "alarm"}, shadowOf(click()).getItems());
    }

    @Test
    public void frameSwitchShowsTitleAndLogoOnlyWhileOn() throws Exception {
        Device.save(new App("Zoom", "com.example.zoom", 0), new App("Beta", "com.example.beta", 0));
        AlertDialog dialog = click();
        // With the frame on, as by default, the chooser has a title and the logo icon; off, both
        // go.
        assertEquals("Quick apps", shadowOf(dialog).getTitle().toString());
        assertEquals(R.drawable.ic_logo, shadowOf(dialog).getIconId());

        new PrefsUtility(Device.app()).setShowDialogFrame(false);
        dialog = click();
        assertEquals("", shadowOf(dialog).getTitle().toString());
        assertEquals(0, shadowOf(dialog).getIconId());
    }

    @Test
    public void themeChoiceTwoGivesDarkAlertOtherDefault() throws Exception {
        Device.save(new App("Zoom", "com.example.zoom", 0), new App("Beta", "com.example.beta", 0));
        int dark = android.R.style.Theme_Material_Dialog_Alert;
        // The dialog's context is a ContextThemeWrapper whose theme id shows the style it was
        // built with; by default it is not the dark alert theme.
        assertNotEquals(dark, ((ContextThemeWrapper) click().getContext()).getThemeResId());

        new PrefsUtility(Device.app()).setThemeChoice(2);
        assertEquals(dark, ((ContextThemeWrapper) click().getContext()).getThemeResId());
    }

    @Test
    public void noSavedAppsOffersHomeOrCloses() throws Exception {
        AlertDialog dialog = click();
        // No saved apps gives a question instead of a list; its negative button only closes it and
        // starts nothing.
        assertEquals("No apps selected. Choose some now?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());

        click().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());
    }

    @Test
    public void savedAppsUninstalledOrDisabledAreDeletedAndNotOffered() throws Exception {
        // Disables alarm in the installed package data while leaving it installed.
        shadowOf(Device.app().getPackageManager()).getInternalMutablePackageInfo("com.example.alarm")
                .applicationInfo.enabled = false;
        Device.save(new App("Zoom", "com.example.zoom", 1), new App("Beta", "com.example.beta", 3),
                new App("alarm", "com.example.alarm", 5), new App("Gone", "com.example.gone", 4));

        // Only Zoom and Beta are offered, by count; disabled alarm and uninstalled Gone are also
        // deleted from the database.
        assertArrayEquals(new CharSequence[] {"Beta", "Zoom"}, shadowOf(click()).getItems());
        assertEquals(2, Device.dao().getAll().size());
        assertEquals(-1, count("com.example.alarm"));
    }

    @Test
    public void lockedDeviceDoesNothing() throws Exception {
        Device.save(new App("Zoom", "com.example.zoom", 0));
        shadowOf(service).setLocked(true);

        // While locked a click shows no dialog, starts nothing and leaves the count at 0.
        assertNull(click());
        assertNull(nextStarted());
        assertEquals(0, count("com.example.zoom"));
    }
}
