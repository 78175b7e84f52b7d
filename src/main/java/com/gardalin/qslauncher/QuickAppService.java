/*
 * Runs the Quick Settings tile. On a click it loads the saved apps in the order chosen in the
 * settings. It then drops from the database and the list any app whose package is no longer
 * installed. If exactly one app remains it is launched directly; otherwise a QuickAppDialog is
 * shown. Adding the tile makes it active and opens the selection screen, and clicks on a locked
 * device are only logged.
 */
package com.gardalin.qslauncher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.gardalin.qslauncher.dao.AppDao;
import com.gardalin.qslauncher.model.entity.App;
import com.gardalin.qslauncher.utils.DatabaseHelper;
import com.gardalin.qslauncher.utils.PrefsUtility;
import com.gardalin.qslauncher.utils.Utils;

import java.util.Iterator;
import java.util.List;

public class QuickAppService extends TileService {
    private final String LOG = getClass().getName();

    @Override
    public void onClick() {

        if (!isLocked()) {
            PrefsUtility prefs = new PrefsUtility(this);
            AppDao appDao = DatabaseHelper.getAppDatabase(this).appDao();
            PackageManager pm = getPackageManager();
            List<App> apps;

            // Order choice 1 sorts by label; any other value sorts by usage count.
            if (prefs.getOrderChoice() == 1) {
                apps = appDao.getByLabel();
            } else {
                apps = appDao.getByCount();
            }

            // Check if an app in database is uninstalled (or manually in debug mode).
            // If so, removes it from db and from list.
            Iterator<App> it = apps.iterator();
            while (it.hasNext()) {
                App app = it.next();
                // Deletes by package, so every saved row with that package goes.
                if (!Utils.isPackageInstalled(app.getPkg(), pm)) {
                    appDao.removeAppByPkg(app.getPkg());
                    it.remove();
                }
            }

            // With a single app, its count is incremented and stored, then it launches and the
            // shade collapses.
            if (apps.size() == 1) {
                Log.d(LOG, "Single App");
                int cnt = apps.get(0).getCount();
                App app = apps.get(0);
                app.setCount(cnt + 1);
                appDao.updateApp(app);
                startActivityAndCollapse(pm.getLaunchIntentForPackage(apps.get(0).getPkg()));
            } else {
                QuickAppDialog msg = new QuickAppDialog();
                msg.setCtx(this);
                msg.setPrefs(prefs);
                msg.setPm(pm);
                // With no apps left the dialog offers the selection screen; otherwise it receives
                // the list and the DAO.
                if (apps.size() < 1) {
                    msg.setSelected(false);
                } else {
                    msg.setApps(apps);
                    msg.setAppDao(appDao);
                    msg.setSelected(true);
                }
                // The fragment is never attached; onCreateDialog is called directly with a null
                // bundle, and the dialog it returns is shown by the tile.
                showDialog(msg.onCreateDialog(null));
            }

        } else {
            Log.d(LOG, "Device is locked");
        }
    }

    @Override
    public void onTileAdded() {
        Tile qs = getQsTile();
        qs.setState(Tile.STATE_ACTIVE);
        qs.updateTile();
        Intent i = new Intent(this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
