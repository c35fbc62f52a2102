package com.velrotor.bridatix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * The plug-in's application hook (hooksClass of the plug-in's package.json). started counts the
 * start steps seen in this process: each hook call the host makes (onCreate, or
 * onSubProcessCreate in a sub-process) and the first Activity created after it. isAppStarted
 * reads started > 1: the Application is set up and a screen has come up (or the host ran both
 * hooks).
 */
public class BridaTixAppProxy implements UniAppHookProxy {
    public static volatile int started = 0;
    private static boolean watching = false;

    @Override
    public void onCreate(Application application) {
        hookStep(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {
        hookStep(application);
    }

    private static synchronized void hookStep(Application application) {
        started++;
        if (watching) {
            return;
        }
        watching = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                started++;
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
