// Stand-in for androidx.appcompat's AppCompatActivity: the project uses only the platform Activity API on it.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
