package com.talvonex.hry.dao;

/**
 * Base of the screens that hold fragments. AppCompatActivity is already a FragmentActivity.
 */
public abstract class BaseFramActivity extends BaseActivity {
}
