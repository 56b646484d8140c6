// Stand-in for the Android support library's AppCompatActivity, which Maven Central does not
// serve: a framework Activity with the one member that the app calls.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Makes the given toolbar this activity's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        // Unlike the library, this sets the framework action bar.
        setActionBar(toolbar);
    }
}
