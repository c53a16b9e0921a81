/*
 * Commits fragment replacements. enter gets a fresh tag from generateTag and uses it both as the
 * fragment's tag and as the name of its back stack entry.
 */
package com.dralatix.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.UUID;

/**
 * Puts fragments into containers.
 */
public class FragmentUtility {

    /** A new unique fragment tag. */
    public static String generateTag() {
        return UUID.randomUUID().toString();
    }

    /**
     * Replaces the fragment in the container with this one, under a new tag; with toBackStack the
     * replacement can be undone with back.
     */
    public static void enter(FragmentManager fragmentManager, int containerId, Fragment fragment, boolean toBackStack) {
        String tag = generateTag();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerId, fragment, tag);
        if (toBackStack) {
            ft.addToBackStack(tag);
        }
        // commit schedules the transaction rather than running it at once, and FragmentManager
        // throws if commit is called after the host's state has been saved.
        ft.commit();
    }
}
