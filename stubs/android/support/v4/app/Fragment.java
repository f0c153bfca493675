// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// The Android fragment manager holds each fragment's Host, which hands its lifecycle on to it.
// The Host's own arguments keep the fragment's class and arguments, so that a Host the manager
// restores (the phone turned) makes its fragment anew.
public class Fragment {
    Host host = new Host();

    public Fragment() {
        host.fragment = this;
        host.setArguments(new Bundle());
        host.getArguments().putString("class", getClass().getName());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public final FragmentManager getFragmentManager() {
        // Each call wraps the framework manager in a new FragmentManager, so repeated calls never
        // return the same object, unlike the support library, whose Fragment returns its one
        // manager.
        return host.getFragmentManager() == null ? null : new FragmentManager(host.getFragmentManager());
    }

    public final Bundle getArguments() {
        return host.getArguments().getBundle("arguments");
    }

    public void setArguments(Bundle arguments) {
        // No check here: the support library's setArguments throws IllegalStateException once the
        // fragment is active and its state saved, while this stub always stores the bundle.
        host.getArguments().putBundle("arguments", arguments);
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public final boolean isAdded() {
        return host.isAdded();
    }

    public final boolean isVisible() {
        return host.isVisible();
    }

    public static class Host extends android.app.Fragment {
        Fragment fragment;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (fragment != null)
                return;
            try {
                fragment = (Fragment) Class.forName(getArguments().getString("class")).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            fragment.host = this;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            fragment.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            fragment.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            fragment.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            fragment.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            fragment.onDetach();
        }
    }
}
