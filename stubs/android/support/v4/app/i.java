/*
 * Stand-in for the shrunk support library's fragment base (android.support.v4.app.i). Each
 * platform lifecycle method calls the short name that the app overrides, and each short name
 * calls the platform's own method, so the app's super calls reach android.app.Fragment.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onAttach(Activity activity) {
        a(activity);
    }

    public void a(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    public void d(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onStart() {
        c();
    }

    public void c() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        p();
    }

    public void p() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        q();
    }

    public void q() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        r();
    }

    public void r() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        b();
    }

    public void b() {
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        e(outState);
    }

    public void e(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public final Activity g() {
        return getActivity();
    }

    public final n i() {
        return new n(getFragmentManager());
    }

    public final boolean m() {
        return isAdded();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}
