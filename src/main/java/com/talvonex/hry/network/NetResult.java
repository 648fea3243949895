package com.talvonex.hry.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.utils.T;

/**
 * Reads the server's answer {"status": 1, "msg": "...", "data": ...}. Any other status is a
 * refusal whose msg is shown; a failed request shows a short network message.
 */
public class NetResult {
    public static boolean isSuccess(Context context, boolean isSuccess, String result, VolleyError error) {
        if (!isSuccess || error != null || result == null) {
            T.showMessage(context, "网络连接失败");
            return false;
        }
        JSONObject obj = JSONObject.parseObject(result);
        if (obj.getIntValue("status") != 1) {
            T.showMessage(context, obj.getString("msg"));
            return false;
        }
        return true;
    }
}
