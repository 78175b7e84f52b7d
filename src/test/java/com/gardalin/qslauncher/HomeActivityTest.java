/*
 * Robolectric tests of the home screen: the apps its scan lists and ticks, toggling, saving and
 * deselecting rows, the settings it opens, and exiting with back. Every test starts from
 * Device.prepare, may seed saved picks through the DAO, then starts the activity with
 * Device.launch and reads row views, the counter, the database and what Robolectric recorded.
 */
package com.gardalin.qslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardalin.qslauncher.model.entity.App;
import com.gardalin.qslauncher.utils.PrefsUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, giving three installed apps and an empty database; saved picks
        // must be added afterwards.
        Device.prepare();
    }

    /** Title and tick of each row on screen, each showing its app's icon. */
    private List<String> rows() {
        ListView list = home.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row must carry a ColorDrawable icon, the kind Device gives each app, this one
            // included.
            assertTrue(((ImageView) row.findViewById(R.id.appIcon)).getDrawable() instanceof ColorDrawable);
            // A ticked row reads as its title plus " +", e.g. "Beta +".
            rows.add(((TextView) row.findViewById(R.id.appTitle)).getText()
                    + (((CheckBox) row.findViewById(R.id.appCheck)).isChecked() ? " +" : ""));
        }
        return rows;
    }

    private String counter() {
        return ((TextView) home.findViewById(R.id.counter)).getText().toString();
    }

    /**
     * Positions count from the top; with the four apps sorted by label, 2 is Zoom and 3 is alarm.
     */
    private View row(int position) {
        return ((ListView) home.findViewById(R.id.listView)).getChildAt(position);
    }

    @Test
    public void launcherListsLaunchableAppsByLabelWithSavedOnesTicked() throws Exception {
        // Gone is saved but not installed, so the scan keeps only Beta, both ticked and stored.
        Device.save(new App("Beta", "com.example.beta", 3),
                new App("Gone", "com.example.gone", 1));
        home = Device.launch();

        // The scan's progress dialog exists but is already dismissed, because the scan ran inline
        // during launch.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        System.out.println("Home screen: " + rows() + " " + counter());
        // Uppercase labels sort before lowercase, so alarm is last; QS Launcher is the one row
        // Device did not install.
        assertEquals(Arrays.asList("Beta +", "QS Launcher", "Zoom", "alarm"), rows());
        assertEquals("Selected apps: 1", counter());
        List<App> saved = Device.dao().getAll();
        assertEquals(1, saved.size());
        assertEquals("com.example.beta", saved.get(0).getPkg());
    }

    @Test
    public void savedAppRelabelledOrNotLaunchableIsDropped() throws Exception {
        PackageInfo lib = new PackageInfo();
        lib.packageName = "com.example.lib";
        lib.applicationInfo = new ApplicationInfo();
        shadowOf(Device.app().getPackageManager()).installPackage(lib);
        // Zoom is saved under a label other than its installed one, and lib has no launcher
        // activity; both are dropped, leaving alarm.
        Device.save(new App("Old name", "com.example.zoom", 0),
                new App("Lib", "com.example.lib", 0), new App("alarm", "com.example.alarm", 2));
        home = Device.launch();

        assertEquals(Arrays.asList("Beta", "QS Launcher", "Zoom", "alarm +"), rows());
        List<App> saved = Device.dao().getAll();
        assertEquals(1, saved.size());
        assertEquals("com.example.alarm", saved.get(0).getPkg());
    }

    @Test
    public void clickOnRowTogglesItsTickAndBoldTitle() throws Exception {
        home = Device.launch();
        // Fetched once and checked after both clicks, so each click must restyle this same view.
        TextView title = row(2).findViewById(R.id.appTitle);

        row(2).performClick();
        assertTrue(((CheckBox) row(2).findViewById(R.id.appCheck)).isChecked());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals("Selected apps: 1", counter());

        row(2).performClick();
        assertFalse(((CheckBox) row(2).findViewById(R.id.appCheck)).isChecked());
        assertEquals(Typeface.NORMAL, title.getTypeface().getStyle());
        assertEquals("Selected apps: 0", counter());
    }

    @Test
    public void saveReplacesStoredPickWithTickedRowsAtCountZero() throws Exception {
        Device.save(new App("Beta", "com.example.beta", 3),
                new App("Zoom", "com.example.zoom", 5));
        home = Device.launch();
        row(2).performClick();
        row(3).performClick();

        home.findViewById(R.id.saveButton).performClick();
        // Runs what the save click posted to the main looper before the database and snackbar are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> saved = new ArrayList<>();
        for (App app : Device.dao().getByLabel()) {
            saved.add(app.getLabel() + " " + app.getPkg() + " " + app.getCount());
        }
        // Beta (count 3) and Zoom (5) start ticked; after unticking Zoom and ticking alarm, the
        // stored rows are exactly the ticked ones at count 0.
        assertEquals(Arrays.asList("Beta com.example.beta 0", "alarm com.example.alarm 0"), saved);
        TextView text = home.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Selection saved", text.getText().toString());
        // The text sits two levels inside the snackbar's own view, whose background holds the
        // colour.
        View bar = (View) text.getParent().getParent();
        assertEquals(0xFF009933, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void deselectAllUnticksEveryRow() throws Exception {
        Device.save(new App("Beta", "com.example.beta", 0),
                new App("Zoom", "com.example.zoom", 0));
        home = Device.launch();

        // Both saved apps start ticked; the menu action clears every tick on screen.
        shadowOf(home).clickMenuItem(R.id.action_deselect);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Beta", "QS Launcher", "Zoom", "alarm"), rows());
        assertEquals("Selected apps: 0", counter());
    }

    @Test
    public void settingsStoreEachChangeAndThemeChangeReopensHome() throws Exception {
        home = Device.launch();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        // The menu only records an intent; Device.start builds and starts the activity it names.
        SettingsActivity settings = (SettingsActivity) Device.start(shadowOf(home).getNextStartedActivity());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);

        // One click turns the frame switch off, as isShowDialogFrame reads false below.
        fragment.findPreference("show_dialog_frame").performClick(fragment.getPreferenceScreen());
        choose(fragment, "order_choice", 1);
        assertFalse(settings.isFinishing());
        choose(fragment, "theme_choice", 1);

        PrefsUtility prefs = new PrefsUtility(Device.app());
        assertFalse(prefs.isShowDialogFrame());
        assertEquals(1, prefs.getOrderChoice());
        // The theme entry at index 1 is stored as 2, while the order entry at index 1 is stored as
        // 1.
        assertEquals(2, prefs.getThemeChoice());
        assertTrue(settings.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens a list preference and picks the entry at index, as a person does. */
    private static void choose(PreferenceFragment fragment, String key, int index) {
        // Idling 100 ms lets the list dialog show before an item is picked; the last idle runs
        // what the pick posted.
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backWarnsFirstAndClosesOnSecondPressWithinDelay() throws Exception {
        home = Device.launch();

        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After 1500 ms the first press has expired, so the second warns again rather than
        // closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // A third press straight after the second is within the delay and finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
