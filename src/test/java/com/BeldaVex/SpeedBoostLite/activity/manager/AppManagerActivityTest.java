/*
 * Robolectric tests of the App Manager screen. Before each test three user apps and one system app
 * are installed into Robolectric's package manager through AppManagerStart.installApp; each test
 * then launches AppManagerActivity and drives it through its views, lifecycle controller, activity
 * results and permission callbacks. Rows are read back with AppManagerStart.rows after idling the
 * main looper. Asynchronous work, meaning the app load and the search filter, is waited on either
 * through an executor swapped in for AsyncTask or by polling with waitFor. Checked state lives in
 * Prefs keys "AppManager" + package name, which tests set before launch to pre-select apps.
 */
package com.BeldaVex.SpeedBoostLite.activity.manager;

import static android.os.Looper.getMainLooper;
import static com.BeldaVex.SpeedBoostLite.activity.manager.AppManagerStart.installApp;
import static com.BeldaVex.SpeedBoostLite.activity.manager.AppManagerStart.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.BeldaVex.SpeedBoostLite.R;
import com.BeldaVex.SpeedBoostLite.activity.manager.helper.AppStorageHelper;
import com.settings.store.Prefs;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    private ActivityController<AppManagerActivity> controller;
    private AppManagerActivity activity;

    @Before
    public void installApps() throws Exception {
        // The app list loads on the calling thread, so each load ends on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // APK sizes drive the default order and install times drive sort mode 3; Settings is
        // flagged as a system app, and no test expects to see it listed.
        installApp("com.example.notes", "Notes", "2.1", 3_000_000, false, 1000);
        installApp("com.example.camera", "Camera Plus", "5.0.3", 12_000_000, false, 900);
        installApp("com.example.chess", "chess", "1.4", 7_500_000, false, 50);
        installApp("com.android.settings", "Settings", "15", 20_000_000, true, 0);
    }

    @After
    public void close() {
        // Null only when a test ended before launching.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void launch() {
        controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        activity = controller.get();
    }

    private List<String> labels() {
        // Runs pending main-looper work so the loaded list is bound and laid out before its rows
        // are read.
        shadowOf(getMainLooper()).idle();
        // Each row reads "label  version  size", so the part before the first double space is the
        // label.
        return rows(activity.recyclerView).stream().map(row -> row.split("  ")[0]).collect(Collectors.toList());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 500 × 10 ms, about five seconds, and returns quietly on timeout, leaving
        // the failure to the assertions that follow.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    private SearchView searchView() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Fails here if the search item is hidden, before its action view is cast.
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).isVisible());
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private void check(int row) {
        // getChildAt counts laid-out children, so row indexes follow screen order and need
        // labels() to have run first.
        activity.recyclerView.getChildAt(row).findViewById(R.id.appCheck).performClick();
    }

    @Test
    public void launchListsUserAppsLargestApkFirst() {
        launch();
        // User apps by APK size: 12,000,000, then 7,500,000, then 3,000,000 bytes.
        assertEquals(Arrays.asList("Camera Plus", "chess", "Notes"), labels());
        assertEquals("Uninstall 0 apps", activity.bottomButton.getText().toString());
    }

    @Test
    public void sortModesByFirstInstallAndByLabel() {
        // Written to the default SharedPreferences, the same store Prefs reads, before the
        // activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("preferenceSortMode", 3).commit();
        launch();
        // Mode 3 orders by first install time, newest first: 1000, 900, then 50.
        assertEquals(Arrays.asList("Notes", "Camera Plus", "chess"), labels());
        // Ends the first activity so the second launch reads the new mode from scratch.
        close();

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("preferenceSortMode", 1).commit();
        launch();
        // Mode 1 orders by label regardless of case, which places lower-case "chess" between
        // "Camera Plus" and "Notes".
        assertEquals(Arrays.asList("Camera Plus", "chess", "Notes"), labels());
    }

    @Test
    public void searchFiltersAndShowsNoResults() throws Exception {
        launch();
        SearchView searchView = searchView();

        // An upper-case query still finds "Camera Plus", so the query reaching the filter is
        // lower-cased.
        searchView.setQuery("CAM", false);
        // Filtering runs on the Filter's worker thread, so the test polls instead of idling once.
        waitFor(() -> activity.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Camera Plus"), labels());
        assertEquals(View.GONE, activity.noResults.getVisibility());

        searchView.setQuery("zzz", false);
        // No label contains "zzz", so the empty-result event should make the no-results view
        // visible.
        waitFor(() -> activity.noResults.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());

        // The empty query matches every label and hides the no-results view again.
        searchView.setQuery("", false);
        waitFor(() -> activity.noResults.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Camera Plus", "chess", "Notes"), labels());
    }

    @Test
    public void loadStillRunningWhenUninstallReturnsOrScreenStops() {
        // Holds each load task until runAll, so the load is still pending through the steps below.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        launch();
        // Returns from an uninstall while the load is pending, then expects EventBus to have
        // logged nothing.
        activity.onActivityResult(2001, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());
        // The screen stops before the held load has run.
        controller.pause().stop();

        // The load finishes while the screen is stopped; after restart the full list still has to
        // appear.
        loads.runAll();
        controller.restart().resume();
        assertEquals(Arrays.asList("Camera Plus", "chess", "Notes"), labels());
    }

    @Test
    public void checkBoxesCountOnTheButton() {
        launch();
        labels();
        // Rows 0 and 2 are Camera Plus and Notes; the button text switches from "app" to "apps"
        // past one.
        check(0);
        assertEquals("Uninstall 1 app", activity.bottomButton.getText().toString());
        check(2);
        assertEquals("Uninstall 2 apps", activity.bottomButton.getText().toString());
    }

    @Test
    public void backCollapsesSearchThenFinishes() {
        launch();
        SearchView searchView = searchView();
        // Expands search so the first back press has something to collapse.
        searchView.setIconified(false);

        activity.onBackPressed();
        assertTrue(searchView.isIconified());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uninstallRunGoesThroughCheckedAppsThenReloadsAndShowsAd() {
        // Pre-selects two apps through the same keys the adapter builds.
        Prefs.putBoolean("AppManagercom.example.camera", true);
        Prefs.putBoolean("AppManagercom.example.notes", true);
        launch();
        ShadowActivity shadow = shadowOf(activity);
        // Drops activities started during launch, so the next started activity is the first
        // uninstall request.
        shadow.clearNextStartedActivities();

        activity.bottomButton.performClick();
        shadowOf(getMainLooper()).idle();
        Intent first = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, first.getAction());
        // Camera comes first because checked apps are taken in list order, largest APK first.
        assertEquals("package:com.example.camera", first.getDataString());
        // Its check is cleared before its uninstall starts.
        assertFalse(Prefs.getBoolean("AppManagercom.example.camera", true));

        // Removes the package as a real uninstall would, then reports success to the activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.camera");
        shadow.receiveResult(first, android.app.Activity.RESULT_OK, null);
        Intent second = shadow.getNextStartedActivity();
        assertEquals("package:com.example.notes", second.getDataString());

        // Cancelling the second uninstall ends the run with no further request; Notes survives the
        // reload and Camera Plus is gone.
        shadow.receiveResult(second, android.app.Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertEquals(Arrays.asList("chess", "Notes"), labels());
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertTrue(ShadowLog.getLogsForTag("AppManagerActivity").stream().anyMatch(log -> log.msg.equals("onAdOpened")));
    }

    @Test
    public void premiumUserGetsNoAd() {
        Prefs.putBoolean("IS_PREMIUM", true);
        Prefs.putBoolean("AppManagercom.example.chess", true);
        launch();

        activity.bottomButton.performClick();
        shadowOf(getMainLooper()).idle();
        // RESULT_OK is fed back without deleting chess, so the reload still finds three apps.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();

        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        // With IS_PREMIUM set, no ad opening is logged.
        assertTrue(ShadowLog.getLogsForTag("AppManagerActivity").stream().noneMatch(log -> log.msg.equals("onAdOpened")));
    }

    @Test
    public void uninstallThatCannotStartShowsToast() {
        Prefs.putBoolean("AppManagercom.example.chess", true);
        // Makes startActivity fail when no activity resolves the intent, as for the uninstall
        // request here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch();

        activity.bottomButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.uninstall_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageFolderAndPermissionRequest() {
        launch();
        // Launch is expected to have created the app-named folder on external storage.
        assertTrue(AppStorageHelper.getDirectory().isDirectory());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Code 1 matches AppStorageHelper's PERMISSION_REQUEST_CODE.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void onlyDeniedPermissionShowsDialog() {
        launch();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // An empty grant array, as for an interrupted request, shows no dialog, and neither does a
        // grant.
        activity.onRequestPermissionsResult(1, permissions, new int[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only an explicit denial opens the permissions dialog.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_permissions), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.dialog_permissions_description), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void bindingUnbindsOnce() {
        launch();
        // A second binding on the same activity; its unbind nulls the bound fields, and a repeat
        // unbind throws IllegalStateException.
        AppManagerActivity_ViewBinding binding =
                new AppManagerActivity_ViewBinding(activity, activity.getWindow().getDecorView());
        binding.unbind();
        assertNull(activity.recyclerView);
        assertNull(activity.bottomButton);
        try {
            binding.unbind();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
