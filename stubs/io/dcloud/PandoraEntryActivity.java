// Stand-in for the uni-app runtime's entry Activity (io.dcloud.PandoraEntryActivity): the host screen that
// loads the plug-in's modules. Plain: it shows nothing of its own.
package io.dcloud;

import android.app.Activity;

public class PandoraEntryActivity extends Activity {
}
