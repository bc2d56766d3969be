/*
 * Drives the app the way a launcher does, from the package's launch intent to a fully set-up
 * activity, for a printing smoke test and for the other tests' setup. The activity class is read
 * from the manifest's launcher entry rather than hard-coded, so the tests follow whatever the
 * manifest names.
 */
package com.mivorio.dev614544.app718302;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as a launcher does and prints what its screen shows:
 * mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher
{
    /** The package manager's launch intent, its activity created, shown, laid out and its photos loaded. */
    static Activity launch() throws ClassNotFoundException
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher entry isn't an Activity. A package
        // without a launch intent leaves the intent null, so this line would fail.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.awaitPhotos(activity);
        return activity;
    }

    @Test
    public void start() throws ClassNotFoundException
    {
        AppCompatActivity activity = (AppCompatActivity) launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        System.out.println(activity.getClass().getSimpleName() + ": toolbar \"" + activity.getSupportActionBar().getTitle()
                + "\", " + grid.getChildCount() + " thumbnails");
    }
}
