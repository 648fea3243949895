/*
 * Shows one kind of merchant promotion, chosen by the "type" Intent extra, as a set of tabbed
 * pages. initData styles the title, tab indicator and bottom button for that kind, then requests
 * the tab categories. When the "msg" reply arrives, its data array is parsed into
 * OverallReductionBean items. ReductionAdapter turns each item into one tab and one
 * OverallReductionFragment page, passing the screen kind and the item's type. The bottom button
 * opens the matching create screen with request code MY_REQUEST.
 */
package com.talvonex.hry.ui.shop.merchant;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFramActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.utils.StatusBarUtils;
import com.talvonex.hry.utils.TabLayoutIndicatorWidthUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;

public class OverallReductionActivity extends BaseFramActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    private TabLayout mTlReduction;
    private ViewPager mVpReduction;
    private String mType;
    private List<OverallReductionBean> mReductionList;
    private Button mBtnBottom;
    /**
     * MY_REQUEST is the request code for each create screen started here; MY_RESULT is the code
     * ModifyRedEnvelopesActivity sets after a successful edit.
     */
    public static final int MY_REQUEST = 10010, MY_RESULT = 10020;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_overall_reduction);
    }

    @Override
    public void initData() {
        // Falls back to an empty kind when the extra is missing. No case in setTextAndTabLayout or
        // onClick matches it, so the layout keeps its defaults and the bottom button does nothing.
        mType = getIntent().getStringExtra("type") != null ? getIntent().getStringExtra("type") : "";
        Logger.wtf(mType);
        // These two views must be found before setTextAndTabLayout runs below, because it styles
        // both of them.
        mTlReduction = findViewById(R.id.stl_overall_reduction);
        mBtnBottom = findViewById(R.id.btn_establish);
        mBtnBottom.setOnClickListener(this);

        setTextAndTabLayout();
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
        mVpReduction = findViewById(R.id.vp_reduction);
    }

    private void getViewMessage() {
        HashMap<String, String> params = new HashMap<>();
        // Posts an empty parameter map without a progress dialog; onAccessComplete handles the
        // reply under the flag "msg".
        mQuery.request().setFlag("msg").setParams2(params).byPost("http://203.0.113.254/shop_app/?mod=appapi&act=small_store&ctrl=red_packet_list_type", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_establish:
                // Red packets and coupons both open ReleaseRedEnvelopesActivity, but red packets
                // pass "hongbao" while coupons pass "yhq" unchanged. Discount and full reduction
                // each pass "establish" to their own screen.
                if (mType.equals("red_packet")) {
                    Intent intent = new Intent(this, ReleaseRedEnvelopesActivity.class);
                    intent.putExtra("type", "hongbao");
                    startActivityForResult(intent, MY_REQUEST);
                } else if (mType.equals("yhq")) {
                    Intent intent = new Intent(this, ReleaseRedEnvelopesActivity.class);
                    intent.putExtra("type", mType);
                    startActivityForResult(intent, MY_REQUEST);
                } else if (mType.equals("discount")) {
                    Intent intent = new Intent(this, DiscountActivity.class);
                    intent.putExtra("type", "establish");
                    startActivityForResult(intent, MY_REQUEST);
                } else if (mType.equals("full_reduction")) {
                    Intent intent = new Intent(this, EstablishOverallReductionActivity.class);
                    intent.putExtra("type", "establish");
                    startActivityForResult(intent, MY_REQUEST);
                }
                break;
        }
    }

    /**
     * Picks the title, indicator colour, button background and button text by kind, then attaches
     * one tab listener that bolds the selected label and unbolds the one left.
     */
    private void setTextAndTabLayout() {
        switch (mType) {
            case "discount":
                mQuery.id(R.id.tv_title).text("折扣活动");
                mTlReduction.setSelectedTabIndicatorColor(Color.parseColor("#FF4B45"));
                mBtnBottom.setBackgroundResource(R.drawable.bg_red_5);
                mBtnBottom.setText("创建折扣活动");
                break;
            case "full_reduction":
                mQuery.id(R.id.tv_title).text("满减活动");
                mTlReduction.setSelectedTabIndicatorColor(Color.parseColor("#06C0A2"));
                mBtnBottom.setBackgroundResource(R.drawable.bg_green_5);
                mBtnBottom.setText("创建满减");
                break;
            case "yhq":
                mQuery.id(R.id.tv_title).text("优惠券信息");
                mTlReduction.setSelectedTabIndicatorColor(Color.parseColor("#FF7200"));
                mBtnBottom.setBackgroundResource(R.drawable.bg_orange_5);
                mBtnBottom.setText("发布优惠券");
                break;
            case "red_packet":
                mQuery.id(R.id.tv_title).text("红包信息");
                mTlReduction.setSelectedTabIndicatorColor(Color.parseColor("#FF4444"));
                mBtnBottom.setBackgroundResource(R.drawable.bg_red2_5);
                mBtnBottom.setText("发布红包");
                break;
        }
        mTlReduction.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Walks the tab strip's view tree. Its first child holds one view per tab in
                // position order, and the second child of each tab view is taken as the label. The
                // casts assume this layout.
                LinearLayout linearLayout = (LinearLayout) mTlReduction.getChildAt(0);
                LinearLayout mlinearLayout = (LinearLayout) linearLayout.getChildAt(tab.getPosition());
                TextView textView = (TextView) mlinearLayout.getChildAt(1);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LinearLayout linearLayout = (LinearLayout) mTlReduction.getChildAt(0);
                LinearLayout mlinearLayout = (LinearLayout) linearLayout.getChildAt(tab.getPosition());
                TextView textView = (TextView) mlinearLayout.getChildAt(1);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            // Tapping the selected tab again changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, isSuccess, result, error)) {
            if (flag.equals("msg")) {
                JSONObject obj = JSON.parseObject(result);
                mReductionList = JSON.parseArray(obj.getJSONArray("data").toJSONString(), OverallReductionBean.class);
                // A new adapter is built for each reply. setupWithViewPager must come after
                // setAdapter, because it creates the tabs from the adapter's page titles.
                mVpReduction.setAdapter(new ReductionAdapter(getSupportFragmentManager(), mReductionList));
                mTlReduction.setupWithViewPager(mVpReduction);
                //设置底部线宽为文字的宽度
                TabLayoutIndicatorWidthUtil.setTabLayoutIndicatorWidth(this, mTlReduction);
                Logger.wtf(result);
            }
        }
    }

    /**
     * Serves one page per bean. The list reference is stored directly, so the page count follows
     * that list.
     */
    private class ReductionAdapter extends FragmentPagerAdapter {
        private List<OverallReductionBean> mList;

        public ReductionAdapter(FragmentManager fm, List<OverallReductionBean> mReductionList) {
            super(fm);
            this.mList = mReductionList;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new fragment with two arguments: the screen kind under "head_type"
            // and the bean's category under "type". FragmentPagerAdapter calls getItem only when
            // no fragment exists yet for that position.
            OverallReductionFragment fragment = new OverallReductionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("head_type", mType);
            bundle.putString("type", mList.get(position).getType());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the bean's str value.
            return mList.get(position).getStr();
        }

        @Override
        public int getCount() {
            // An empty data array gives no tabs and no pages.
            return mList.size();
        }
    }
}
