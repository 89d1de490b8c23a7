package com.lormenix.realclass_classic.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dagger.internal.Preconditions;

public class ActivityUtils {

    /**
     * Adds the fragment to the given container and commits the transaction.
     *
     * @param fragmentManager Fragment manager
     * @param fragment        The Fragment to add
     * @param frameId         Resource ID for the View to add the Fragment to.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // A null manager or fragment throws here, before any transaction is begun.
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    /**
     * Unlike add, replace first removes every fragment already in frameId. commit only schedules
     * the transaction, so the fragment is not attached when this returns.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int frameId){
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        transaction.commit();
    }

}
