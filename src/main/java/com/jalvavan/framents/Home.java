/*
 * Builds the home tab: a ViewPager of nine news category fragments, with a CategoryTabStrip of
 * titles above it and a search icon. onCreateView starts an asynchronous category list request,
 * wires the pager and tab strip, then fills the fragment list that the pager adapter serves from.
 * The inner adapter pairs its title list with the outer fragments list by index, so both must hold
 * the same categories in the same order. The category response is accumulated in homeinfo, and
 * only the last entry's cId is published to EApplication.
 */
package com.jalvavan.framents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvavan.activity.NewsSearchActivity;
import com.jalvavan.bean.HomeInfo;
import com.jalvavan.home.fragments.DjFragment;
import com.jalvavan.home.fragments.GxFragment;
import com.jalvavan.home.fragments.JjFragment;
import com.jalvavan.home.fragments.KjFragment;
import com.jalvavan.home.fragments.RdFragment;
import com.jalvavan.home.fragments.ShFragment;
import com.jalvavan.home.fragments.SocietyFragment;
import com.jalvavan.home.fragments.SpFragment;
import com.jalvavan.home.fragments.TpFragment;
import com.jalvavan.home.tab.CategoryTabStrip;
import com.jalvavan.http.GsonUtils;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.EApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment{

	private View contView;
	private Context context;

	private ViewPager pager;
	private CategoryTabStrip tabs;

	private ImageView imgSearch;

	private String result;
	private String cId;
	private String cName;
	private String parentId;

	/**
	 * Filled by ViewPagerHomeListFragments and read by MyPagerAdapter.getItem; index i must match
	 * title i in the adapter's catalogs.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Appended to on each successful category response and never cleared, so a second response
	 * adds to the entries already held.
	 */
	private List<HomeInfo> homeinfo = new ArrayList<HomeInfo>();
	/**
	 * Passed to ListDataMessage, whose request body stays empty, so the value does not reach the
	 * server.
	 */
	private int page = 1;

	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflaters, ViewGroup container,
							 Bundle savedInstanceState) {
		context=getActivity();
		contView=inflaters.inflate(R.layout.home, container, false);
		// Fires the request first; its callback runs later and only touches homeinfo and cId, so
		// it does not depend on the views set up below.
		ListDataMessage(page);
		initView();
		// The adapter is already attached at this point, but its getItem reads this list by
		// position, so these nine fragments must match the nine titles built in the adapter
		// constructor.
		ViewPagerHomeListFragments();

		return contView;
	}

	private void initView() {
		tabs = (CategoryTabStrip) contView.findViewById(R.id.category_strip);
		pager = (ViewPager) contView.findViewById(R.id.view_pager);
		// Child fragment manager, because the pages are fragments nested inside this fragment.
		pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		// The strip takes its titles and page count from the adapter, so the adapter must be set
		// before this call.
		tabs.setViewPager(pager);

		//搜索
		imgSearch = (ImageView) contView.findViewById(R.id.imagSearch);
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), NewsSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void ListDataMessage(int page) {
		// Sent as an empty parameter map.
		Map<String, Object> map = new HashMap<String, Object>();
		XUtil.Post("http://203.0.113.10:7001/wnkfq/news/cList/0", map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// A null body is treated as a network error and shown as a toast; a JSON error is
				// only logged.
				if (result != null) {
                    try {
                        JSONObject jx = new JSONObject(result);
                        String message = jx.getString("clist");
                        // Parses the "clist" array text into HomeInfo objects and appends them to
                        // homeinfo.
                        List<HomeInfo> httplist = GsonUtils.getPersons(message, HomeInfo[].class);
                        homeinfo.addAll(httplist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each pass overwrites cId, so it ends as the last entry's id; for entries
                    // with cIds "1", "2", "3" it ends as "3". If homeinfo is empty, cId keeps its
                    // previous value, which is null on first use.
                    for (int i = 0; i < homeinfo.size(); i++) {
						cId = homeinfo.get(i).getcId();
					}
					// Runs even after a parse failure, publishing whatever cId the loop left.
					EApplication.setcId(cId);
				} else {
                    Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	// 获得首页ViewPager里对应的Fragment
	private void ViewPagerHomeListFragments() {
		RdFragment rd=new RdFragment();
		GxFragment gx=new GxFragment();
		DjFragment dj=new DjFragment();
		JjFragment jj=new JjFragment();
		KjFragment kj=new KjFragment();
		SocietyFragment society=new SocietyFragment();
		ShFragment sh=new ShFragment();
		TpFragment tp=new TpFragment();
		SpFragment sp=new SpFragment();
		// Order defines page positions: 0 is rd through 8 is sp, matching the title order in
		// MyPagerAdapter.
		fragments.add(rd);
		fragments.add(gx);
		fragments.add(dj);
		fragments.add(jj);
		fragments.add(kj);
		fragments.add(society);
		fragments.add(sh);
		fragments.add(tp);
		fragments.add(sp);
	}

	/**
	 * Serves fragments from the outer list and titles from its own list, so every page keeps the
	 * fragment instance created in onCreateView.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter{

		/**
		 * Resolved from string resources once, when the adapter is constructed.
		 */
		private final List<String> catalogs = new ArrayList<String>();


		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			catalogs.add(getString(R.string.rd));
			catalogs.add(getString(R.string.gx));
			catalogs.add(getString(R.string.dj));
			catalogs.add(getString(R.string.jj));
			catalogs.add(getString(R.string.kj));
			catalogs.add(getString(R.string.society));
			catalogs.add(getString(R.string.sh));
			catalogs.add(getString(R.string.tp));
			catalogs.add(getString(R.string.sp));
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return catalogs.get(position);
		}
		@Override
		public int getCount() {
			// The count comes from the titles, so getItem assumes fragments holds at least as many
			// entries, here nine each.
			return catalogs.size();
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}

}
