package com.talvonex.hry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.ui.shop.merchant.OverallReductionActivity;

/**
 * The start screen: one entry per kind of promotion, each opening its list with the entry's tag
 * as the "type" extra.
 */
public class MainActivity extends BaseActivity {
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    public void open(View v) {
        Intent intent = new Intent(this, OverallReductionActivity.class);
        intent.putExtra("type", (String) v.getTag());
        startActivity(intent);
    }
}
