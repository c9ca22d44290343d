/*
 * Stand-in for the shrunk support library's activity base (android.support.v7.a.d). It hands on
 * to the platform Activity: a(Toolbar) sets the toolbar as the action bar, f() gives the
 * fragment manager.
 */
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.n;
import android.support.v7.widget.Toolbar;

public class d extends Activity {

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public n f() {
        return new n(getFragmentManager());
    }
}
