/*
 * Fetches news for cId 3 eight rows at a time and shows it in a WaterDropListView that supports
 * pull-to-refresh and load-more. Tapping a row starts NewsWebviewDetailsActivity with that item's
 * aId and title. The fields page, TOUCHACTION and society are shared state: the gesture handlers
 * set them, ListDataMessage reads page, and its callback fills society and reads TOUCHACTION. The
 * img_top button calls onRefresh directly, so it resets the list exactly as a pull does.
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

public class SocietyFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener {
    private View contView;// contentView
    private Context context;
    private WaterDropListView mListView;
    HomeListBaseAdapter adapter = null;
    private ImageView img_top;
    // 1 = pull-to-refresh, 2 = load more
    private int TOUCHACTION = 0;
    /**
     * Page number last asked for, starting at 1; onLoadMore raises it and onError lowers it again.
     */
    private int page = 1;
    /**
     * Same instance the adapter renders, so it must only be changed in place, followed by
     * notifyDataSetChanged.
     */
    private List<RdListBean> society = new ArrayList<RdListBean>();
    private LoadingProgressDialog pd = null;
    private String cId;
    private String aId;
    private String type_Details;
    Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflaters, ViewGroup container,
                             Bundle savedInstanceState) {
        contView = inflaters.inflate(R.layout.society_fragment, container, false);
        initView();
        Listener();
        return contView;
    }

    private void initView() {
        context = getActivity();
        // The fragment object can outlive its view, so clearing society and resetting page keeps a
        // rebuilt view from showing stale rows.
        society.clear();
        page = 1;
        mListView = (WaterDropListView) contView.findViewById(R.id.society_listView);
        img_top = (ImageView) contView.findViewById(R.id.img_top);
        adapter = new HomeListBaseAdapter(getActivity(), society);
        mListView.setAdapter(adapter);
        // Allows the load-more gesture; together with the listener below, the list can now call
        // onRefresh and onLoadMore.
        mListView.setPullLoadEnable(true);
        mListView.setWaterDropListViewListener(this);
        pd = LoadingProgressDialog.createDialog(getActivity());
        pd.setMessage("正在加载中...");
        // The first request starts with TOUCHACTION at 0, so its callback stops no list animation.
        ListDataMessage(page);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                intent = new Intent(getActivity(), NewsWebviewDetailsActivity.class);
                intent.putExtra(type_Details, "社会详情");
                // Positions are one higher than society indices: position 1 reads index 0, and
                // position 0 would make get(-1) throw.
                intent.putExtra("aId", society.get(position - 1).getaId());
                intent.putExtra("title", society.get(position - 1).getTitle());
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
        }

    }

    /**
     * Request body: the given page, 8 rows per page and cId 3. The parameter shadows the field, so
     * callers decide the page sent.
     */
    private void ListDataMessage(int page) {
        pd.show();
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", 8);
        map.put("cId", 3);
        XUtil.Post("http://203.0.113.10:7001/app/news/pageForApp", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result != null) {
                    pd.dismiss();
                    try {
                        JSONObject json = new JSONObject(result);
                        // Takes the rows field as JSON text and maps it to RdListBean objects. On
                        // a JSONException, society is left unchanged after the trace is printed,
                        // and the adapter is still notified below.
                        String message = json.getString("rows");
                        List<RdListBean> httplist = GsonUtils.getPersons(message, RdListBean[].class);
                        society.addAll(httplist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    // TOUCHACTION records the gesture behind this load: 1 ends the refresh header,
                    // 2 ends the load-more footer, and 0 ends neither.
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
                // Rolls page back after a failed load, so the next load-more asks again for the
                // page that failed; for example 2 fails, page goes back to 1, and the next request
                // is 2.
                SocietyFragment.this.page--;
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });

    }

    @Override
    public void onRefresh() {
        // Back at the top of the list, the top button is hidden until onLoadMore shows it again.
        img_top.setVisibility(View.GONE);
        mListView.setPullLoadEnable(true);
        TOUCHACTION = 1;
        page = 1;
        // Clears before fetching so the new page 1 is not added after the old rows.
        society.clear();
        adapter.notifyDataSetChanged();
        ListDataMessage(page);
    }

    @Override
    public void onLoadMore() {
        img_top.setVisibility(View.VISIBLE);
        TOUCHACTION = 2;
        // Moves to the next page before sending, for example from 1 to 2; onError reverses this if
        // the request fails.
        page++;
        ListDataMessage(page);
    }


}
