// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.b.q;
import android.support.v7.app.e;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    // The fragment manager, set when the fragment is attached.
    public q z;
    // The arguments.
    public Bundle p;
    // Below 0 while the fragment is not active.
    public int n_2 = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        n_2 = 0;
        z = new q(getFragmentManager());
        if (p == null) {
            p = getArguments();
        } else if (getArguments() == null) {
            setArguments(p);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, savedInstanceState);
    }

    // Builds the fragment's view.
    public View a(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
        c();
    }

    public void c() {
        super.onStart();
    }

    @Override
    public void onResume() {
        p();
    }

    public void p() {
        super.onResume();
    }

    @Override
    public void onPause() {
        q();
    }

    public void q() {
        super.onPause();
    }

    @Override
    public void onStop() {
        d();
    }

    public void d() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        e();
    }

    public void e() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        r();
    }

    public void r() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        a();
        n_2 = -1;
    }

    public void a() {
        super.onDetach();
    }

    public e g() {
        return (e) getActivity();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public String a(int resId) {
        return getString(resId);
    }

    public boolean i() {
        return isAdded();
    }

    public boolean j() {
        return isVisible();
    }
}
