package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AppCompat's AppCompatActivity, which no registry here serves: a plain Activity.
 */
public class AppCompatActivity extends Activity {
}
