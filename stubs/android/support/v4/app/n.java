/*
 * Stand-in for the shrunk support library's fragment manager (android.support.v4.app.n). It hands
 * on to the platform FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentManager;
import android.os.Bundle;

public class n {
    private final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    public i a(int id) {
        return (i) manager.findFragmentById(id);
    }

    public void a(Bundle bundle, String key, i fragment) {
        manager.putFragment(bundle, key, fragment);
    }
}
