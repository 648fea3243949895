/*
 * Lets a merchant edit an existing red packet or coupon. initData reads the record id and kind
 * from the launching Intent, sets the wording, and posts the id; the reply, tagged "msg", fills
 * the fields in onAccessComplete. Tapping either time field opens a date-time picker through
 * setStarTimeView, and an accepted start pick stores its day parts in mStartData, which later
 * pickers open on. Submitting checks both inputs, then posts the id, price, count and both time
 * strings tagged "mod". That reply shows the server message, sets the result code MY_RESULT and
 * closes the screen.
 */
package com.talvonex.hry.ui.shop.merchant;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.utils.StatusBarUtils;
import com.talvonex.hry.utils.T;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ModifyRedEnvelopesActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

    /**
     * Record id sent with both requests; it is "0" when the Intent carries no id.
     */
    private String mId;
    protected String mType;
    protected TextView mTvStartTime, mTvEndTime;
    protected EditText mEtPrice, mEtNum;
    /**
     * Year, month and day text of the last accepted start pick, so it is null until one is made.
     * The month part is 1-based, which is why setStarTimeView subtracts 1 before handing it to
     * Calendar.
     */
    private String[] mStartData = null;
    /**
     * Millisecond times of picks made on this screen; 0 means that side has not been picked yet.
     */
    private long StartTimeStamp = 0, EndTimeStamp = 0;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_red_envelopes);
    }

    @Override
    public void initData() {
        mId = getIntent().getStringExtra("id") != null ? getIntent().getStringExtra("id") : "0";
        mType = getIntent().getStringExtra("type") != null ? getIntent().getStringExtra("type") : "hongbao";

        // Any kind other than "hongbao", including an empty one, gets the coupon wording.
        if (mType.equals("hongbao")) {
            mQuery.text(R.id.tv_title, "修改红包");
            mQuery.text(R.id.tv_release_red_envelopes, "发布红包");
        } else {
            mQuery.text(R.id.tv_title, "修改优惠券");
            mQuery.text(R.id.tv_release_red_envelopes, "发布优惠券");
        }

        // Loads the current values once during setup; onAccessComplete fills the fields when the
        // "msg" reply arrives.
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
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mEtPrice = findViewById(R.id.et_price);
        mEtNum = findViewById(R.id.et_num);

        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mQuery.id(R.id.tv_release_red_envelopes).clicked(this);
    }

    /**
     * Posts only the record id, with a progress dialog, tagged "msg" so onAccessComplete can tell
     * this reply from a submit.
     */
    protected void getViewMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("id", mId);
        mQuery.request().setFlag("msg").setParams2(params).showDialog(true).byPost(Urls.SHOP_RED_ENVELOPES_MODIFY, this);
    }

    /**
     * Sends the field text as it stands. A time field holds either the server's string or the
     * "yyyy-MM-dd HH:mm:ss" text from getTime, and neither is reformatted here.
     */
    protected void setModifyRedEnvelopes() {
        Map<String, String> params = new HashMap<>();
        params.put("id", mId);
        params.put("now_price", mEtPrice.getText().toString());
        params.put("now_counts", mEtNum.getText().toString());
        params.put("start_time", mTvStartTime.getText().toString());
        params.put("end_time", mTvEndTime.getText().toString());
        mQuery.request().setFlag("mod").setParams2(params).showDialog(true).byPost(Urls.SHOP_RED_ENVELOPES_MODIFY_OPERATION, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_start_time:
                setStarTimeView(mTvStartTime, "开始时间", true);
                break;
            case R.id.tv_end_time:
                setStarTimeView(mTvEndTime, "结束时间", false);
                break;
            case R.id.tv_release_red_envelopes:
                // The submit request goes out only when both inputs pass conditionJudge.
                if (conditionJudge()) setModifyRedEnvelopes();
                break;
        }
    }

    /**
     * Checks the price first, then the count, and shows a message for the first empty one. The
     * text is never parsed, so any non-empty input passes.
     */
    private boolean conditionJudge() {
        if (TextUtils.isEmpty(mEtPrice.getText())) {
            T.showMessage(this, "请输入金额");
            return false;
        }
        if (TextUtils.isEmpty(mEtNum.getText())) {
            T.showMessage(this, "请输入数目");
            return false;
        }
        return true;
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // Both branches run only when NetResult.isSuccess returns true; the flag set on the
        // request decides which one handles the reply.
        if (NetResult.isSuccess(this, isSuccess, result, error)) {
            if (flag.equals("msg")) {
                JSONObject obj = JSONObject.parseObject(result).getJSONObject("data");
                // Loaded price and count go in as hints, not text, so both fields start empty and
                // conditionJudge refuses a submit until the user types both. The times go in as
                // text and are sent back unchanged if they are not re-picked.
                mEtPrice.setHint(obj.getString("now_price"));
                mEtNum.setHint(obj.getString("now_counts"));
                mTvStartTime.setText(obj.getString("start_time"));
                mTvEndTime.setText(obj.getString("end_time"));
            }
            if (flag.equals("mod")) {
                Logger.wtf(result);
                T.showMessage(this, JSONObject.parseObject(result).getString("msg"));
                // Sets the result code before finish() so the screen that started this one
                // receives MY_RESULT.
                setResult(OverallReductionActivity.MY_RESULT);
                finish();
            }
        }
    }

    /**
     * Builds and shows a picker titled with hint. An accepted choice is written into mTvTime, and
     * the stored stamps decide whether the choice is accepted.
     */
    private void setStarTimeView(final TextView mTvTime, String hint, final boolean start) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar4end = Calendar.getInstance();
        // Only the end picker uses the picked start day as its range start. Calendar.set changes
        // year, month and day but keeps the current time of day; for example, month text "03"
        // becomes Calendar month 2. Without a start pick, calendar4end stays at the current
        // moment.
        if (!start && mStartData != null)
            calendar4end.set(Integer.parseInt(mStartData[0]), Integer.parseInt(mStartData[1]) - 1, Integer.parseInt(mStartData[2]));
        // Once a start was picked, both pickers open on that day; before that they open on the
        // current time.
        if (mStartData != null)
            calendar.set(Integer.parseInt(mStartData[0]), Integer.parseInt(mStartData[1]) - 1, Integer.parseInt(mStartData[2]));

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String strDate;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//年月日
                // The order check runs only once both times were picked on this screen. Both
                // stamps stay 0 until then, and server-loaded times are never parsed. A refused
                // pick is not stored.
                long startStamp = start ? date.getTime() : StartTimeStamp, endStamp = start ? EndTimeStamp : date.getTime();
                if (startStamp != 0 && endStamp != 0) {
                    if (startStamp > endStamp) {
                        T.showLongMessage(ModifyRedEnvelopesActivity.this, "开始时间不能大于结束时间");
                        return;
                    }
                }
                if (start) {
                    StartTimeStamp = date.getTime();
                    strDate = df.format(date);
                    // Splitting the "yyyy-MM-dd" text gives exactly three numeric parts, which the
                    // Calendar.set calls above read by index.
                    mStartData = strDate.split("-");
                } else {
                    EndTimeStamp = date.getTime();
                }
                // The shown text is precise to seconds, although mStartData keeps only the day.
                mTvTime.setText(getTime(date));
            }
        }).setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(16)//标题文字大小
                .setTitleText(hint)//标题文字
                .setOutSideCancelable(true)//点击屏幕\消失
                .setBgColor(Color.WHITE)
                .setDate(calendar)
                .setRangDate(calendar4end, null)
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true) //设置是否显示为居中模式
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**
     * The same format fills the field shown to the user and the value the submit request sends.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
