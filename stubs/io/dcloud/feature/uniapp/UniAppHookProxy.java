// Stand-in for the uni-app runtime's application hook (io.dcloud.feature.uniapp.UniAppHookProxy): the class named
// as hooksClass in the plug-in's package.json; the host calls it when the Application starts.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
