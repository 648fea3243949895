package com.talvonex.hry.dao;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: the layout is set in createActivity, then views are found in initView and
 * data is loaded in initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected MQuery mQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createActivity(savedInstanceState);
        mQuery = new MQuery(this);
        initView();
        initData();
    }

    public abstract void createActivity(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();
}
