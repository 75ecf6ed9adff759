/*
 * Shows a pull-to-refresh list of news items, fetched from the portal's app paging endpoint eight
 * per page with a fixed cId, in a HomeListBaseAdapter. Tapping a row opens
 * NewsWebviewDetailsActivity with that item's aId and title. initView resets state and loads page
 * 1. ListDataMessage appends results to the shared tp list. onRefresh clears the list and reloads
 * page 1, while onLoadMore advances the page, and TOUCHACTION tells the success callback which
 * indicator to stop.
 */
package com.jalvavan.home.fragments;

import android.content.Context;
import android.content.Intent;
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

/**
 * @decrible 图片列表界面
 */

public class TpFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener {

    private View contView;
    private WaterDropListView mListView;
    private String type_details;
    private Context context;
    private ImageView img_top;
    private String aId;
    private String cId;
    /**
     * Wraps the same tp list that requests append to, so it only needs notifyDataSetChanged to
     * show new rows.
     */
    HomeListBaseAdapter adapter = null;
    @Override
    public View onCreateView(LayoutInflater inflaters, ViewGroup container,
                             Bundle savedInstanceState) {
        contView = inflaters.inflate(R.layout.tp_fragment, container, false);
        initView();
        Listener();
        return contView;
    }

    private void initView() {
        context = getActivity();
        // tp and page are fields, so they are reset here in case the view is rebuilt on the same
        // fragment instance.
        tp.clear();
        page = 1;
        mListView = (WaterDropListView) contView.findViewById(R.id.tp_xListView);
        img_top = (ImageView) contView.findViewById(R.id.img_top);
        adapter = new HomeListBaseAdapter(getActivity(),
                tp);
        mListView.setAdapter(adapter);
        mListView.setPullLoadEnable(true);
        mListView.setWaterDropListViewListener(this);
        pd = LoadingProgressDialog.createDialog(getActivity());
        pd.setMessage("正在加载中...");
        // The first request goes out while TOUCHACTION is still 0, so neither pull indicator is
        // stopped when it returns.
        ListDataMessage(page);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(getActivity(),
                        NewsWebviewDetailsActivity.class);
                intent.putExtra(type_details, "图片详情");
                // The clicked position counts the header row, so arg2 - 1 indexes tp; tapping
                // position 1 opens the first item.
                intent.putExtra("aId", tp.get(arg2 - 1).getaId());
                intent.putExtra("title", tp.get(arg2 - 1).getTitle());

                startActivity(intent);

            }
        });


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

            default:
                break;
        }

    }
    /**
     * 1 means a refresh and 2 means load-more; onSuccess stops the matching indicator.
     */
    private int TOUCHACTION = 0;
    private int page = 1;
    private List<RdListBean> tp = new ArrayList<RdListBean>();

    /**
     * Shows the loading dialog and posts page, rows=8 and the fixed cId. On success, the "rows"
     * JSON array is parsed into RdListBean objects and appended to tp; the parameter hides the
     * page field.
     */
    private void ListDataMessage(int page) {
        pd.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("rows", 8);
        map.put("cId", 83);

        XUtil.Post("http://203.0.113.10:7001/portal/news/pageForApp", map,
                new MyCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (result != null) {
                            pd.dismiss();
                            try {
                                JSONObject o = new JSONObject(result);
                                String message = o.getString("rows");
                                List<RdListBean> httplist = GsonUtils
                                        .getPersons(message,
                                                RdListBean[].class);
                                tp.addAll(httplist);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a JSON parse error, so the indicator is still
                            // stopped and the list keeps its earlier rows.
                            adapter.notifyDataSetChanged();
                            switch (TOUCHACTION) {
                                case 1:
                                    mListView.stopRefresh();
                                    break;
                                case 2:
                                    mListView.stopLoadMore();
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
                        TpFragment.this.page--;
                        mListView.stopRefresh();
                        // Both indicators are stopped, so whichever one started the request is
                        // ended.
                        mListView.stopLoadMore();
                    }
                });

    }

    private LoadingProgressDialog pd = null;

    @Override
    public void onRefresh() {
        // The top button is hidden after a refresh; load-more shows it again.
        img_top.setVisibility(View.GONE);
        mListView.setPullLoadEnable(true);
        TOUCHACTION = 1;
        page = 1;
        // The list is cleared before the request because results are always appended, so page 1 is
        // not added twice.
        tp.clear();
        adapter.notifyDataSetChanged();
        ListDataMessage(page);
    }

    @Override
    public void onLoadMore() {
        img_top.setVisibility(View.VISIBLE);
        TOUCHACTION = 2;
        // page is decremented in onError when a request fails, so the next load-more asks for the
        // same page again.
        page++;
        ListDataMessage(page);
    }

}
