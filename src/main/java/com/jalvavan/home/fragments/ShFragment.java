/*
 * Loads news for cId 7 page by page into a pull-to-refresh list, and opens
 * NewsWebviewDetailsActivity for a tapped item. initView builds the adapter over the sh list,
 * registers this fragment for refresh and load-more, and fires the first request. It sets the
 * click listener after that request starts, which is safe because the request completes in a
 * callback. onRefresh, onLoadMore and the img_top button all change page and TOUCHACTION, then
 * call ListDataMessage. Its callback appends results to sh, refreshes the adapter, and stops the
 * matching animation.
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

public class ShFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener {
    private View contView;// contentView
    private Context context;
    private WaterDropListView mListView;
    HomeListBaseAdapter adapter = null;
    private ImageView img_top;
    // 1 = pull-to-refresh, 2 = load more
    private int TOUCHACTION = 0;
    /**
     * Current one-based page; it changes in onRefresh, onLoadMore and onError, and is read only by
     * the request calls.
     */
    private int page = 1;
    /**
     * The adapter holds this same list, so any add or clear followed by notifyDataSetChanged
     * redraws the screen.
     */
    private List<RdListBean> sh = new ArrayList<RdListBean>();
    private LoadingProgressDialog pd = null;
    private String cId;
    private String aId;
    private String type_details;
    Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflaters, ViewGroup container,
                             Bundle savedInstanceState) {
        contView = inflaters.inflate(R.layout.sh_fragment, container, false);
        initView();
        Listener();
        return contView;
    }

    private void initView() {
        context = getActivity();
        // Resets the fields that survive view recreation, so a rebuilt view starts from an empty
        // list at page 1.
        sh.clear();
        page = 1;
        mListView = (WaterDropListView) contView.findViewById(R.id.sh_xListView);
        img_top = (ImageView) contView.findViewById(R.id.img_top);
        adapter = new HomeListBaseAdapter(getActivity(), sh);
        mListView.setAdapter(adapter);
        // Turns on the load-more footer gesture, which calls back into onLoadMore.
        mListView.setPullLoadEnable(true);
        mListView.setWaterDropListViewListener(this);
        pd = LoadingProgressDialog.createDialog(getActivity());
        pd.setMessage("正在加载中...");
        // TOUCHACTION is 0 here, so this first load dismisses the dialog but stops neither list
        // animation.
        ListDataMessage(page);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                intent = new Intent(getActivity(), NewsWebviewDetailsActivity.class);
                intent.putExtra(type_details, "生活详情");
                // Click positions run one above sh indices, so position 1 reads sh.get(0);
                // position 0 would throw IndexOutOfBoundsException.
                intent.putExtra("aId", sh.get(position - 1).getaId());
                intent.putExtra("title", sh.get(position - 1).getTitle());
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
     * Posts page, 8 rows and cId 7; the local page parameter hides the field of the same name.
     */
    private void ListDataMessage(int page) {
        pd.show();
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", 8);
        map.put("cId", 7);
        XUtil.Post("http://203.0.113.10:7001/app/news/pageForApp", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result != null) {
                    pd.dismiss();
                    try {
                        JSONObject json = new JSONObject(result);
                        // The rows field is pulled out as raw JSON text and turned into a list by
                        // GsonUtils. A JSONException is only printed, leaving sh as it was, while
                        // the code below still runs.
                        String message = json.getString("rows");
                        List<RdListBean> httplist = GsonUtils.getPersons(message, RdListBean[].class);
                        sh.addAll(httplist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    // Chooses which animation to end from the gesture that started the load: 1 is
                    // refresh, 2 is load-more, and any other value ends nothing.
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
                // Steps back the page that onLoadMore advanced, so retrying load-more asks for
                // that page again; for example 3 fails, page returns to 2, and the retry asks for
                // 3.
                ShFragment.this.page--;
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });

    }

    @Override
    public void onRefresh() {
        // The top button is hidden at the start of the list and shown again by onLoadMore.
        img_top.setVisibility(View.GONE);
        mListView.setPullLoadEnable(true);
        TOUCHACTION = 1;
        page = 1;
        // Empties the list and redraws before fetching, so page 1 replaces the old contents
        // instead of being appended to them.
        sh.clear();
        adapter.notifyDataSetChanged();
        ListDataMessage(page);
    }

    @Override
    public void onLoadMore() {
        img_top.setVisibility(View.VISIBLE);
        TOUCHACTION = 2;
        // The increment comes first so the request asks for the next page, for example 2 after the
        // first load.
        page++;
        ListDataMessage(page);
    }


}
