/*
 * Lists the device's installed non-system apps and lets the user filter them and uninstall the
 * selected ones. On create, an AppListLoader reads and sorts the packages on a background thread
 * into the shared apps list, and its onPostExecute builds the adapter, shows the list and turns on
 * the search item. A click on the bottom button asks the system to uninstall the first selected
 * package, and onActivityResult keeps asking while the adapter reports a selection. When nothing
 * is left selected, it posts a refresh that reloads the list and may show an interstitial ad.
 * Events on EventBus keep the button label, the empty-results view and the list in step.
 */
package com.BeldaVex.SpeedBoostLite.activity.manager;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import analytics.session.tracking.SessionTracker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldaVex.SpeedBoostLite.R;
import com.BeldaVex.SpeedBoostLite.activity.manager.helper.AppStorageHelper;
import com.BeldaVex.SpeedBoostLite.activity.manager.helper.PermissionDialogHelper;
import com.BeldaVex.SpeedBoostLite.activity.manager.model.AppInfo;
import com.BeldaVex.SpeedBoostLite.adapter.AppListAdapter;
import com.BeldaVex.SpeedBoostLite.events.AppListRefreshEvent;
import com.BeldaVex.SpeedBoostLite.events.SearchResultsEvent;
import com.BeldaVex.SpeedBoostLite.events.UninstallQueueEvent;
import com.BeldaVex.SpeedBoostLite.utils.log.AppLogger;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.settings.store.Prefs;
import com.thefinestartist.Base;
import com.thevediogroup.datahelper.utils.AdUtils;
import com.thevediogroup.datahelper.utils.DisplayUtils;
import com.thevediogroup.datahelper.utils.ToastUtils;
import com.thevediogroup.datahelper.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppManagerActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener {
    /**
     * Request code that onRequestPermissionsResult matches before it offers the permissions
     * dialog.
     */
    private final int PERMISSION_REQUEST_CODE = 1;
    final private String tag = AppManagerActivity.class.getSimpleName();
    /**
     * onActivityResult acts only on results carrying this code, so each uninstall intent must be
     * started with it.
     */
    private final int UNINSTALL_REQUEST_CODE = 2001;
    @BindView(R.id.appList)
    public RecyclerView recyclerView;
    @BindView(R.id.noResults)
    public LinearLayout noResults;
    @BindView(R.id.bottomButton)
    public Button bottomButton;
    /**
     * Replaced with a new empty list by every AppListLoader constructor, filled on the background
     * thread, then wrapped by the adapter in onPostExecute; cleared and set to null in onDestroy.
     */
    private List<AppInfo> apps;
    /**
     * Stays null until the first load finishes, and several methods treat null as "not loaded yet"
     * and skip their work.
     */
    private AppListAdapter adapter;
    private SearchView searchView;
    private AppListLoader loadTask;
    private Handler handler;
    private MenuItem searchMenuItem;
    /**
     * Set once an uninstall round ends with nothing selected; onAdLoaded reads it so an ad that
     * finishes loading later is still shown.
     */
    private boolean interstitialPending = false;
    private InterstitialAd interstitialAd;
    /**
     * Records that the list has loaded, so a menu created after the load shows the search item at
     * once.
     */
    private boolean dataLoaded = false;
    /**
     * Ensures the slide-in of the bottom button runs on the first onResume only, not after every
     * return to the screen.
     */
    private boolean animationShown = false;
    /**
     * While the list is visible the check re-posts itself every 100 ms; once the list is GONE or
     * INVISIBLE it shows it and stops. After a refresh hides the list, the first run shows it
     * straight away.
     */
    private Runnable visibilityChecker = new Runnable() {
        @Override
        public void run() {
            // Waits until the list is hidden, then shows it again
            if (recyclerView.getVisibility() != View.GONE && recyclerView.getVisibility() != View.INVISIBLE) {
                handler.postDelayed(visibilityChecker, 100);
            } else {
                ViewUtils.show(recyclerView);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Records the create time for the Firebase start trace under this class's full name;
        // onStart and onResume record their times the same way.
        AppStartTrace.setLauncherActivityOnCreateTime("com.BeldaVex.SpeedBoostLite.activity.manager.AppManagerActivity");

        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(Base.getContext(), R.color.white)));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);

        // Must follow setContentView, because the generated binding looks up the list, the
        // empty-results view and the button in the inflated layout.
        ButterKnife.bind(this);
        AppLogger.logScreen(tag);

        setupToolbar();

        // The storage helper is set up before ensureDirectory reads its directory; a failure here
        // only shows a toast, and ensureDirectory still runs.
        initAppStorage(AppManagerActivity.this);
        ensureDirectory();

        // Created on the main thread, so the visibility check posted through it runs on the UI
        // thread.
        handler = new Handler();

        // Setup RecyclerView to optimize for fixed size
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Base.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadTask = new AppListLoader();
        // Runs on the thread pool rather than AsyncTask's default serial executor, so this load
        // does not wait behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Load Interstitial Ad
        if (!Prefs.getBoolean(getString(R.string.IS_PREMIUM), false)) {

            interstitialAd = new InterstitialAd(Base.getContext());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_app_manager_id));
            // The listener is attached right after loadAd, and ads are requested only for users
            // who are not premium.
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AppLogger.debug(tag, "onAdLoaded");
                    // Shows a late-loading ad only when an uninstall round has already ended and
                    // ads are not turned off.
                    if (interstitialPending && interstitialAd != null && !AdUtils.isAdDisabled()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AppLogger.debug(tag, "onAdFailedToLoad");
                }

                @Override
                public void onAdOpened() {
                    AppLogger.debug(tag, "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    AppLogger.debug(tag, "onAdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    AppLogger.debug(tag, "onAdClosed");
                }
            });
        }
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    /**
     * Does not call super, so the framework saves no view or fragment state for this screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onPause() {
        // Stops the 100 ms polling while the screen is paused.
        stopVisibilityCheck();

        SessionTracker.stop(tag);
        super.onPause();
    }

    private void initAppStorage(Activity activity) {
        try {
            AppStorageHelper.init(activity);
        } catch (Exception e) {
            ToastUtils.show(R.string.msg_error);
            AppLogger.error(e);
        }
    }

    private void ensureDirectory() {
        File dir = AppStorageHelper.getDirectory();
        // mkdir creates only the last path element and its result is not checked, so the parent
        // directory must already exist.
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /***** SEARCH MENU *****/
    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // happens in onQueryTextChange.
        return false;
    }

    /**
     * Sets up search menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_manager, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        // The menu may be built before or after the load ends, so the search item starts hidden
        // until dataLoaded is true.
        searchMenuItem.setVisible(dataLoaded);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    /**
     * Filters search results
     */
    @Override
    public boolean onQueryTextChange(String s) {
        // An empty query clears the filter; any other query is lowercased before it reaches the
        // adapter's filter.
        if (s.isEmpty()) {
            ((AppListAdapter) recyclerView.getAdapter()).getFilter().filter("");
        } else {
            ((AppListAdapter) recyclerView.getAdapter()).getFilter().filter(s.toLowerCase());
        }

        return false;
    }

    @Subscribe
    public void onSearchResultsChanged(SearchResultsEvent event) {
        // Shows the empty-results view when the filter reports no matches and hides it otherwise.
        if (event.isEmpty()) {
            noResults.setVisibility(View.VISIBLE);
        } else {
            noResults.setVisibility(View.GONE);
        }
    }

    /****** START/STOP *****/
    @Override
    public void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.BeldaVex.SpeedBoostLite.activity.manager.AppManagerActivity");

        super.onStart();
        // The guard is needed because onActivityResult may already have registered this activity,
        // and EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Events posted while the screen is stopped are not delivered here.
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * Request permissions result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // The dialog appears only when the first permission was denied; an empty result
                // array shows nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialogHelper.show(AppManagerActivity.this,
                            getString(R.string.dialog_permissions),
                            getString(R.string.dialog_permissions_description));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search view, and any error from collapsing it is ignored;
        // with search closed, the screen finishes with a fade.
        if (searchMenuItem != null && searchMenuItem.isVisible() && !searchView.isIconified()) {
            try {
                searchView.onActionViewCollapsed();
            } catch (Exception e) {
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Subscribe
    public void onUninstallQueueChanged(UninstallQueueEvent event) {

        // Before the first load there is no adapter, and the label is left as it is.
        if (adapter != null) {
            int amount = adapter.getSelectedCount();

            // Exactly 1 selected app uses the singular word; 0 or 2 and more use the plural, as in
            // "Uninstall 3 apps".
            if (amount == 1) {
                bottomButton.setText(
                        getString(R.string.uninstall) + " " + amount + " " + getString(R.string.app));
            } else {
                bottomButton.setText(
                        getString(R.string.uninstall) + " " + amount + " " + getString(R.string.apps));
            }
        }
    }

    /**
     * Animation on resume
     */
    @Override
    public void onResume() {

        AppStartTrace.setLauncherActivityOnResumeTime("com.BeldaVex.SpeedBoostLite.activity.manager.AppManagerActivity");
        super.onResume();


        SessionTracker.start(tag, this);

        if (!animationShown) {
            animationShown = true;

            // The button starts 68 dp plus its own bottom margin lower than its laid-out place,
            // pushed below the screen edge. At density 2 with a 16 px margin, that is 136 + 16 =
            // 152 px, which then animates to 0. The layout params must be RelativeLayout params.
            int margin = (int) DisplayUtils.dpToPx(68, Base.getContext());
            final int transY = margin + ((RelativeLayout.LayoutParams) bottomButton.getLayoutParams()).bottomMargin;

            bottomButton.setTranslationY(transY);
            bottomButton.setText(getString(R.string.uninstall) + " 0 " + getString(R.string.apps));
            bottomButton.setVisibility(View.VISIBLE);
            ViewCompat.animate(bottomButton).translationY(0).setStartDelay(50).setDuration(300).setInterpolator(new DecelerateInterpolator()).withLayer().withEndAction(() -> {
                showUninstallButton();
            });
        }
    }

    private void showUninstallButton() {
        bottomButton.clearAnimation();
        // The target is the current translation, which is 0 after the slide-in, so this is a 300
        // ms animation that does not move the button. It delays the recolouring and label update
        // in the end action.
        ViewCompat.animate(bottomButton).translationY(bottomButton.getTranslationY()).setDuration(300).setInterpolator(new DecelerateInterpolator()).withLayer().withEndAction(() -> {
            bottomButton.setTextColor(ContextCompat.getColor(Base.getContext(), R.color.material_body_white));
            bottomButton.setBackgroundColor(ContextCompat.getColor(Base.getContext(), R.color.colorPrimary));

            // The label shows the true selection count only once the adapter exists.
            if (adapter != null) {
                int amount = adapter.getSelectedCount();

                if (amount == 1) {
                    bottomButton.setText(
                            getString(R.string.uninstall) + " " + amount + " " + getString(R.string.app));
                } else {
                    bottomButton.setText(
                            getString(R.string.uninstall) + " " + amount + " " + getString(R.string.apps));
                }
                ViewCompat.animate(bottomButton).translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).withLayer();
            }

        });
    }

    /**
     * Safely dispose of all unmanaged resources.
     */
    @Override
    public void onDestroy() {

        // A load keeps running while the screen is stopped, so the list is there on return. A
        // cancelled AsyncTask skips onPostExecute, so no adapter is attached for a load that was
        // still running when the screen closed.
        if (loadTask != null && !loadTask.isCancelled()) {
            // cancel(true) also interrupts the worker thread.
            loadTask.cancel(true);
        }

        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }

        if (apps != null) {
            apps.clear();
            apps = null;
        }

        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        stopVisibilityCheck();
        handler.removeCallbacksAndMessages(true);
        handler = null;

        // Requests a garbage collection after the list, adapter and ad references are released.
        System.gc();
        super.onDestroy();
    }

    @OnClick(R.id.bottomButton)
    public void onUninstall() {

        AppLogger.debug(tag, "onUninstall");

        if (adapter != null) {
            // Each click uninstalls only the first selected package; onActivityResult starts the
            // following ones.
            List<String> selectedList = adapter.getSelectedPackages();

            if (selectedList != null && selectedList.size() > 0) {

                String packageName = selectedList.get(0);

                Answers.getInstance().logCustom(new CustomEvent("Uninstall")
                        .putCustomAttribute("packageName", packageName));

                // Stores false under "AppManager" plus the package name before the uninstall is
                // started.
                Prefs.putBoolean("AppManager" + packageName, false);
                Uri packageURI = Uri.parse("package:" + packageName);
                Intent uninstallIntent =
                        new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);

                try {
                    // Started for a result so onActivityResult can continue the round; if no
                    // activity handles the intent, a toast reports the failure.
                    startActivityForResult(uninstallIntent, UNINSTALL_REQUEST_CODE);
                } catch (Exception e) {
                    AppLogger.error(e);
                    ToastUtils.show(R.string.uninstall_failed);
                }
            }
        }
    }

    @Subscribe
    public void onRefreshAppManagerList(AppListRefreshEvent event) {
        AppLogger.debug("RefreshAppManagerList", "RefreshAppManagerList");

        // With no adapter yet, the first load is still running and brings the current list; a
        // second loader would add its apps to the same list.
        if (adapter == null) {
            return;
        }

        // Hiding the list first lets the visibility check in onPostExecute show it again once the
        // reload finishes.
        ViewUtils.hide(recyclerView);
        // Clearing the adapter and then posting UninstallQueueEvent recomputes the button label
        // from the cleared adapter.
        adapter.clear();
        EventBus.getDefault().post(new UninstallQueueEvent());
        // The new loader replaces apps, and the old adapter stays attached until its onPostExecute
        // sets a fresh one.
        loadTask = new AppListLoader();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Activity Result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is only logged, so a cancelled uninstall dialog continues the round the
        // same way as a finished one.
        AppLogger.debug(tag, "onActivityResult");
        AppLogger.debug(tag, "resultCode: " + resultCode);
        AppLogger.debug(tag, "requestCode: " + requestCode);

        if (requestCode == UNINSTALL_REQUEST_CODE) {

            if (adapter != null) {
                List<String> selectedList = adapter.getSelectedPackages();

                AppLogger.debug("selectedList.size()", " " + selectedList.size());

                // While the adapter still reports a selection, the next uninstall is started with
                // the first selected package; otherwise the round ends with a refresh and an ad.
                if (selectedList.size() > 0) {

                    String packageName = selectedList.get(0);

                    // A null or empty first entry stops here, with no refresh and no ad.
                    if (packageName != null && !packageName.equals("")) {

                        Answers.getInstance().logCustom(new CustomEvent("Uninstall")
                                .putCustomAttribute("packageName", packageName));

                        Prefs.putBoolean("AppManager" + packageName, false);
                        Uri packageURI = Uri.parse("package:" + packageName);
                        Intent uninstallIntent =
                                new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);

                        startActivityForResult(uninstallIntent, UNINSTALL_REQUEST_CODE);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    // Registers before posting so this activity receives its own
                    // AppListRefreshEvent even if onStart has not yet run again.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    EventBus.getDefault().post(new AppListRefreshEvent());

                    // Setting the flag before checking isLoaded lets onAdLoaded show an ad that is
                    // still loading.
                    interstitialPending = true;
                    if (interstitialAd != null && interstitialAd.isLoaded() && !Prefs.getBoolean(getString(R.string.IS_PREMIUM), false) && !AdUtils.isAdDisabled()) {
                        interstitialAd.show();
                    }
                }
            } else {
                // With no adapter, onRefreshAppManagerList returns early, so this refresh does not
                // reload the list.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                EventBus.getDefault().post(new AppListRefreshEvent());

                interstitialPending = true;
                if (interstitialAd != null && interstitialAd.isLoaded() && !Prefs.getBoolean(getString(R.string.IS_PREMIUM), false) && !AdUtils.isAdDisabled()) {
                    interstitialAd.show();
                }
            }
        }
    }

    /**
     * Reads, sorts and filters installed packages off the main thread. A new instance is made for
     * each load, and its constructor replaces the shared apps list.
     */
    private class AppListLoader extends AsyncTask<Void, String, Void> {

        /**
         * Set in doInBackground from the number of installed packages, system apps included.
         */
        private Integer totalCount;
        private Integer processedCount = 0;

        AppListLoader() {
            // The constructor runs on the thread that creates the loader, so apps is replaced
            // before the background work starts.
            apps = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PackageManager packageManager = getPackageManager();
            List<PackageInfo> installedApps =
                    packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

            totalCount = installedApps.size();

            // Default mode is 2. Mode 2 sorts by APK file size, largest first. Mode 3 sorts by
            // firstInstallTime, newest first, and mode 4 does the same with lastUpdateTime. Any
            // other value sorts by label, case-insensitively, A to Z.
            int sortMode = Prefs.getInt("preferenceSortMode", 2);

            switch (sortMode) {
                default:
                    Collections.sort(
                            installedApps,
                            (lhs, rhs) -> packageManager.getApplicationLabel(lhs.applicationInfo).toString()
                                    .toLowerCase()
                                    .compareTo(
                                            packageManager.getApplicationLabel(rhs.applicationInfo).toString()
                                                    .toLowerCase()));
                    break;
                case 2:
                    Collections.sort(
                            installedApps,
                            (lhs, rhs) -> {
                                // Each comparison reads both APK sizes from disk; a file that does
                                // not exist has length 0, so it sorts last.
                                Long lhsSize = new File(lhs.applicationInfo.sourceDir).length();
                                Long rhsSize = new File(rhs.applicationInfo.sourceDir).length();
                                return rhsSize.compareTo(lhsSize);
                            });
                    break;
                case 3:
                    Collections.sort(
                            installedApps,
                            (lhs, rhs) ->
                                    Long.compare(rhs.firstInstallTime, lhs.firstInstallTime));
                    break;
                case 4:
                    Collections.sort(
                            installedApps,
                            (lhs, rhs) ->
                                    Long.compare(rhs.lastUpdateTime, lhs.lastUpdateTime));
                    break;
            }

            for (PackageInfo packageInfo : installedApps) {
                // Entries with a blank label or package name are skipped, and so is this app
                // itself; skipped entries are not counted in processedCount.
                if (packageManager.getApplicationLabel(packageInfo.applicationInfo).equals("")
                        || packageInfo.packageName.equals("")) {
                    continue;
                }

                if (packageInfo.packageName.equals(AppManagerActivity.this.getPackageName())) {
                    continue;
                }

                // Stays 0 if the application info cannot be read, and the app is still listed.
                long size = 0;
                try {
                    size = new File(getPackageManager()
                            .getApplicationInfo(packageInfo.packageName, 0).publicSourceDir)
                            .length();

                    AppLogger.log("publicSourceDir: " + new File(getPackageManager()
                            .getApplicationInfo(packageInfo.packageName, 0).publicSourceDir).getAbsolutePath());
                    AppLogger.log("publicSourceDir: " + size);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only apps without FLAG_SYSTEM are added, but system apps still count towards
                // processedCount.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    try {
                        AppInfo app = new AppInfo(
                                packageManager.getApplicationLabel(packageInfo.applicationInfo).toString(),
                                packageInfo.packageName,
                                packageInfo.versionName,
                                packageInfo.applicationInfo.sourceDir,
                                packageInfo.applicationInfo.dataDir,
                                packageManager.getApplicationIcon(packageInfo.applicationInfo),
                                false,
                                size);
                        apps.add(app);
                    } catch (OutOfMemoryError oomEx) {
                        AppInfo app = new AppInfo(
                                packageManager.getApplicationLabel(packageInfo.applicationInfo).toString(),
                                packageInfo.packageName,
                                packageInfo.versionName,
                                packageInfo.applicationInfo.sourceDir,
                                packageInfo.applicationInfo.dataDir,
                                getResources().getDrawable(R.drawable.ic_android_black_36dp),
                                false,
                                size);
                        apps.add(app);
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                processedCount++;

                // Integer division runs before the conversion: 37 of 120 gives 3700 / 120 = 30,
                // published as "30.0". onProgressUpdate only calls super.
                publishProgress(Double.toString((processedCount * 100) / totalCount));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after doInBackground, so the adapter is built from the fully
            // filled list.
            adapter = new AppListAdapter(apps);
            // The check starts before setAdapter; on a refresh the list is hidden, so it is shown
            // at once, and otherwise the check polls until the list is hidden.
            checkRecyclerVisibility();
            recyclerView.setAdapter(adapter);

            // Search only becomes available once a loaded adapter exists to filter. A menu made
            // after this point reads dataLoaded instead.
            dataLoaded = true;
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(true);
            }
        }
    }

    private void checkRecyclerVisibility() {
        visibilityChecker.run();
    }

    private void stopVisibilityCheck() {
        // Removes only pending runs of the visibility check; other handler messages remain.
        handler.removeCallbacks(visibilityChecker);
    }

    /**
     * Handles the toolbar's home button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen with a fade; true is returned for every item, so none fall
        // through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
        return true;
    }
}
