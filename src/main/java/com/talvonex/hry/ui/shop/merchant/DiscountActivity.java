/*
 * Form for creating or editing a discount. The title comes from the "type" extra, two buy-type
 * options toggle with drawn check icons, and two date pickers set the start and end days. Each
 * pick is checked against the other date's stamp and stored; setTimeTip then writes a tip with the
 * days until the start and the days of validity, coloured with spans. The start pick also fills
 * mStartData, which sets the end picker's earliest day and both pickers' initial day. Closing
 * returns the result code OverallReductionActivity.MY_RESULT.
 */
package com.talvonex.hry.ui.shop.merchant;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.utils.StatusBarUtils;
import com.talvonex.hry.utils.T;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DiscountActivity extends BaseActivity implements View.OnClickListener{

    private CheckedTextView mCtvButTypeUp, mCtvButTypeDown;

    private TextView mTvStarTime, mTvEndTime, mTvDataTip;

    private String mType;

    private Drawable mImgSelect, mImgUnSelect;

    /**
     * Year, month and day strings of the picked start, split from "yyyy-MM-dd"; null until a start
     * is picked.
     */
    private String[] mStartData = null;

    /**
     * Picked start and end dates; setTimeTip writes nothing until both are set.
     */
    private Date mDataStart, mDataEnd = null;
    // 开始时间时间搓
    private long StartTimeStamp = 0;
    // 结束时间搓
    private long EndTimeStamp = 0;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_discount);
    }

    @Override
    public void initData() {
        // A missing extra becomes an empty string, so only "establish" gives the create title and
        // everything else gives the edit title.
        mType = getIntent().getStringExtra("type") != null ? getIntent().getStringExtra("type") : "";
        if (mType.equals("establish")){
            mQuery.text(R.id.tv_title, "创建折扣");
        } else {
            mQuery.text(R.id.tv_title, "修改折扣");
        }

    }

    @Override
    public void initView() {
        StatusBarUtils.setStateBarTransparent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout titleLl = findViewById(R.id.title_ll);
            titleLl.setPadding(0, ScreenUtil.getStateHeight(this), 0, 0);
        }

        mQuery.id(R.id.back).clicked(this);

        mCtvButTypeUp = findViewById(R.id.ctv_buy_type_up);
        mCtvButTypeDown = findViewById(R.id.ctv_buy_type_down);
        mCtvButTypeUp.setOnClickListener(this);
        mCtvButTypeDown.setOnClickListener(this);

        mTvStarTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mTvDataTip = findViewById(R.id.tv_data_tip);
        mTvStarTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);

        // Bounds are set here because setCompoundDrawables draws a drawable only within its
        // bounds, which start out empty.
        mImgSelect = getResources().getDrawable(R.drawable.order_form_select);
        mImgUnSelect = getResources().getDrawable(R.drawable.order_form_unselect);
        mImgSelect.setBounds(0, 0, mImgSelect.getMinimumWidth(), mImgSelect.getMinimumHeight());
        mImgUnSelect.setBounds(0, 0, mImgUnSelect.getMinimumWidth(), mImgUnSelect.getMinimumHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishActivity(false);
                break;
            case R.id.ctv_buy_type_up:
                // The handler flips the checked state itself and swaps the left icon to match. The
                // two options toggle independently, so both or neither can be on.
                if (mCtvButTypeUp.isChecked()) {
                    mCtvButTypeUp.setCompoundDrawables(mImgUnSelect, null, null, null);
                    mCtvButTypeUp.setChecked(false);
                } else {
                    mCtvButTypeUp.setCompoundDrawables(mImgSelect, null, null, null);
                    mCtvButTypeUp.setChecked(true);
                }
                break;
            case R.id.ctv_buy_type_down:
                if (mCtvButTypeDown.isChecked()) {
                    mCtvButTypeDown.setCompoundDrawables(mImgUnSelect, null, null, null);
                    mCtvButTypeDown.setChecked(false);
                } else {
                    mCtvButTypeDown.setCompoundDrawables(mImgSelect, null, null, null);
                    mCtvButTypeDown.setChecked(true);
                }
                break;
            case R.id.tv_start_time:
                setStarTimeView(mTvStarTime, "开始时间", true);
                break;
            case R.id.tv_end_time:
                setStarTimeView(mTvEndTime, "结束时间", false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity(false);
    }

    private void finishActivity(boolean isSuccess){
        Intent intent = new Intent();
        if (isSuccess){
            intent.putExtra("refresh","refresh");
        }
        setResult(OverallReductionActivity.MY_RESULT, intent);
        this.finish();
    }

    /**
     * Builds and shows a year-month-day picker for either date. The start picker's earliest day is
     * always today. The end picker's earliest day is the picked start, or today if no start has
     * been picked. Both open on the picked start if there is one; a split month of "07", for
     * example, becomes Calendar month 6.
     */
    private void setStarTimeView(final TextView textView, String typeName, final boolean isStart){
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar 的月份从 0 开始
        if (!isStart && mStartData != null) {
            startDate.set(Integer.parseInt(mStartData[0]), Integer.parseInt(mStartData[1]) - 1, Integer.parseInt(mStartData[2]));
        }
        Calendar selectedDate = Calendar.getInstance();
        if (mStartData != null) {
            selectedDate.set(Integer.parseInt(mStartData[0]), Integer.parseInt(mStartData[1]) - 1, Integer.parseInt(mStartData[2]));
        }

        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

                // A stamp of 0 means that date hasn't been picked yet. If start would be later than
                // end, the method returns before the pick is stored and the tip and label updated.
                long startStamp = isStart ? date.getTime() : StartTimeStamp, endStamp = isStart ? EndTimeStamp : date.getTime();
                if (startStamp != 0 && endStamp != 0) {
                    if (startStamp > endStamp) {
                        T.showLongMessage(DiscountActivity.this, "开始时间不能大于结束时间");
                        return;
                    }
                }

                // Only a start pick updates mStartData, so the next end picker is bounded by it.
                if (isStart){
                    mDataStart = date;
                    //获取时间搓
                    StartTimeStamp = date.getTime();
                    String str = f.format(date);
                    mStartData = str.split("-");

                } else {
                    mDataEnd = date;
                    //获取时间搓
                    EndTimeStamp = date.getTime();
                }

                setTimeTip();
                textView.setText(getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(16)//标题文字大小
                .setTitleText(typeName)//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, null)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();

        pvTime.show();
    }

    //得到日期字符串
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * A start and end on the same day count as 1 day of validity; other gaps are used as computed.
     * Example: a start 3 days from today and an end 10 days after it give a countdown of 3 and a
     * validity of 10.
     */
    private void setTimeTip(){
        if (this.mDataStart != null && mDataEnd != null) {
            String gapCount2 = getGapCount(this.mDataStart, this.mDataEnd);
            if (gapCount2.equals("0")) {
                gapCount2 = "1";
            } else {
                gapCount2 = getGapCount(this.mDataStart, this.mDataEnd);
            }
            Date date = new Date(System.currentTimeMillis());
            // The countdown is measured from today's date, so a start picked for today shows 0.
            String str = "折扣活动将于" + getGapCount(date, this.mDataStart) + "天后开始，有效期" + gapCount2 + "天";
            SpannableString spannableString = new SpannableString(str);
            // The span starts at 6, the length of the prefix before the countdown digits.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 6, getGapCount(date, this.mDataStart).length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Colours the validity digits, which sit just before the final character. Example:
            // with gapCount2 "10" and a string of length L, the span runs from L-3 to L-1 and
            // covers the two digits.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), str.length() - (gapCount2.length() + 1), str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.mTvDataTip.setText(spannableString);
        }
    }

    /**
     * Whole days between the two dates after both are cut to midnight. Example: midnights two
     * days apart give 172800000 / 86400000 = 2. The result is negative when date2 is earlier.
     */
    private String getGapCount(Date date, Date date2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        return String.valueOf((calendar2.getTime().getTime()- calendar.getTime().getTime()) / 86400000);
    }
}
