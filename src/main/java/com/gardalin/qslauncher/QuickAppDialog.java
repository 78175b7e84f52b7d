/*
 * Builds the quick-launch dialog from state pushed in through setters rather than fragment
 * arguments. The state is the context and preferences, plus the saved apps and DAO when selected
 * is true. onCreateDialog takes the theme and the optional title and icon from the preferences. It
 * then either lists the apps or asks whether to open the selection screen. Tapping a listed app
 * raises its stored count before launching it. The setters have to be called before
 * onCreateDialog, because it reads ctx and prefs directly.
 */
package com.gardalin.qslauncher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gardalin.qslauncher.dao.AppDao;
import com.gardalin.qslauncher.model.entity.App;
import com.gardalin.qslauncher.utils.PrefsUtility;

import java.util.List;

public class QuickAppDialog extends DialogFragment {
    private Context ctx;

    /**
     * Picks the dialog body; apps and appDao are read only when it is true.
     */
    private boolean selected;
    private PrefsUtility prefs;

    private AlertDialog.Builder alertBuilder;
    private List<App> apps;
    private AppDao appDao;
    private PackageManager pm;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces any value given through setPm with the context's own package manager.
        pm = ctx.getPackageManager();

        // Only theme choice 2 uses the framework Material alert theme; every other value uses the
        // default builder theme.
        if (prefs.getThemeChoice() == 2){
            alertBuilder = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            alertBuilder = new AlertDialog.Builder(ctx);
        }

        // The title and logo appear only when the frame preference is on.
        if (prefs.isShowDialogFrame()) {
            alertBuilder.setTitle(R.string.qs_dialog_title)
                    .setIcon(R.drawable.ic_logo);
        }

        if (selected) {
            selectedApps();
        } else {
            noSelectedApps();
        }

        return alertBuilder.create();
    }

    /**
     * Yes opens the selection screen and No cancels the dialog.
     */
    private void noSelectedApps() {
        alertBuilder.setMessage(R.string.no_apps_selected)
                .setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(ctx, HomeActivity.class);
                        // Needed because ctx may be a non-Activity context, such as the tile
                        // service.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(i);
                    }
                })
                .setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
    }

    private void selectedApps() {

        // Labels are copied in list order, so a tapped index points straight back into apps.
        CharSequence[] appsList = new CharSequence[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            appsList[i] = apps.get(i).getLabel();
        }
        alertBuilder.setItems(appsList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                // The count is read, incremented and stored through updateApp before the app is
                // launched.
                int count = apps.get(index).getCount();
                App app = apps.get(index);
                app.setCount(count + 1);
                appDao.updateApp(app);
                // The launch intent is looked up only at the moment of the tap.
                ctx.startActivity(pm.getLaunchIntentForPackage(apps.get(index).getPkg()));
            }
        });
        // Lets the user reopen the selection screen from a populated dialog as well.
        alertBuilder.setPositiveButton(R.string.go_to_app, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(ctx, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
            }
        });
    }

    /**
     * The setters only store references; nothing is copied or checked.
     */
    public void setPrefs(PrefsUtility prefs) {
        this.prefs = prefs;
    }

    public void setAppDao(AppDao appDao) {
        this.appDao = appDao;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }

    public void setPm(PackageManager pm) {
        this.pm = pm;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
