/*
 * Shows the RowApp rows as an icon, a title and a checkbox. Tapping a row flips its check in the
 * backing list, switches the title between bold and normal, and refreshes the counter on
 * HomeActivity. The backing list is the same object HomeActivity reads when saving, so toggles
 * made here are what gets stored.
 */
package com.gardalin.qslauncher;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class RowAppAdapter extends ArrayAdapter<RowApp> {
    private final String LOG = getClass().getName();
    /**
     * Shared with the caller, which reads checks from it through getAppList.
     */
    private final ArrayList<RowApp> appList;
    private final Context ctx;

    protected RowAppAdapter(Context context, ArrayList<RowApp> appList) {

        super(context, R.layout.row_app, appList);
        this.ctx = context;
        this.appList = appList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so each listener binds
        // only to this row's views.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.row_app, parent, false);

        ImageView icon = rowView.findViewById(R.id.appIcon);
        icon.setImageDrawable(appList.get(position).getIcon());

        final TextView title = rowView.findViewById(R.id.appTitle);
        title.setText(appList.get(position).getTitle());

        final CheckBox check = rowView.findViewById(R.id.appCheck);
        check.setChecked(appList.get(position).isCheck());
        // The checkbox ignores touches so that the whole row handles taps.
        check.setClickable(false);
        if (check.isChecked()) {
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(LOG, "Element clicked");
                // The new value comes from the view and is written back to the model, so the state
                // survives scrolling.
                boolean newVal = !check.isChecked();
                check.setChecked(newVal);
                appList.get(position).setCheck(newVal);
                if (newVal) {
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                updateChecked();
            }
        });

        return rowView;
    }

    public ArrayList<RowApp> getAppList() {
        return appList;
    }

    /**
     * Counts by a full pass over the list; an empty list gives 0.
     */
    public int getCheckedCount() {
        int count = 0;
        for (RowApp row : appList) {
            if (row.isCheck()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Only the model and counter change; the caller has to call notifyDataSetChanged to redraw the
     * rows.
     */
    public void deselectAll() {
        for (int i = 0; i < appList.size(); i++) {
            appList.get(i).setCheck(false);
        }
        updateChecked();
    }

    private void updateChecked() {
        // The counter is updated only when the context is HomeActivity.
        if (ctx instanceof HomeActivity) {
            ((HomeActivity) ctx).setTextView(getCheckedCount());
        }
    }

}
