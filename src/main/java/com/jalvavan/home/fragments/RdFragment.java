/*
 * Shows a paged news list for cId 1 in a pull-to-refresh list, and opens a detail screen when an
 * item is tapped. onCreateView inflates the layout, and initView wires the list, adapter and
 * loading dialog, then requests page 1. Later, onRefresh resets the shared page counter and
 * onLoadMore advances it, and both request again. Every request goes through ListDataMessage,
 * whose callback appends the parsed rows to jd, the same list the adapter draws. It then reads
 * TOUCHACTION to stop whichever list animation started the request. Tapping img_top takes the same
 * path as a pull-to-refresh.
 */
package com.jalvavan.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvavan.activity.NewsWebviewDetailsActivity;
import com.jalvavan.adapeter.HomeListBaseAdapter;
import com.jalvavan.bean.RdListBean;
import com.jalvavan.framents.R;
import com.jalvavan.http.GsonUtils;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.LoadingProgressDialog;
import com.jalvavan.waterdrop.list.WaterDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RdFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener {
    private View contView;// contentView
    private WaterDropListView mListView;
    HomeListBaseAdapter adapter = null;
    private String uId;
    private ImageView img_top;
    // 1 = pull-to-refresh, 2 = load more
    private int TOUCHACTION = 0;
    /**
     * One-based number of the page last requested: onLoadMore increments it before requesting, and
     * onError steps it back.
     */
    private int page = 1;
    /**
     * Shared by reference with the adapter, so the screen changes only by editing this list and
     * then calling notifyDataSetChanged.
     */
    private List<RdListBean> jd = new ArrayList<RdListBean>();
    private LoadingProgressDialog pd = null;
    private Context context;
    private String type_details;

    @Override
    public View onCreateView(LayoutInflater inflaters, ViewGroup container,
                             Bundle savedInstanceState) {
        contView = inflaters.inflate(R.layout.rd_fragment, container, false);
        initView();
        Listener();
        return contView;
    }

    private void initView() {
        context = getActivity();
        // jd and page are fields that outlive a destroyed view, so they are reset here in case
        // onCreateView runs again on the same fragment instance.
        jd.clear();
        page = 1;
        SharedPreferences sharedata = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        uId = sharedata.getString("uId", uId);
        // One dialog serves every request: ListDataMessage shows it, and the callbacks dismiss it.
        pd = LoadingProgressDialog.createDialog(getActivity());
        pd.setMessage("正在加载中...");
        img_top = (ImageView) contView.findViewById(R.id.img_top);
        mListView = (WaterDropListView) contView.findViewById(R.id.jd_xListView);
        // Enables the load-more gesture so that onLoadMore can fire; this fragment is registered
        // for both refresh and load-more.
        mListView.setPullLoadEnable(true);
        mListView.setWaterDropListViewListener(this);
        adapter = new HomeListBaseAdapter(context, jd);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), NewsWebviewDetailsActivity.class);
                intent.putExtra(type_details, "热点详情");
                // Subtracting one maps click position 1 to jd index 0; a click reported at
                // position 0 would call get(-1) and throw IndexOutOfBoundsException.
                intent.putExtra("aId", jd.get(position - 1).getaId());
                intent.putExtra("title", jd.get(position - 1).getTitle());
                startActivity(intent);
            }

        });
        // The first request runs with TOUCHACTION still 0, so the success switch takes the default
        // branch and stops no animation.
        ListDataMessage(page);
    }

    private void Listener() {
        img_top.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_top:
                onRefresh();
                break;
        }

    }

    /**
     * Sends the given page with a fixed size of 8 rows and cId 1. The parameter shadows the field,
     * so the request uses the value passed in.
     */
    private void ListDataMessage(int page) {
        pd.show();
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", 8);
        map.put("cId", 1);
        XUtil.Post("http://203.0.113.10:7001/app/news/pageForApp", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result != null) {
                    pd.dismiss();
                    try {
                        JSONObject json = new JSONObject(result);
                        // Expects a JSON object whose rows field holds an item array, read as text
                        // and mapped to RdListBean by GsonUtils. If the body is not JSON or rows
                        // is missing, the stack trace is printed and jd keeps its contents, but
                        // the adapter is still notified and the animation stopped.
                        String message = json.getString("rows");
                        List<RdListBean> httplist = GsonUtils.getPersons(message, RdListBean[].class);
                        jd.addAll(httplist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    // 1 stops the pull-to-refresh header, 2 stops the load-more footer, and 0
                    // stops neither.
                    switch (TOUCHACTION) {
                        case 1:
                            mListView.stopRefresh();
                            break;
                        case 2:
                            mListView.stopLoadMore();
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pd.dismiss();
                Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                // Undoes the increment from onLoadMore, so a retry asks for the same page: page 2
                // fails, page goes back to 1, and the next load-more requests 2 again.
                RdFragment.this.page--;
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });

    }

    @Override
    public void onRefresh() {
        // Hides the top button because the list goes back to its start; onLoadMore shows it again.
        img_top.setVisibility(View.GONE);
        mListView.setPullLoadEnable(true);
        TOUCHACTION = 1;
        page = 1;
        // Clearing and notifying before the request removes old rows at once, so the new page 1
        // does not get appended after them.
        jd.clear();
        adapter.notifyDataSetChanged();
        ListDataMessage(page);
    }

    @Override
    public void onLoadMore() {
        img_top.setVisibility(View.VISIBLE);
        TOUCHACTION = 2;
        // Advances the page before requesting, for example from 1 to 2 after the first load;
        // onError rolls this back if the request fails.
        page++;
        ListDataMessage(page);
    }

}
