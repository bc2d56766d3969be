/*
 * Shared base for the app's screens, which supply their layout, flags and parent list through
 * abstract methods. onCreate() uses them in a fixed order: detail style, platform create, content,
 * toolbar, then the Up arrow. Pressing Up loads the first parent name reflectively and starts that
 * activity with CLEAR_TOP.
 */
package com.mivorio.dev614544.app718302;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies a detail activity's DetailOverrides style, lays out the
 * screen through setContentView(), makes the layout's toolbar the action bar and offers Up to the
 * first parent class when one is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    static class ActivityHelper
    {
        /**
         * True when the activity's parent class list names a class that exists and isn't the
         * activity's own.
         */
        boolean isParentReachable(Activity activity, String style)
        {
            // The cast requires a MivorioActivity. Names that fail to load are skipped, and an
            // empty array gives false.
            for (String className : ((MivorioActivity) activity).getParentClassNamesArray())
            {
                try
                {
                    if (Class.forName(className) != activity.getClass())
                        return true;
                }
                catch (ClassNotFoundException e)
                {
                }
            }
            return false;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * Detail screens that don't override this wear the unpinned, no-image overrides.
     */
    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad()
    {
    }

    /**
     * Does nothing while no action bar is set, so it can be called on screens without a toolbar.
     */
    protected void setToolbarTitle(int resId)
    {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The style goes onto the theme before super.onCreate() and before any layout is inflated,
        // so the inflated views pick up the overrides.
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled())
            setSupportActionBar(findViewById(R.id.toolbar));
        // Checked after setSupportActionBar(), because the toolbar only becomes the action bar
        // there.
        if (isParentReachable() && getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home && isParentReachable())
        {
            try
            {
                // If the first listed name fails to load, the press falls through to the default
                // handling below.
                Intent up = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(up);
                return true;
            }
            catch (ClassNotFoundException e)
            {
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
