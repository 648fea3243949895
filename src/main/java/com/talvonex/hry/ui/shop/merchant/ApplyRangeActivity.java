/*
 * Lets a merchant pick which goods a rebate applies to, using two panes. A POST request loads the
 * categories, each with its goods, into a list that both panes share. The left list shows each
 * category with a badge. Binding the highlighted category builds a new right adapter over that
 * category's goods. Every selection change sets per-goods flags; setTipText then recounts and
 * re-binds the highlighted left row, which redraws both panes. Saving turns the flags into
 * category ids (where all goods are chosen) or single goods ids, then closes with a "refresh"
 * extra.
 */
package com.talvonex.hry.ui.shop.merchant;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFramActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.utils.SpannableStringUtils;
import com.talvonex.hry.utils.StatusBarUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both panes read the same ApplyRangeBean objects, so a flag set from either pane shows in the
 * other on its next bind.
 */
public class ApplyRangeActivity extends BaseFramActivity implements View.OnClickListener, NetAccess.NetAccessListener{

    private RecyclerView mRvLeft, mRvRight;

    /**
     * Category list shared by both adapters; onAccessComplete replaces it with the parsed response
     * and hands it to the left adapter.
     */
    private List<ApplyRangeBean> mLeftList = new ArrayList<>();
    /**
     * Ids of categories whose goods are all selected; getSelectId rebuilds it on each save.
     */
    private List<String> mClassificationId = new ArrayList<>();

    /**
     * Ids of selected goods in categories that are only partly selected; rebuilt together with
     * mClassificationId.
     */
    private List<String> mGoodsId = new ArrayList<>();

