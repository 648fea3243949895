/*
 * Shows a plain ListView with one text row per promotion. onResume posts the list request with the
 * two arguments, onAccessComplete replaces the rows with the server's data array, and onItemClick
 * maps the page's kind to an edit screen. mItems keeps the parsed array so that a row's position
 * leads to its id.
 */
package com.talvonex.hry.ui.shop.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * One tab of a promotion list: the promotions of kind "head_type" in tab "type", reloaded each
 * time the page shows. Tapping one opens its edit screen.
 */
public class OverallReductionFragment extends Fragment implements NetAccess.NetAccessListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Rows and mItems are filled in the same order, so adapter position i is mItems index i.
     */
    private JSONArray mItems = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getContext());
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return mListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<>();
        // Whoever creates the fragment must set both arguments; they are read again on every
        // resume.
        params.put("head_type", getArguments().getString("head_type"));
        params.put("type", getArguments().getString("type"));
        new NetAccess(getActivity()).setFlag("list").setParams2(params).byPost(Urls.SHOP_PROMOTION_LIST, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // The reply can arrive after the fragment has left its activity; getActivity() is then
        // null and the answer is dropped. NetResult shows refusals and network errors, and the old
        // rows stay.
        if (getActivity() == null || !NetResult.isSuccess(getActivity(), isSuccess, result, error)) return;
        mItems = JSONObject.parseObject(result).getJSONArray("data");
        // Clearing first keeps each reload from appending copies of the previous rows.
        mAdapter.clear();
        for (int i = 0; i < mItems.size(); i++) {
            JSONObject item = mItems.getJSONObject(i);
            mAdapter.add(item.getString("name") + "\n" + item.getString("start_time") + " ~ " + item.getString("end_time"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String headType = getArguments().getString("head_type");
        Intent intent;
        // discount and full_reduction open their own forms with type modify; any other kind opens
        // the red-envelope editor, with type yhq for yhq and hongbao otherwise.
        if (headType.equals("discount")) {
            intent = new Intent(getActivity(), DiscountActivity.class);
            intent.putExtra("type", "modify");
        } else if (headType.equals("full_reduction")) {
            intent = new Intent(getActivity(), EstablishOverallReductionActivity.class);
            intent.putExtra("type", "modify");
        } else {
            intent = new Intent(getActivity(), ModifyRedEnvelopesActivity.class);
            intent.putExtra("type", headType.equals("yhq") ? "yhq" : "hongbao");
        }
        intent.putExtra("id", mItems.getJSONObject(position).getString("id"));
        startActivity(intent);
    }
}
