/*
 * Publishes the running Application in a static field during onCreate(). getInstance() returns
 * null until that has run.
 */
package com.mivorio.dev614544.app718302;

import android.app.Application;

/**
 * The app's Application; getInstance() returns the running instance.
 */
public class MivorioApplication extends Application
{
    private static MivorioApplication instance;

    public static MivorioApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}
