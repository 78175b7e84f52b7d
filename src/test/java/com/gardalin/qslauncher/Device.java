package com.gardalin.qslauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.gardalin.qslauncher.dao.AppDao;
import com.gardalin.qslauncher.model.entity.App;
import com.gardalin.qslauncher.model.database.AppDatabase;
import com.gardalin.qslauncher.utils.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Test helper: the device around the app, as Robolectric plays it.
 */
final class Device {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs an app with an icon, a label and a launcher activity, as a device holds it.
     */
    private static void install(String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = true;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        // Tests expect launches to start e.g. "com.example.zoom.Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    static AppDao dao() {
        return DatabaseHelper.getAppDatabase(app()).appDao();
    }

    /**
     * Saves a pick straight into the app's database, as an earlier save left it.
     */
    static void save(App... apps) {
        dao().addAppList(Arrays.asList(apps));
    }

    /**
     * A device with three launchable apps and an empty database: DatabaseHelper keeps one
     * database per process, so each test gets a new one.
     */
    static void prepare() throws Exception {
        install("com.example.zoom", "Zoom");
        // Lower-case "alarm" sorts after "Zoom" in a case-sensitive order, which the tests rely
        // on.
        install("com.example.alarm", "alarm");
        install("com.example.beta", "Beta");
        // Clears the static appDatabase field by reflection; closing the old database first
        // releases its connection before the field is nulled.
        Field field = DatabaseHelper.class.getDeclaredField("appDatabase");
        field.setAccessible(true);
        AppDatabase database = (AppDatabase) field.get(null);
        if (database != null) {
            database.close();
        }
        field.set(null, null);
    }

    /**
     * Starts the app through its manifest's launcher entry; the scan runs at once.
     */
    static HomeActivity launch() throws Exception {
        // AsyncTask background work runs on the calling thread, so the scan needs no pool thread
        // to finish.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app itself shows in the list beside the installed apps, so it needs an icon too.
        shadowOf(app().getPackageManager()).setApplicationIcon(app().getPackageName(), new ColorDrawable(Color.BLUE));
        return (HomeActivity) start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /**
     * Starts the activity that an intent names, as the system does.
     */
    static Activity start(Intent intent) throws Exception {
        // Needs an explicit component; an intent without one throws here.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
