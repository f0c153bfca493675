/*
 * Shows the fixed privacy layout and has no behaviour of its own.
 */
package com.zenleto.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenleto.R;

public final class PrivacyFragment extends Fragment {
    View rootView;

    public PrivacyFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without a parent, so layout params from the container are not applied.
        rootView = inflater.inflate(R.layout.privacy, null);
        return rootView;
    }


}
