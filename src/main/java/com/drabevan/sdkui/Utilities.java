/*
 * Static helpers that format access codes with dashes, convert between dp and px using display
 * density, and show or hide a loading fragment found by its class-name tag.
 */
package com.drabevan.sdkui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class Utilities {

    /**
     * Color resource id returned by getTextColor; public, so any code can reassign it.
     */
    public static int textColor = R.color.C1;

    public Utilities() {
    }

    public static String stripDashesFromAccessCode(String accessCode) {
        accessCode = accessCode.replaceAll("-", "");
        return accessCode;
    }

    /**
     * Existing dashes are removed first, so reformatting is stable. Example: "123456789" becomes
     * "123-456-789" and "12345" becomes "123-45". The second dash goes at index 7 because the
     * first dash already moved later characters one place along.
     */
    public static String addDashesToAccessCode(String accessCode) {

        if (accessCode.contains("-")) {
            accessCode = stripDashesFromAccessCode(accessCode);
        }

        StringBuilder accessCodeWithDashes = new StringBuilder();
        accessCodeWithDashes.append(accessCode);

        if (accessCodeWithDashes.length() > 3) {
            accessCodeWithDashes.insert(3, '-');
        }

        if (accessCodeWithDashes.length() > 7) {
            accessCodeWithDashes.insert(7, '-');
        }

        return accessCodeWithDashes.toString();
    }

    public static int getDpInPx (Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest whole pixel for positive values; for example 10 dp at
        // density 2.625 gives 26.75, which becomes 27.
        return (int) (dp * scale + 0.5f);
    }

    public static int getPxInDp (Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static int getTextColor () {
        return textColor;
    }

    public static void startLoading(FragmentManager fragmentManager) {
        startLoading(fragmentManager, null);
    }

    /**
     * Adds the fragment by tag only, with no container. executePendingTransactions applies it at
     * once, so an immediate stopLoading can find it.
     */
    public static void startLoading(FragmentManager fragmentManager, String loadingText) {

        LoadingFragment loadingFragment;

        if (loadingText != null) {
            loadingFragment = LoadingFragment.newInstance(loadingText);
        } else {
            loadingFragment = LoadingFragment.newInstance();
        }

        fragmentManager.beginTransaction().add(loadingFragment, LoadingFragment.class.getCanonicalName()).commit();

        fragmentManager.executePendingTransactions();
    }

    public static void stopLoading(FragmentManager fragmentManager) {

        // Uses the same canonical-name tag; if startLoading ran twice, one stopLoading call
        // removes only the fragment findFragmentByTag returns.
        Fragment loadingFragment = fragmentManager.findFragmentByTag(LoadingFragment.class.getCanonicalName());

        if (loadingFragment != null) {
            fragmentManager.beginTransaction().remove(loadingFragment).commit();
        }

    }

}
