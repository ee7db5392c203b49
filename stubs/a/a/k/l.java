package a.a.k;

import android.app.Activity;

/**
 * Stand-in for AppCompat's AppCompatActivity, which no registry here serves: a plain Activity.
 */
public class l extends Activity {
}
