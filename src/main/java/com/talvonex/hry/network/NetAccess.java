/*
 * Builds one POST per instance: the setters fill in the flag, the form parameters and the dialog
 * choice, and byPost sends it. All instances share one Volley queue, created lazily. The flag and
 * parameter fields are read when Volley calls back or builds the body, not when byPost runs.
 */
package com.talvonex.hry.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * One form-encoded POST through Volley. The answer, or the error, reaches the listener on the
 * main thread together with the flag that was set. The system property "hry.server" (for example
 * "http://127.0.0.1:8089"), when set, replaces the scheme, host and port of every URL.
 */
public class NetAccess {
    /**
     * Created on the first byPost from the application context, so it does not hold an activity;
     * later instances reuse it.
     */
    private static RequestQueue sQueue;
    private final Context mContext;
    private String mFlag = "";
    /**
     * setParams2 replaces this map without copying it, and the same map is sent later, so callers
     * should not change it after byPost.
     */
    private Map<String, String> mParams = new HashMap<>();
    private boolean mShowDialog;

    public interface NetAccessListener {
        void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag);
    }

    public NetAccess(Context context) {
        mContext = context;
    }

    public NetAccess setFlag(String flag) {
        mFlag = flag;
        return this;
    }

    public NetAccess setParams2(Map<String, String> params) {
        mParams = params;
        return this;
    }

    public NetAccess showDialog(boolean show) {
        mShowDialog = show;
        return this;
    }

    public void byPost(String url, final NetAccessListener listener) {
        String server = System.getProperty("hry.server");
        if (server != null) url = server + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
        final ProgressDialog dialog = mShowDialog ? ProgressDialog.show(mContext, null, "加载中…") : null;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both callbacks dismiss the dialog, so it closes whether the request succeeds or
                // fails.
                if (dialog != null) dialog.dismiss();
                listener.onAccessComplete(true, response, null, mFlag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) dialog.dismiss();
                listener.onAccessComplete(false, null, error, mFlag);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return mParams;
            }
        };
        if (sQueue == null) sQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        sQueue.add(request);
    }
}
