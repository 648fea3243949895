package com.talvonex.hry.ui.shop.merchant;

import com.talvonex.hry.R;
import com.talvonex.hry.network.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes a new red envelope ("type" "hongbao") or coupon ("yhq"). It is the edit form without
 * the load: the fields start empty and the save posts a new one.
 */
public class ReleaseRedEnvelopesActivity extends ModifyRedEnvelopesActivity {

    @Override
    public void initData() {
        super.initData();
        mQuery.text(R.id.tv_title, mType.equals("hongbao") ? "发布红包" : "发布优惠券");
    }

    @Override
    protected void getViewMessage() {
    }

    @Override
    protected void setModifyRedEnvelopes() {
        Map<String, String> params = new HashMap<>();
        params.put("type", mType);
        params.put("now_price", mEtPrice.getText().toString());
        params.put("now_counts", mEtNum.getText().toString());
        params.put("start_time", mTvStartTime.getText().toString());
        params.put("end_time", mTvEndTime.getText().toString());
        mQuery.request().setFlag("mod").setParams2(params).showDialog(true).byPost(Urls.SHOP_RED_ENVELOPES_RELEASE, this);
    }
}
