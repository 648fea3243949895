/*
 * Wraps one activity and remembers the last view found by id(...), so calls chain: id picks the
 * view, and text, getText, clicked, visibility and getView act on it until the next id. text(int,
 * String) does both steps at once, and request() hands back a new NetAccess bound to the same
 * activity.
 */
package com.talvonex.hry.dao;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talvonex.hry.network.NetAccess;

/**
 * Chained view helper: id(...) picks a view of the activity, and the other calls act on it.
 */
public class MQuery {
    private final Activity mActivity;
    private View mView;

    public MQuery(Activity activity) {
        mActivity = activity;
    }

    public MQuery id(int id) {
        mView = mActivity.findViewById(id);
        return this;
    }

    public MQuery text(int id, String text) {
        return id(id).text(text);
    }

    /**
     * The chosen view must be a TextView or a subclass such as EditText, otherwise the cast
     * throws.
     */
    public MQuery text(String text) {
        ((TextView) mView).setText(text);
        return this;
    }

    public String getText() {
        return ((TextView) mView).getText().toString();
    }

    public MQuery clicked(View.OnClickListener listener) {
        mView.setOnClickListener(listener);
        return this;
    }

    public MQuery visibility(int visibility) {
        mView.setVisibility(visibility);
        return this;
    }

    public View getView() {
        return mView;
    }

    public NetAccess request() {
        return new NetAccess(mActivity);
    }
}
