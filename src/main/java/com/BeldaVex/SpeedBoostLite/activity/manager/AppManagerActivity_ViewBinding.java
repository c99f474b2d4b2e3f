/*
 * Generated view binding for AppManagerActivity. The constructor looks up the list, the
 * empty-results view and the bottom button in the given view and stores them in the activity's
 * fields. It also routes button clicks to onUninstall through a debouncing listener. unbind clears
 * those fields and the click listener, and it may be called only once.
 */
package com.BeldaVex.SpeedBoostLite.activity.manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BeldaVex.SpeedBoostLite.R;

public class AppManagerActivity_ViewBinding implements Unbinder {
    private AppManagerActivity target;

    private View bottomButtonView;

    public AppManagerActivity_ViewBinding(AppManagerActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.appList, "field 'recyclerView'", RecyclerView.class);
        target.noResults = Utils.findRequiredViewAsType(source, R.id.noResults, "field 'noResults'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.bottomButton, "field 'bottomButton' and method 'onUninstall'");
        target.bottomButton = Utils.castView(view, R.id.bottomButton, "field 'bottomButton'", Button.class);
        bottomButtonView = view;
        // The debouncing listener drops a second click that arrives in the same frame, so two
        // quick taps start one uninstall.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUninstall();
            }
        });
    }

    @Override
    public void unbind() {
        AppManagerActivity target = this.target;
        // A second call to unbind throws, because the target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.noResults = null;
        target.bottomButton = null;

        bottomButtonView.setOnClickListener(null);
        bottomButtonView = null;
    }
}
