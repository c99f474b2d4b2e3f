/*
 * Backs the App Manager's RecyclerView with two lists: every loaded app, and the subset a search
 * kept, which is the list rows bind to. Check boxes keep their state in Prefs rather than in the
 * adapter, so a selection survives view recycling, filtering and reloads, and each change is
 * announced with an UninstallQueueEvent. Filtering goes through Android's Filter, whose publish
 * step replaces the shown subset and posts a SearchResultsEvent saying whether nothing matched.
 */
package com.BeldaVex.SpeedBoostLite.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeldaVex.SpeedBoostLite.R;
import com.BeldaVex.SpeedBoostLite.activity.manager.model.AppInfo;
import com.BeldaVex.SpeedBoostLite.events.SearchResultsEvent;
import com.BeldaVex.SpeedBoostLite.events.UninstallQueueEvent;
import com.settings.store.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the loaded apps, or those a search kept. A row's check box is the pref "AppManager" +
 * package name, which the activity clears before it uninstalls that package.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> implements Filterable {
    /**
     * The caller's list itself, not a copy, so clear() empties the caller's list too.
     */
    private final List<AppInfo> apps;
    /**
     * Rows and positions index into this list, not into apps.
     */
    private final List<AppInfo> shownApps;

    public AppListAdapter(List<AppInfo> apps) {
        this.apps = apps;
        // Starts as every app, so the list shows everything before any search runs.
        this.shownApps = new ArrayList<>(apps);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final TextView version;
        final TextView size;
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.appIcon);
            label = itemView.findViewById(R.id.appLabel);
            version = itemView.findViewById(R.id.appVersion);
            size = itemView.findViewById(R.id.appSize);
            check = itemView.findViewById(R.id.appCheck);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = shownApps.get(position);
        // Key for this row's check state, e.g. "AppManagercom.example.camera"; getSelectedPackages
        // builds the same string to read it back.
        String key = "AppManager" + app.getPackageName();

        holder.icon.setImageDrawable(app.getIcon());
        holder.label.setText(app.getLabel());
        holder.version.setText(app.getVersionName());
        holder.size.setText(Formatter.formatShortFileSize(holder.itemView.getContext(), app.getSize()));

        // The listener is detached while the recycled box takes this app's state.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(Prefs.getBoolean(key, false));
        // Each bind installs a fresh listener capturing this row's key, so a recycled holder
        // writes to the app it now shows, not the one it showed before.
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            // SharedPreferences.apply updates the in-memory values at once, so a count taken
            // straight after sees the change even before the disk write.
            Prefs.putBoolean(key, checked);
            // Tells subscribers the selection changed so they can recount it.
            EventBus.getDefault().post(new UninstallQueueEvent());
        });
    }

    @Override
    public int getItemCount() {
        return shownApps.size();
    }

    /**
     * The package names of the checked apps, in list order.
     */
    public List<String> getSelectedPackages() {
        List<String> selected = new ArrayList<>();
        // Walks apps, not shownApps, so an app checked and then hidden by a search still counts as
        // selected.
        for (AppInfo app : apps) {
            if (Prefs.getBoolean("AppManager" + app.getPackageName(), false)) {
                selected.add(app.getPackageName());
            }
        }
        return selected;
    }

    public int getSelectedCount() {
        // Rebuilds the whole selection on each call, so every count costs one pass over all apps
        // and one Prefs read per app.
        return getSelectedPackages().size();
    }

    public void clear() {
        // Both lists are emptied; notifyDataSetChanged then makes the RecyclerView drop its rows.
        apps.clear();
        shownApps.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the apps whose lower-cased label contains the query, which the caller has already
     * lower-cased; "" keeps them all.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                List<AppInfo> matches = new ArrayList<>();
                // Reads a snapshot of apps because performFiltering runs on the Filter's worker
                // thread, while the main thread may change the list.
                for (AppInfo app : new ArrayList<>(apps)) {
                    // Example: query "cam" matches "Camera Plus", lower-cased to "camera plus";
                    // the query "" matches every label, since any string contains it.
                    if (app.getLabel().toLowerCase().contains(query)) {
                        matches.add(app);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // publishResults runs on the main thread, so the shown list and the RecyclerView
                // refresh happen together there.
                shownApps.clear();
                shownApps.addAll((List<AppInfo>) results.values);
                notifyDataSetChanged();
                // The flag is true when nothing matched, e.g. for the query "zzz"; subscribers use
                // it to show or hide a no-results view.
                EventBus.getDefault().post(new SearchResultsEvent(shownApps.isEmpty()));
            }
        };
    }
}
