/*
 * Opens the promotion list screen with each type extra and checks its tabs, the rows of its first
 * page, where a tapped row leads and which create screen the establish button starts. shownPage
 * waits until the first fragment has built its ListView and filled at least one row from the
 * server.
 */
package com.talvonex.hry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonex.hry.ui.shop.merchant.DiscountActivity;
import com.talvonex.hry.ui.shop.merchant.EstablishOverallReductionActivity;
import com.talvonex.hry.ui.shop.merchant.ModifyRedEnvelopesActivity;
import com.talvonex.hry.ui.shop.merchant.OverallReductionActivity;
import com.talvonex.hry.ui.shop.merchant.ReleaseRedEnvelopesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PromotionListTest extends ShopTestBase {

    private static OverallReductionActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverallReductionActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(OverallReductionActivity.class, intent).setup().get();
    }

    private static ListView shownPage(OverallReductionActivity list) throws InterruptedException {
        // Each part of the condition guards the next: first a fragment, then its view, then at
        // least one row.
        await(() -> list.getSupportFragmentManager().getFragments().size() > 0
                && list.getSupportFragmentManager().getFragments().get(0).getView() != null
                && ((ListView) list.getSupportFragmentManager().getFragments().get(0).getView()).getCount() > 0);
        return (ListView) list.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void redPacketListShowsServerTabsAndItsPage() throws Exception {
        OverallReductionActivity list = open("red_packet");
        TabLayout tabs = list.findViewById(R.id.stl_overall_reduction);
        // Three tabs are expected from the server's answer for red_packet.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("进行中", tabs.getTabAt(0).getText());
        assertEquals("已结束", tabs.getTabAt(2).getText());
        // The path goes through the TabLayout's first child, the tab strip, to tab 0, whose child
        // 1 is its text view.
        TextView firstTab = (TextView) ((LinearLayout) ((LinearLayout) tabs.getChildAt(0)).getChildAt(0)).getChildAt(1);
        assertEquals(Typeface.BOLD, firstTab.getTypeface().getStyle());
        ListView page = shownPage(list);
        assertEquals(1, page.getCount());
        assertTrue(((String) page.getItemAtPosition(0)).startsWith("¥5 × 100"));
    }

    @Test
    public void tappedItemOpensItsEditScreen() throws Exception {
        OverallReductionActivity list = open("yhq");
        ListView page = shownPage(list);
        // Clicks position 0 as the ListView would; the fragment maps yhq to the red-envelope
        // editor with type yhq and the row's id.
        page.performItemClick(null, 0, 0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(ModifyRedEnvelopesActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("3", edit.getStringExtra("id"));
        assertEquals("yhq", edit.getStringExtra("type"));
    }

    @Test
    public void eachListHasItsTitleAndCreateScreen() {
        // Each case gives the type extra, the expected title, the create screen and the type extra
        // that screen receives.
        Object[][] cases = {
                {"red_packet", "红包信息", ReleaseRedEnvelopesActivity.class, "hongbao"},
                {"yhq", "优惠券信息", ReleaseRedEnvelopesActivity.class, "yhq"},
                {"discount", "折扣活动", DiscountActivity.class, "establish"},
                {"full_reduction", "满减活动", EstablishOverallReductionActivity.class, "establish"}};
        for (Object[] c : cases) {
            OverallReductionActivity list = open((String) c[0]);
            assertEquals(c[1], ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
            list.findViewById(R.id.btn_establish).performClick();
            // The create screen is started for a result, so it is read from the for-result queue.
            Intent create = shadowOf(list).getNextStartedActivityForResult().intent;
            assertEquals(((Class<?>) c[2]).getName(), create.getComponent().getClassName());
            assertEquals(c[3], create.getStringExtra("type"));
        }
    }

    @Test
    public void refusalShowsTheServersMsg() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyRedEnvelopesActivity.class).putExtra("id", "99");
        // Id 99 has no promotion on the test server, so NetResult toasts the refusal's msg.
        Robolectric.buildActivity(ModifyRedEnvelopesActivity.class, intent).setup();
        await(() -> "该红包不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
