/*
 * Lets a merchant set up a tiered full-reduction offer: a fixed first threshold/discount pair, up
 * to two more pairs in a RecyclerView, at least one buy type, two stacking checkboxes and a
 * start/end time. initView wires every control to this activity's onClick. btn_establish runs
 * judgeEmpty and then createFullSubtraction, which posts the form with flag "full".
 * onAccessComplete then closes the screen with a refresh marker. mReductionList is shared by the
 * activity and its adapter: row text watchers write typed values into its beans, so validation and
 * the request read the list rather than the row views.
 */
package com.talvonex.hry.ui.shop.merchant;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.utils.StatusBarUtils;
import com.talvonex.hry.utils.T;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener and network listener, so every button and every request
 * result is routed through onClick and onAccessComplete by view id or flag.
 */
public class EstablishOverallReductionActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    private TextView mTvStarTime;
    private TextView mTvEndTime;
    private TextView mTvDataTip;
    private CheckedTextView mCtvButTypeUp;
    private CheckedTextView mCtvButTypeDown;
    private CheckedTextView mCtvAddYhq;
    private CheckedTextView mCtvAddRedEnvelopes;
    private RecyclerView mRvAddReduction;
    private AddReductionAdapter mReductionAdapter;

    /**
     * Year, month and day strings of the picked start, split from a "yyyy-MM-dd" string, so the
     * month is 1-based. It stays null until a start is picked and limits the end picker.
     */
    private String[] mStartData = null;
    private Date mDataStart = null;
    private Date mDataEnd = null;
    /**
     * Zero means that side has not been picked yet, which the range check in the picker callback
     * relies on.
     */
    private long StartTimeStamp = 0;
    private long EndTimeStamp = 0;
    /**
     * Only "establish" selects the first title, and any other value, including a missing extra,
     * selects the second.
     */
    private String mType;

    private Drawable mImgSelect;
    private Drawable mImgUnSelect;
    /**
     * Request code for ApplyRangeActivity, paired with SELECT_BACK as the result code that
     * onActivityResult accepts.
     */
    public static final int SELECT_JUMP = 10030;
    public static final int SELECT_BACK = 10040;

    /**
     * Holds only the extra rows beyond the fixed first pair, so list index i becomes
     * condition/price number i + 2.
     */
    private List<BillDetailsBean> mReductionList = new ArrayList<>();

    @Override
    public void createActivity(Bundle paramBundle) {
        setContentView(R.layout.activity_establish_overall_reduction);
    }

    @Override
    public void initData() {
        // A missing extra becomes "", so the equals call below never sees null.
        mType = getIntent().getStringExtra("type") != null ? getIntent().getStringExtra("type") : "";
        if (mType.equals("establish")) {
            mQuery.text(R.id.tv_title, "创建满减");
        } else {
            mQuery.text(R.id.tv_title, "修改满减");
        }


    }

    @Override
    public void initView() {
        StatusBarUtils.setStateBarTransparent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout titleLl = findViewById(R.id.title_ll);
            // The title bar is padded at the top by ScreenUtil.getStateHeight so its content sits
            // below the transparent status bar.
            titleLl.setPadding(0, ScreenUtil.getStateHeight(this), 0, 0);
        }
        mQuery.id(R.id.back).clicked(this);
        mQuery.id(R.id.tv_add_reduction).clicked(this);
        mQuery.id(R.id.tv_select_goods).clicked(this);

        mImgSelect = getResources().getDrawable(R.drawable.order_form_select);
        mImgUnSelect = getResources().getDrawable(R.drawable.order_form_unselect);
        // setCompoundDrawables draws a drawable only within its bounds, so without these calls the
        // select icons would have zero size and not show.
        mImgSelect.setBounds(0, 0, mImgSelect.getMinimumWidth(), mImgSelect.getMinimumHeight());
        mImgUnSelect.setBounds(0, 0, mImgUnSelect.getMinimumWidth(), mImgUnSelect.getMinimumHeight());

        mCtvButTypeUp = findViewById(R.id.ctv_buy_type_up);
        mCtvButTypeDown = findViewById(R.id.ctv_buy_type_down);
        mCtvButTypeUp.setOnClickListener(this);
        mCtvButTypeDown.setOnClickListener(this);

        mCtvAddYhq = findViewById(R.id.ctv_add_yhq);
        mCtvAddRedEnvelopes = findViewById(R.id.ctv_add_red_envelope);
        mCtvAddYhq.setOnClickListener(this);
        mCtvAddRedEnvelopes.setOnClickListener(this);

        mTvStarTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mTvDataTip = findViewById(R.id.tv_data_tip);
        mTvStarTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);


        mRvAddReduction = findViewById(R.id.rv_add_reduction);
        mRvAddReduction.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter wraps this same list instance, so rows added or removed through either the
        // activity or the adapter stay in step.
        mReductionAdapter = new AddReductionAdapter(R.layout.item_add_reduction, mReductionList);
        mRvAddReduction.setAdapter(mReductionAdapter);

        mQuery.id(R.id.btn_establish).clicked(this);
    }

    /**
     * Builds the request from the current form. The fixed fields become condition1/price1, and
     * extra rows follow from 2: with two rows, row 0 becomes condition2/price2 and row 1 becomes
     * condition3/price3. Checkbox states are sent as "1"/"0" and times as the label text
     * "yyyy-MM-dd HH:mm:ss". The "full" flag routes the reply in onAccessComplete. Call this only
     * after judgeEmpty has passed.
     */
    private void createFullSubtraction() {
        Map<String, String> map = new HashMap<>();
        map.put("condition1", mQuery.id(R.id.et_full_money).getText());
        map.put("price1", mQuery.id(R.id.et_reduction_money).getText());
        for (int i = 0; i < mReductionList.size(); i++) {
            map.put("condition" + (i + 2), mReductionList.get(i).getFullText());
            map.put("price" + (i + 2), mReductionList.get(i).getReductionText());
        }
        map.put("on_line", mCtvButTypeUp.isChecked() ? "1" : "0");
        map.put("on_shop", mCtvButTypeDown.isChecked() ? "1" : "0");
        map.put("with_red_packet", mCtvAddRedEnvelopes.isChecked() ? "1" : "0");
        map.put("with_yhq", mCtvAddYhq.isChecked() ? "1" : "0");
        map.put("strat_time",mTvStarTime.getText().toString());
        map.put("end_time",mTvEndTime.getText().toString());
        mQuery.request().setFlag("full").setParams2(map).showDialog(true)
                .byPost("http://203.0.113.10/app/?mod=appapi&act=rebate_store_activity&ctrl=add_full_reduction", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishActivity(false);
                break;
            case R.id.tv_add_reduction:
                // The activity-level add button creates the first extra row and hides itself.
                // Later rows come from each row's own add button, and deleting the last row shows
                // this one again.
                mReductionList.add(new BillDetailsBean());
                mReductionAdapter.setNewData(mReductionList);
                mQuery.id(R.id.rl_add_reduction).visibility(View.GONE);
                break;
            case R.id.tv_select_goods:
                // The result of the range screen is only checked and logged in onActivityResult,
                // and no form field depends on it.
                Intent intent = new Intent(this, ApplyRangeActivity.class);
                startActivityForResult(intent, SELECT_JUMP);
                break;

            case R.id.ctv_buy_type_up:
                // Icon and checked state are switched together, so the drawable always matches
                // isChecked, the value that judgeEmpty and createFullSubtraction read. The next
                // three cases follow the same pattern.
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

            case R.id.ctv_add_yhq:
                if (mCtvAddYhq.isChecked()) {
                    mCtvAddYhq.setCompoundDrawables(mImgUnSelect, null, null, null);
                    mCtvAddYhq.setChecked(false);
                } else {
                    mCtvAddYhq.setCompoundDrawables(mImgSelect, null, null, null);
                    mCtvAddYhq.setChecked(true);
                }
                break;
            case R.id.ctv_add_red_envelope:
                if (mCtvAddRedEnvelopes.isChecked()) {
                    mCtvAddRedEnvelopes.setCompoundDrawables(mImgUnSelect, null, null, null);
                    mCtvAddRedEnvelopes.setChecked(false);
                } else {
                    mCtvAddRedEnvelopes.setCompoundDrawables(mImgSelect, null, null, null);
                    mCtvAddRedEnvelopes.setChecked(true);
                }
                break;
            case R.id.tv_start_time:
                // The boolean tells the picker callback which side's Date, timestamp and label to
                // update.
                setStarTimeView(mTvStarTime, "开始时间", true);
                break;
            case R.id.tv_end_time:
                setStarTimeView(mTvEndTime, "结束时间", false);
                break;
            case R.id.btn_establish:

                for (int i = 0; i < mReductionList.size(); i++) {
                    Logger.wtf("满"+mReductionList.get(i).getFullText()+"，减去："+mReductionList.get(i).getReductionText());
                }

                // Nothing is sent unless every check in judgeEmpty passes, and each failure shows
                // its own toast.
                if (judgeEmpty()) createFullSubtraction();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity(false);
    }

    /**
     * MY_RESULT is always returned. The "refresh" extra is added only after a successful create,
     * so the caller can tell a real change from a back press.
     */
    private void finishActivity(boolean refresh) {
        Intent intent = new Intent();
        if (refresh) {
            intent.putExtra("refresh", "refresh");
        }
        setResult(OverallReductionActivity.MY_RESULT, intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a SELECT_BACK reply to SELECT_JUMP is looked at, and even then its "refresh" extra
        // is just logged.
        if (requestCode == SELECT_JUMP && resultCode == SELECT_BACK) {
            if (!TextUtils.isEmpty(data.getStringExtra("refresh"))) {
                Logger.wtf(data.getStringExtra("refresh"));
            }
        }
    }

    /**
     * Binds one editable threshold/discount row per bean in mReductionList. It also decides, per
     * bind, whether that row shows its own add button.
     */
    private class AddReductionAdapter extends BaseQuickAdapter<BillDetailsBean, BaseViewHolder> {

        public AddReductionAdapter(int layoutResId, @Nullable List<BillDetailsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BillDetailsBean item) {

            EditText etFullMoney = helper.getView(R.id.et_full_money1);
            EditText etDeductionMoney = helper.getView(R.id.et_reduction_money1);

            // Text is restored from the list by adapter position, so a recycled row shows its new
            // bean's values and not the old row's.
            etFullMoney.setText(mReductionList.get(helper.getAdapterPosition()).getFullText());
            etDeductionMoney.setText(mReductionList.get(helper.getAdapterPosition()).getReductionText());
            // The add button shows only while the list has fewer than two rows. Clicking it makes
            // two rows and hides the button on the clicked row, and a bind with two rows hides it
            // too, so there are at most two extra rows (condition2 and condition3).
            if (mReductionList.size() < 2) {
                helper.getView(R.id.line).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_add_reduction).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_add_reduction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // addData appends to the adapter's data, which is mReductionList itself,
                        // and notifies the insertion. The clicked row isn't rebound, so it hides
                        // its own button here.
                        mReductionAdapter.addData(new BillDetailsBean());
                        helper.getView(R.id.tv_add_reduction).setVisibility(View.GONE);
                        helper.getView(R.id.line).setVisibility(View.GONE);
                    }
                });
            } else {

                helper.getView(R.id.tv_add_reduction).setVisibility(View.GONE);
                helper.getView(R.id.line).setVisibility(View.GONE);
            }


            helper.getView(R.id.tv_add_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the holder's current position. A full notifyDataSetChanged
                    // rebinds every row, so positions and add-button visibility are recomputed,
                    // and an empty list brings back the activity-level add row.
                    mReductionList.remove(helper.getAdapterPosition());
                    mReductionAdapter.notifyDataSetChanged();
                    if (mReductionList.size() == 0) {
                        mQuery.id(R.id.rl_add_reduction).visibility(View.VISIBLE);
                    }
                }
            });





            // A recycled row still has the watcher of its last bind, kept in the tag. It is
            // removed before the new one is added, so the watchers don't pile up.
            etFullMoney.removeTextChangedListener((TextWatcher) etFullMoney.getTag());
            etFullMoney.setTag(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The typed text is stored in the bean at the holder's current position. This
                    // keeps the list matching the screen even after rows scroll away and are
                    // recycled.
                    mReductionList.get(helper.getAdapterPosition()).setFullText(s.toString());
                }
            });
            etFullMoney.addTextChangedListener((TextWatcher) etFullMoney.getTag());

            etDeductionMoney.removeTextChangedListener((TextWatcher) etDeductionMoney.getTag());
            etDeductionMoney.setTag(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same as the threshold watcher, but for the discount field of the bean.
                    mReductionList.get(helper.getAdapterPosition()).setReductionText(s.toString());
                }
            });
            etDeductionMoney.addTextChangedListener((TextWatcher) etDeductionMoney.getTag());


        }

        private void judgeNum(int postion, double num, TextView textView, String type) {
        }


    }


    /**
     * Checks run in order and stop at the first failure: at least one buy type, both fixed fields,
     * every field of every extra row, then both time labels changed from the placeholder text they
     * are compared with. Only emptiness is checked, not whether values are numbers or whether
     * discounts fit under thresholds.
     */
    private boolean judgeEmpty() {
        if (!mCtvButTypeUp.isChecked() && !mCtvButTypeDown.isChecked()) {
            T.showMessage(this, "请选择支持买单方式");
            return false;
        }
        if (TextUtils.isEmpty(mQuery.id(R.id.et_full_money).getText()) || TextUtils.isEmpty(mQuery.id(R.id.et_reduction_money).getText())) {
            T.showMessage(this, "请完成满减条件的填写");
            return false;
        }
        for (int i = 0; i < mReductionList.size(); i++) {
            if (TextUtils.isEmpty(mReductionList.get(i).getFullText()) || TextUtils.isEmpty(mReductionList.get(i).getReductionText())) {
                T.showMessage(this, "请完成满减条件的填写");
                return false;
            }
        }
        if(mTvStarTime.getText().toString().equals("开始有效期")){
            T.showMessage(this, "请选择开始时间");
            return false;
        }
        if(mTvEndTime.getText().toString().equals("结束有效期")){
            T.showMessage(this, "请选择结束时间");
            return false;
        }

        return true;
    }


    /**
     * Shows a date-time picker for one side. Its earliest date is now for the start, or the picked
     * start day for the end. Its first shown date is the picked start day when there is one,
     * otherwise now.
     */
    private void setStarTimeView(final TextView timeView, String titleStr, final boolean start) {
        Calendar starTime = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        if (!start) {
            if (mStartData != null) {
                // The month string is 1-based from the formatter, and Calendar months are 0-based:
                // "03" becomes 3 - 1 = 2.
                starTime.set(Integer.parseInt(mStartData[0]), Integer.parseInt(mStartData[1]) - 1, Integer.parseInt(mStartData[2]));
            }
        }
        if (mStartData != null) {
            // The chosen start day, with the month made 0-based too, becomes the initially shown
            // date of both pickers.
            selectedDate.set(Integer.parseInt(mStartData[0]), Integer.parseInt(mStartData[1]) - 1, Integer.parseInt(mStartData[2]));
        }
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // A pick that would put the start after the end is refused before it is stored,
                // so the date and timestamp fields keep matching the labels and the tip.
                long startStamp = start ? date.getTime() : StartTimeStamp, endStamp = start ? EndTimeStamp : date.getTime();
                // The check only applies once both sides are set. For example, if the end is
                // already set and the new start is later, a toast appears and nothing is stored.
                if (startStamp != 0 && endStamp != 0) {
                    if (startStamp > endStamp) {
                        T.showLongMessage(EstablishOverallReductionActivity.this, "开始时间不能大于结束时间");
                        return;
                    }
                }
                if (start) {
                    mDataStart = date;
                    StartTimeStamp = date.getTime();
                    String newS = sdf.format(date);
                    // Formatting and then splitting always yields three parts, year, month and
                    // day, which later picker openings parse back into a Calendar.
                    mStartData = newS.split("-");
                } else {
                    mDataEnd = date;
                    EndTimeStamp = date.getTime();
                }
                // The tip needs both dates, so it stays unchanged until the second side is picked.
                setTimeTip();
                // The label shows the full timestamp with seconds, and createFullSubtraction sends
                // this exact text as the time parameters.
                timeView.setText(getTime(date));
            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(16)
                .setTitleText(titleStr)
                .setOutSideCancelable(true)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(starTime, null)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .isDialog(false)
                .build();
        pvTime.show();
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Builds the orange-highlighted notice of days until start and days valid. A gap of 0 valid
     * days is shown as 1.
     */
    private void setTimeTip() {
        if (mDataStart != null && mDataEnd != null) {
            String validDays = "1";
            if (getGapCount(mDataStart, mDataEnd).equals("0")) {
                validDays = "1";
            } else {
                validDays = getGapCount(mDataStart, mDataEnd);
            }
            Date nowDate = new Date(System.currentTimeMillis());
            String mString = "满减活动将于" + getGapCount(nowDate, mDataStart) + "天后开始，有效期" + validDays + "天";
            SpannableString mSpanText = new SpannableString(mString);
            // Index 6 is where the number starts, right after the six-character prefix. With a gap
            // of "3" and validDays of "5", the string is 17 characters long: the first span covers
            // 6..7 ("3") and the second covers 15..16 ("5"), just before the final "天".
            mSpanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 6, 6 + getGapCount(nowDate, mDataStart).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), mString.length() - (validDays.length() + 1), mString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDataTip.setText(mSpanText);
        }

    }

    /**
     * Both dates are truncated to local midnight, and the millisecond difference is divided by
     * 86,400,000 with truncation. For example, 23:00 one day to 01:00 the next day gives "1". If
     * the end day is before the start day, the result is negative.
     */
    private String getGapCount(Date startDate, Date endDate) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        return String.valueOf((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
    }


    /**
     * Only the "full" request is handled. When NetResult.isSuccess accepts the reply, the screen
     * closes with the refresh marker so the caller can reload.
     */
    @Override
    public void onAccessComplete(boolean success, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, success, result, error)) {
            if(flag.equals("full")){
                Logger.wtf(result);
                finishActivity(true);
            }
        }
    }
}