    private LeftAdapter mLeftAdapter;
    /**
     * Recreated each time the highlighted left row binds, so it stays null until data has arrived
     * and been bound.
     */
    private RightAdapter mRightAdapter;
    private TextView mTvSelectNum;
    private ToggleButton mTbAll;
    /**
     * Index of the highlighted left row. The starting 0 matches the row that onAccessComplete
     * marks selected after loading.
     */
    private int mLastSelect = 0;
    /**
     * Whether all goods of the highlighted category are selected. It is set while binding that row
     * and flipped by the select-all row.
     */
    private boolean singleSelectAll = false;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_range);
    }

    @Override
    public void initData() {
        getViewMessage();
    }

    @Override
    public void initView() {
        StatusBarUtils.setStateBarTransparent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout titleLl = findViewById(R.id.title_ll);
            titleLl.setPadding(0, ScreenUtil.getStateHeight(this), 0, 0);
        }

        mQuery.id(R.id.back).clicked(this);
        mQuery.text(R.id.tv_title, "适用范围");
        mQuery.id(R.id.ll_select_all).clicked(this);
        mQuery.id(R.id.btn_preservation).clicked(this);

        mTvSelectNum = findViewById(R.id.tv_select_num);
        // Selects or clears every goods item in every category, unlike ll_select_all, which acts
        // only on the highlighted category.
        mTbAll = findViewById(R.id.rb_release_add);
        // Both branches refresh the left adapter and the selected count. Binding the selected left
        // row rebuilds the right list, so both panes show the change.
        mTbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < mLeftList.size(); i++) {
                        for (int j = 0; j < mLeftList.get(i).getGoods().size(); j++) {
                            mLeftList.get(i).getGoods().get(j).setListSelect(true);
                        }
                    }
                } else {
                    for (int i = 0; i < mLeftList.size(); i++) {
                        for (int j = 0; j < mLeftList.get(i).getGoods().size(); j++) {
                            mLeftList.get(i).getGoods().get(j).setListSelect(false);
                        }
                    }
                }
                mLeftAdapter.notifyDataSetChanged();
                setTipText();
            }
        });

        mRvLeft = findViewById(R.id.rv_class_left);
        mRvLeft.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mLeftAdapter = new LeftAdapter(R.layout.item_range_left, mLeftList);
        mLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking the row that is already highlighted does nothing. Otherwise, for
                // example with mLastSelect 0 and a click on 2, rows 0 and 2 are re-bound, binding
                // row 2 swaps its goods into the right pane, and mLastSelect becomes 2.
                if (position!=mLastSelect){
                    mLeftAdapter.getData().get(mLastSelect).setSelect(false);
                    mLeftAdapter.getData().get(position).setSelect(true);
                    mLeftAdapter.notifyItemChanged(mLastSelect);
                    mLeftAdapter.notifyItemChanged(position);
                    mLastSelect = position;
                }

            }
        });
        mRvLeft.setAdapter(mLeftAdapter);

        mRvRight = findViewById(R.id.rv_class_right);
        // No adapter is set here; the first bind of a highlighted left row attaches one.
        mRvRight.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Sends a POST with no parameters, tagged "msg" and shown with a progress dialog; the reply
     * arrives in onAccessComplete.
     */
    private void getViewMessage() {
        HashMap<String, String> map = new HashMap<>();
        mQuery.request().setFlag("msg").showDialog(true).setParams2(map)
                .byPost("http://203.0.113.254/shop_app/?mod=appapi&act=rebate_goods_admin&ctrl=goods_list", this);
    }

    @Override
    public void onBackPressed() {
        finishActivity(false);
    }

    /**
     * Both exits return the result code EstablishOverallReductionActivity.SELECT_BACK; only a save
     * adds the "refresh" extra.
     */
    private void finishActivity(boolean isSuccess){
        Intent intent = new Intent();
        if (isSuccess){
            intent.putExtra("refresh","refresh");
        }
        setResult(EstablishOverallReductionActivity.SELECT_BACK, intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishActivity(false);
                break;
            case R.id.btn_preservation://保存按钮
                // Fills mClassificationId and mGoodsId, logs them and closes with "refresh".
                getSelectId();
                for (int i = 0; i < mClassificationId.size(); i++) {
                    Logger.wtf("分类id："+mClassificationId.get(i));
                }

                for (int i = 0; i < mGoodsId.size(); i++) {
                    Logger.wtf("商品id："+mGoodsId.get(i));
                }
                finishActivity(true);

                break;
            case R.id.ll_select_all://全选按钮
                // Acts only on the category whose isSelect is true. It clears that category's
                // goods if all were selected, otherwise selects them all, and the flag is flipped
                // afterwards to match.
                if (singleSelectAll){
                    Glide.with(this).load(R.drawable.range_unselect_icon).into((ImageView)mQuery.id(R.id.iv_single_select_all).getView());
                    for (int i = 0; i < mLeftList.size(); i++) {
                        if (mLeftList.get(i).isSelect()){
                            for (int j = 0; j < mLeftList.get(i).getGoods().size(); j++) {
                                mLeftList.get(i).getGoods().get(j).setListSelect(false);
                            }
                        }
                    }
                } else {
                    Glide.with(this).load(R.drawable.range_select_icon).into((ImageView)mQuery.id(R.id.iv_single_select_all).getView());
                    for (int i = 0; i < mLeftList.size(); i++) {
                        if (mLeftList.get(i).isSelect()){
                            for (int j = 0; j < mLeftList.get(i).getGoods().size(); j++) {
                                mLeftList.get(i).getGoods().get(j).setListSelect(true);
                            }
                        }
                    }
                }

                // There is no right adapter until a category has been loaded and bound.
                if (mRightAdapter != null) mRightAdapter.notifyDataSetChanged();
                setTipText();

                singleSelectAll =!singleSelectAll;
                break;
            default:
                break;
        }
    }

    /**
     * Walks every category. If all its goods are selected, the category id is added once and the
     * inner loop stops; otherwise each selected goods id is added. Example: goods A and B both
     * selected gives only the category id, while only A selected gives A's id. A category with no
     * goods adds nothing because the inner loop never runs.
     */
    private void getSelectId() {
        mClassificationId.clear();
        mGoodsId.clear();

        for (int i = 0; i < mLeftList.size(); i++) {
            for (int j = 0; j < mLeftList.get(i).getGoods().size(); j++) {
                if (getClassificationSelectId(mLeftList.get(i).getGoods())) {
                    mClassificationId.add(mLeftList.get(i).getId());
                    break;
                } else if (mLeftList.get(i).getGoods().get(j).isListSelect()) {
                    mGoodsId.add(mLeftList.get(i).getGoods().get(j).getId());
                }
            }
        }
    }

    /**
     * True when every goods item is selected; an empty list also gives true.
     */
    private boolean getClassificationSelectId(List<ApplyRangeBean.GoodsBean> goods) {
        for (int i = 0; i < goods.size(); i++) {
            if (!goods.get(i).isListSelect()) return false;
        }
        return true;
    }

    /**
     * Counts selected goods across all categories, so 2 in one category and 3 in another shows 5.
     * It then re-binds the highlighted left row, which refreshes that row's badge and rebuilds the
     * right pane, so icon changes made from the right list appear.
     */
    private void setTipText() {
        int select = 0;
        for (int i = 0; i < mLeftList.size(); i++) {
            for (int j = 0; j < mLeftList.get(i).getGoods().size(); j++) {
                if (mLeftList.get(i).getGoods().get(j).isListSelect()){
                    select++;
                }
            }
        }
        mTvSelectNum.setText("选择数量：" + select);

        for (int i = 0; i < mLeftList.size(); i++) {
            if (mLeftList.get(i).isSelect()){
                mLeftAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // Parsing runs only for a successful reply tagged "msg"; the body's "data" array becomes
        // the new category list.
        if (NetResult.isSuccess(this, isSuccess, result, error)) {
            if (flag.equals("msg")) {
                Logger.wtf(result);
                JSONObject object = JSONObject.parseObject(result);
                JSONArray array = object.getJSONArray("data");
                mLeftList = JSONArray.parseArray(array.toJSONString(), ApplyRangeBean.class);
                // Highlighting the first category makes its bind create the right adapter; an
                // empty reply leaves the right pane without one.
                if (!mLeftList.isEmpty()) {
                    mLeftList.get(0).setSelect(true);
                }
                mLeftAdapter.setNewData(mLeftList);
            }
        }
    }

    /**
     * Binds one category row: a badge with the number of its selected goods, hidden at zero, plus
     * colours that depend on whether the row is highlighted.
     */
    private class LeftAdapter extends BaseQuickAdapter<ApplyRangeBean, BaseViewHolder>{
        public LeftAdapter(int layoutResId, @Nullable List<ApplyRangeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ApplyRangeBean item) {
            TextView textView = helper.getView(R.id.tv_left_item);

            int select = 0;
            for (int i = 0; i < item.getGoods().size(); i++) {
                if (item.getGoods().get(i).isListSelect()){
                    select++;
                }
            }

            if (select > 0) {
                helper.getView(R.id.tv_num_icon).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_num_icon, select + "");
            } else {
                helper.getView(R.id.tv_num_icon).setVisibility(View.GONE);
            }

            // Binding the highlighted row reaches beyond its own views. It sets the title above
            // the right pane, replaces the right adapter with this category's goods, and syncs
            // singleSelectAll and its icon.
            if (item.isSelect()){
                mQuery.text(R.id.tv_select_title, item.getName());
                textView.setTextColor(Color.parseColor("#FF6666"));
                textView.setBackgroundColor(Color.parseColor("#FFFFFF"));

                mRightAdapter = new RightAdapter(R.layout.item_range_right, item.getGoods());
                mRvRight.setAdapter(mRightAdapter);

                if (getClassificationSelectId(item.getGoods())){
                    singleSelectAll = true;
                    Glide.with(ApplyRangeActivity.this).load(R.drawable.range_select_icon).into((ImageView)mQuery.id(R.id.iv_single_select_all).getView());
                } else {
                    singleSelectAll = false;
                    Glide.with(ApplyRangeActivity.this).load(R.drawable.range_unselect_icon).into((ImageView)mQuery.id(R.id.iv_single_select_all).getView());
                }

            } else {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setBackgroundColor(Color.parseColor("#F8F8F8"));
            }
        }
    }

    /**
     * Binds one goods row from the highlighted category's list, with image, title, stock, current
     * price and struck-through old price.
     */
    private class RightAdapter extends BaseQuickAdapter<ApplyRangeBean.GoodsBean, BaseViewHolder> {

        public RightAdapter(int layoutResId, @Nullable List<ApplyRangeBean.GoodsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ApplyRangeBean.GoodsBean item) {
            ImageUtils.setImage(ApplyRangeActivity.this, item.getImg(), helper.getView(R.id.iv_goods));
            helper.setText(R.id.tv_good_name, item.getTitle())
                    .setText(R.id.tv_good_stack, item.getStock_str());
            TextView price = helper.getView(R.id.tv_good_price);
            TextView oldPrice = helper.getView(R.id.tv_old_price);
            price.setText(SpannableStringUtils.setQcText(item.getPrice()));
            oldPrice.setText(item.getCost_price());
            // setFlags replaces the paint's existing flags, so anti-aliasing is passed again along
            // with strike-through.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            if (item.isListSelect()) {
                Glide.with(ApplyRangeActivity.this).load(R.drawable.range_select_icon).into((ImageView) helper.getView(R.id.iv_select_icon));
            } else {
                Glide.with(ApplyRangeActivity.this).load(R.drawable.range_unselect_icon).into((ImageView) helper.getView(R.id.iv_select_icon));
            }

            // The click flips only this item's flag and does not notify this adapter. setTipText
            // re-binds the highlighted left row, which builds a new right adapter that shows the
            // new icon.
            helper.getView(R.id.iv_select_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setListSelect(!item.isListSelect());
                    setTipText();
                }
            });
        }
    }
}
