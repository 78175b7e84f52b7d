/*
 * Builds the screen for choosing which apps the tile offers. A background task lists every
 * installed package that has a launch intent and sorts them by label. It then checks the rows
 * already saved in the app database and deletes saved entries that no longer match a launchable
 * app. The resulting adapter is attached to the list only after the task ends. The save button
 * replaces the whole stored set with the rows checked at that moment. The adapter, DAO and saved
 * list are fields filled in by the task, so the adapter stays null until it finishes.
 */
package com.gardalin.qslauncher;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gardalin.qslauncher.dao.AppDao;
import com.gardalin.qslauncher.model.entity.App;
import com.gardalin.qslauncher.utils.DatabaseHelper;
import com.gardalin.qslauncher.utils.SnackbarUtils;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds this activity so the anonymous task and listeners can use it as a Context without
     * qualifying this.
     */
    private final Context ctx = this;
    private RowAppAdapter adapter;
    private TextView txtCount;
    private AppDao appDao;
    /**
     * Saved App rows loaded from the database; the task prunes them and the save button rebuilds
     * them.
     */
    private List<App> apps;
    /**
     * Set by the first back press and cleared again by a delayed runnable 1500 ms later.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Get installed apps
        new AsyncTask<Void, Void, Void>() {
            // Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
            // thread.
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(ctx);
                progressDialog.setTitle(ctx.getString(R.string.qs_dialog_title));
                progressDialog.setMessage(ctx.getString(R.string.please_wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the spinner stays up until the adapter exists and postInit
                // has run.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                PackageManager pm = ctx.getPackageManager();
                List<ApplicationInfo> packages = pm.getInstalledApplications(0);
                ArrayList<RowApp> appList = new ArrayList<>();
                for (ApplicationInfo packageInfo : packages) {
                    // Keeps only packages with a launcher entry; packages with no launch intent
                    // never become rows.
                    if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                        try {
                            Drawable icon = pm.getApplicationIcon(packageInfo.packageName);
                            String title = pm.getApplicationLabel(packageInfo).toString();
                            String pkg = packageInfo.packageName;
                            appList.add(new RowApp(icon, title, pkg));
                        } catch (PackageManager.NameNotFoundException e) {
                            // A package that vanishes between listing and lookup is skipped, and
                            // its stack trace is printed.
                            e.printStackTrace();
                        }
                    }
                }

                // String.compareTo is case-sensitive, so "Zoom" sorts before "camera" because 'Z'
                // (90) is below 'c' (99).
                Collections.sort(appList, new Comparator<RowApp>() {
                    @Override
                    public int compare(RowApp app1, RowApp app2) {
                        return app1.getTitle().compareTo(app2.getTitle());
                    }
                });

                // Mark saved apps as checked and drop saved apps that are no longer launchable.
                if (appDao == null) {
                    // The DAO is created once and reused by the save button.
                    appDao = DatabaseHelper.getAppDatabase(ctx).appDao();
                }
                apps = appDao.getAll();
                Iterator<App> it = apps.iterator();
                while (it.hasNext()) {
                    boolean exist = false;
                    App app = it.next();
                    for (RowApp row : appList) {
                        // A saved app matches only if both label and package are equal, so an app
                        // whose label has changed loses its saved entry here.
                        if (app.getLabel().equals(row.getTitle()) &&
                                app.getPkg().equals(row.getPkg())) {
                            row.setCheck(true);
                            exist = true;
                            // Stops at the first matching row, so each saved app checks at most
                            // one row.
                            break;
                        }
                    }
                    if (!exist) {
                        appDao.removeApp(app);
                        // Removing through the iterator keeps the in-memory list in step with the
                        // rows deleted from the database.
                        it.remove();
                    }
                }

                // Built off the UI thread but attached to the ListView only in postInit on the UI
                // thread.
                adapter = new RowAppAdapter(ctx, appList);
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                progressDialog.dismiss();
                // Runs after the dialog closes, when adapter, appDao and apps are all set.
                postInit();
            }
        }.execute();
    }

    /**
     * Wires the list, the counter and the save button; it depends on the fields filled in by the
     * background task.
     */
    private void postInit() {
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        txtCount = findViewById(R.id.counter);
        // The counter starts from the rows already checked from the saved set.
        setTextView(adapter.getCheckedCount());

        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the list and the table first, then inserts each checked row with count 0,
                // so saving resets every usage count.
                apps.clear();
                appDao.removeAllApp();
                for (RowApp row : adapter.getAppList()) {
                    if (row.isCheck()) {
                        App app = new App(row.getTitle(), row.getPkg(), 0);
                        apps.add(app);
                    }
                }
                appDao.addAppList(apps);
                SnackbarUtils.success(view, getText(R.string.success_created).toString()).show();
            }
        });
    }

    /**
     * Called from the adapter after each toggle; it appends the number to the label string, so 3
     * checked rows shows the label followed by "3".
     */
    public void setTextView(int count) {
        txtCount.setText(getResources().getString(R.string.count_selected).concat(String.valueOf(count)));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Returning false leaves any navigation item unselected and does nothing else.
        return false;
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window closes every activity in the task through
        // finishAffinity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finishAffinity();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.exit_toast, Toast.LENGTH_SHORT).show();

            // The Handler posts to the UI thread's looper and resets the flag after 1500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 1500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_deselect){
            // Only the in-memory rows are cleared; the database keeps the old set until save is
            // pressed.
            adapter.deselectAll();
            // Rebuilds the visible rows so their checkboxes and bold titles match the cleared
            // model.
            adapter.notifyDataSetChanged();
        }

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        // Every item, handled or not, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
