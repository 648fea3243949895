/*
 * Runs the red-envelope publish and edit screens against the test server with type hongbao. The
 * tests fill in price, count and times, save, and then check the toast, the result code and the
 * record the server stored. The validation tests check that a refused input sends no request and
 * keeps the screen open.
 */
package com.talvonex.hry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvonex.hry.ui.shop.merchant.ModifyRedEnvelopesActivity;
import com.talvonex.hry.ui.shop.merchant.OverallReductionActivity;
import com.talvonex.hry.ui.shop.merchant.ReleaseRedEnvelopesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RedEnvelopesTest extends ShopTestBase {

    private static Activity open(Class<? extends Activity> screen, String id) {
        // The publish screen gets a null id, since it loads nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", "hongbao").putExtra("id", id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void publishedRedPacketReachesTheServer() throws Exception {
        Activity release = open(ReleaseRedEnvelopesActivity.class, null);
        assertEquals("发布红包", text(release, R.id.tv_title));
        ((EditText) release.findViewById(R.id.et_price)).setText("8");
        ((EditText) release.findViewById(R.id.et_num)).setText("30");
        Calendar start = daysAhead(3, 9);
        release.findViewById(R.id.tv_start_time).performClick();
        pick(start);
        release.findViewById(R.id.tv_end_time).performClick();
        pick(daysAhead(30, 18));
        // Saving finishes the screen only after the server answers, hence the await.
        release.findViewById(R.id.tv_release_red_envelopes).performClick();
        await(release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OverallReductionActivity.MY_RESULT, shadowOf(release).getResultCode());
        JSONObject added = server.promotions.getJSONObject(server.promotions.size() - 1);
        // The screen sends type hongbao, and the stored record is expected with kind red_packet.
        assertEquals("red_packet", added.getString("kind"));
        assertEquals("8", added.getString("now_price"));
        // The expected start keeps the picked date, hour and minute, with zero seconds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(start.getTime()), added.getString("start_time"));
    }

    @Test
    public void editLoadsCurrentValuesAndSavesTheChange() throws Exception {
        Activity modify = open(ModifyRedEnvelopesActivity.class, "1");
        EditText price = modify.findViewById(R.id.et_price);
        // The edit screen shows the loaded price and count as hints, so waiting on the hint waits
        // for the load.
        await(() -> "5".equals(String.valueOf(price.getHint())));
        assertEquals("100", ((EditText) modify.findViewById(R.id.et_num)).getHint().toString());
        price.setText("6");
        ((EditText) modify.findViewById(R.id.et_num)).setText("90");
        modify.findViewById(R.id.tv_release_red_envelopes).performClick();
        await(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", server.promotions.getJSONObject(0).getString("now_price"));
        assertEquals("90", server.promotions.getJSONObject(0).getString("now_counts"));
        // The start time stays as stored, since only price and count were changed.
        assertEquals("2026-01-01 00:00:00", server.promotions.getJSONObject(0).getString("start_time"));
    }

    @Test
    public void emptyAmountSendsNothing() throws Exception {
        Activity release = open(ReleaseRedEnvelopesActivity.class, null);
        ((EditText) release.findViewById(R.id.et_num)).setText("30");
        release.findViewById(R.id.tv_release_red_envelopes).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(0, server.requests);
        assertFalse(release.isFinishing());
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        Activity modify = open(ModifyRedEnvelopesActivity.class, "1");
        // Waits until the loaded end time is shown before picking.
        await(() -> text(modify, R.id.tv_end_time).equals("2099-12-31 23:59:59"));
        Calendar start = daysAhead(40, 15);
        modify.findViewById(R.id.tv_start_time).performClick();
        pick(start);
        modify.findViewById(R.id.tv_end_time).performClick();
        // The end picker opens on the current start date, not on the end already shown.
        DatePicker shown = shownDate();
        assertEquals(start.get(Calendar.MONTH), shown.getMonth());
        assertEquals(start.get(Calendar.DAY_OF_MONTH), shown.getDayOfMonth());
        pick(daysAhead(40, 10));
        // The refused end leaves the previous end text in place.
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("2099-12-31 23:59:59", text(modify, R.id.tv_end_time));
        modify.findViewById(R.id.tv_end_time).performClick();
        pick(daysAhead(50, 10));
        modify.findViewById(R.id.tv_start_time).performClick();
        // A start after the new end is refused, so the start stays forty days ahead and the end
        // picker again opens on that day.
        pick(daysAhead(60, 10));
        modify.findViewById(R.id.tv_end_time).performClick();
        assertEquals(start.get(Calendar.DAY_OF_MONTH), shownDate().getDayOfMonth());
    }
}
