/*
 * Starts whatever activity the manifest names as launcher, clicks its entries in order, and checks
 * that each opens the promotion list with the expected type extra.
 */
package com.talvonex.hry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.talvonex.hry.ui.shop.merchant.OverallReductionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends ShopTestBase {

    /** Each entry of the launcher opens the promotion list of the type it names. */
    @Test
    public void eachEntryOpensItsList() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.talvonex.hry");
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The entries are taken as the children of the layout's root view, in the same order as
        // types.
        ViewGroup entries = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        String[] types = {"red_packet", "yhq", "discount", "full_reduction"};
        for (int i = 0; i < types.length; i++) {
            entries.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            assertEquals(OverallReductionActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(types[i], opened.getStringExtra("type"));
        }
    }
}
