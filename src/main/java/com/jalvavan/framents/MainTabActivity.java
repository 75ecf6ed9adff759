/*
 * Builds the main screen as a FragmentTabHost with four tabs, hosted in realtabcontent. The three
 * arrays are parallel: entry i gives the fragment class, the tab icon, and the tab label, which
 * also serves as the tab's tag.
 */
package com.jalvavan.framents;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 主界面：底部四个标签，首页、学习、网站、我的
 */
public class MainTabActivity extends FragmentActivity {

	/**
	 * The order here sets the tab order. All three arrays must be the same length, because the
	 * loop runs over fragmentArray and indexes the other two.
	 */
	private final Class<?>[] fragmentArray = {Home.class, Study.class, Website.class, Me.class};
	private final int[] mImageViewArray = {R.drawable.tab_home_btn, R.drawable.tab_evaluating_btn,
			R.drawable.tab_video_btn, R.drawable.tab_me_btn};
	private final String[] mTextviewArray = {"首页", "学习", "网站", "我的"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab so the host knows its fragment manager and content
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragmentArray.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i)), fragmentArray[i], null);
		}
	}

	private View getTabItemView(int index) {
		// Each call inflates a fresh indicator view, so every tab owns its own icon and label.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
		((ImageView) view.findViewById(R.id.imageview)).setImageResource(mImageViewArray[index]);
		((TextView) view.findViewById(R.id.textview)).setText(mTextviewArray[index]);
		return view;
	}
}
