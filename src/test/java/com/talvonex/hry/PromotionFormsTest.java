/*
 * Drives the full-reduction, discount and goods-range screens as a user would, opening each with
 * type establish. The tests type into fields, click and pick dates, then check the visible text,
 * the toasts, the result the screen sets and what the test server recorded. Row lookups idle the
 * main looper first so that RecyclerView changes are laid out.
 */
package com.talvonex.hry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.talvonex.hry.ui.shop.merchant.ApplyRangeActivity;
import com.talvonex.hry.ui.shop.merchant.DiscountActivity;
import com.talvonex.hry.ui.shop.merchant.EstablishOverallReductionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PromotionFormsTest extends ShopTestBase {

    private static Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", "establish");
        // setup() takes the activity through create, start and resume, so initView and initData
        // have run by the time it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private static View row(Activity screen, int list, int position) {
        // Idling lets pending adapter updates lay out before getChildAt; position is a child index
        // among the rows laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(list)).getChildAt(position);
    }

    @Test
    public void fullReductionWithTwoTiersIsPosted() throws Exception {
        Activity form = open(EstablishOverallReductionActivity.class);
        type(form.getWindow().getDecorView(), R.id.et_full_money, "100");
        type(form.getWindow().getDecorView(), R.id.et_reduction_money, "10");
        // Adding the first extra tier hides the main add row and creates row 0 of the tier list.
        form.findViewById(R.id.tv_add_reduction).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.rl_add_reduction).getVisibility());
        type(row(form, R.id.rv_add_reduction, 0), R.id.et_full_money1, "200");
        type(row(form, R.id.rv_add_reduction, 0), R.id.et_reduction_money1, "30");
        row(form, R.id.rv_add_reduction, 0).findViewById(R.id.tv_add_reduction).performClick();
        type(row(form, R.id.rv_add_reduction, 1), R.id.et_full_money1, "300");
        type(row(form, R.id.rv_add_reduction, 1), R.id.et_reduction_money1, "50");
        // Deleting row 0 removes the 200/30 tier, so the 300/50 tier moves to position 0.
        row(form, R.id.rv_add_reduction, 0).findViewById(R.id.tv_add_delete).performClick();
        assertEquals("300", ((TextView) row(form, R.id.rv_add_reduction, 0).findViewById(R.id.et_full_money1)).getText().toString());
        // A payment mode is required; without one the form stops with the message checked in
        // incompleteFullReductionSendsNothing.
        form.findViewById(R.id.ctv_buy_type_down).performClick();
        form.findViewById(R.id.tv_start_time).performClick();
        pick(daysAhead(2, 8));
        form.findViewById(R.id.tv_end_time).performClick();
        pick(daysAhead(9, 20));
        assertEquals("满减活动将于2天后开始，有效期7天", ((TextView) form.findViewById(R.id.tv_data_tip)).getText().toString());
        // This start falls after the current end. The expected tip keeps the two-day start, so
        // that pick is not applied, and the new end stretches the span to eight days.
        form.findViewById(R.id.tv_start_time).performClick();
        pick(daysAhead(10, 8));
        form.findViewById(R.id.tv_end_time).performClick();
        pick(daysAhead(10, 20));
        assertEquals("满减活动将于2天后开始，有效期8天", ((TextView) form.findViewById(R.id.tv_data_tip)).getText().toString());
        form.findViewById(R.id.tv_select_goods).performClick();
        assertEquals(ApplyRangeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        form.findViewById(R.id.btn_establish).performClick();
        // The form finishes only after the request is answered, so the check waits for it.
        await(form::isFinishing);
        assertEquals("refresh", shadowOf(form).getResultIntent().getStringExtra("refresh"));
        JSONArray tiers = server.promotions.getJSONObject(server.promotions.size() - 1).getJSONArray("tiers");
        // The posted tiers are the main one and the remaining extra row; the deleted tier is
        // absent.
        assertEquals("[{\"condition\":\"100\",\"price\":\"10\"},{\"condition\":\"300\",\"price\":\"50\"}]", tiers.toJSONString());
    }

    @Test
    public void incompleteFullReductionSendsNothing() throws Exception {
        Activity form = open(EstablishOverallReductionActivity.class);
        form.findViewById(R.id.btn_establish).performClick();
        assertEquals("请选择支持买单方式", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ctv_buy_type_up).performClick();
        type(form.getWindow().getDecorView(), R.id.et_full_money, "100");
        type(form.getWindow().getDecorView(), R.id.et_reduction_money, "10");
        form.findViewById(R.id.btn_establish).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        // The pause gives any request that was sent time to reach the server before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(0, server.requests);
        assertFalse(form.isFinishing());
    }

    @Test
    public void discountShowsItsCountdownAndReturns10020() {
        Activity form = open(DiscountActivity.class);
        assertEquals("创建折扣", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        form.findViewById(R.id.tv_start_time).performClick();
        pick(daysAhead(3, 0));
        form.findViewById(R.id.tv_end_time).performClick();
        pick(daysAhead(10, 0));
        assertEquals("折扣活动将于3天后开始，有效期7天", ((TextView) form.findViewById(R.id.tv_data_tip)).getText().toString());
        form.findViewById(R.id.tv_start_time).performClick();
        // A start after the chosen end is refused with a toast and leaves the dates unchanged, as
        // the next tip shows.
        pick(daysAhead(12, 0));
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_end_time).performClick();
        pick(daysAhead(11, 0));
        assertEquals("折扣活动将于3天后开始，有效期8天", ((TextView) form.findViewById(R.id.tv_data_tip)).getText().toString());
        form.onBackPressed();
        // Back sets this result even though nothing was saved.
        assertEquals(10020, shadowOf(form).getResultCode());
    }

    @Test
    public void goodsRangeCollectsCategoriesAndGoods() throws Exception {
        Activity range = open(ApplyRangeActivity.class);
        TextView count = range.findViewById(R.id.tv_select_num);
        // Right-hand row 1 exists only once the category answer has arrived and been laid out.
        await(() -> row(range, R.id.rv_class_right, 1) != null);
        ToggleButton all = range.findViewById(R.id.rb_release_add);
        // Checking the all toggle selects every goods item, four in all, and the badge of left row
        // 1 counts two of them.
        all.setChecked(true);
        assertEquals("选择数量：4", count.getText().toString());
        assertEquals("2", ((TextView) row(range, R.id.rv_class_left, 1).findViewById(R.id.tv_num_icon)).getText().toString());
        all.setChecked(false);
        assertEquals("选择数量：0", count.getText().toString());
        assertEquals(View.GONE, row(range, R.id.rv_class_left, 0).findViewById(R.id.tv_num_icon).getVisibility());

        // Select-all picks only the shown category's goods, which gives two; tapping left row 1
        // switches the right list, and one more item makes three.
        range.findViewById(R.id.ll_select_all).performClick();
        assertEquals("选择数量：2", count.getText().toString());
        row(range, R.id.rv_class_left, 1).performClick();
        row(range, R.id.rv_class_right, 0).findViewById(R.id.iv_select_icon).performClick();
        assertEquals("选择数量：3", count.getText().toString());
        range.findViewById(R.id.btn_preservation).performClick();
        assertTrue(range.isFinishing());
        assertEquals(EstablishOverallReductionActivity.SELECT_BACK, shadowOf(range).getResultCode());
        assertEquals("refresh", shadowOf(range).getResultIntent().getStringExtra("refresh"));
        String log = ShadowLog.getLogs().toString();
        // The assertions expect a fully chosen category to be logged by its id and a partly chosen
        // one by its chosen goods ids, with unchosen goods left out.
        assertTrue(log.contains("分类id：c1") && log.contains("商品id：g3"));
        assertFalse(log.contains("商品id：g1") || log.contains("商品id：g4") || log.contains("分类id：c2"));
    }

    @Test
    public void goodsRangeSelectAllWithoutCategoriesCountsNothing() {
        // With the server stopped the categories never load, so select-all has nothing to count.
        server.stop();
        Activity range = open(ApplyRangeActivity.class);
        range.findViewById(R.id.ll_select_all).performClick();
        assertEquals("选择数量：0", ((TextView) range.findViewById(R.id.tv_select_num)).getText().toString());
    }
}
