package com.zenleto.auth;

import android.os.Bundle;
import android.support.v4.b.k;
import android.view.LayoutInflater;
import android.view.View;

import com.zenleto.R;

public final class PrivacyFragment extends k {
    View rootView;

    public PrivacyFragment(){

    }

    // builds the fragment's view
    @Override
    public View a(LayoutInflater inflater , Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.privacy, null);
        return rootView;
    }


}
