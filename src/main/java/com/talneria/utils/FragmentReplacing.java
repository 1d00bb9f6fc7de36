package com.talneria.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talneria.R;

public class FragmentReplacing {

    // Shows the fragment in MainActivity's container; the back stack entry is named after its class.
    public static void attachFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(R.id.frameContainer, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
