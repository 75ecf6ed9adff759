/*
 * Horizontal tab strip bound to a ViewPager. setViewPager builds one tab per page from the
 * adapter's page titles, and clicking a tab selects that page. A page-change listener calls
 * selectTab, which marks only the chosen tab as selected, recolours the labels, and scrolls the
 * strip so the chosen tab sits about a third of the way in.
 */
package com.jalvavan.home.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvavan.framents.R;

/**
 * 首页顶部的栏目条：每个页面一个标签，点击标签切换页面，当前页面的标签高亮
 */
public class CategoryTabStrip extends HorizontalScrollView {

	/**
	 * Sole child of the scroll view, holding the tabs in page order, so a child's index equals its
	 * page index.
	 */
	private final LinearLayout tabsContainer;
	private ViewPager pager;

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The pager must already have its adapter, because the tabs are built from it; calling again
	 * rebuilds every tab.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = inflater.inflate(R.layout.category_tab, tabsContainer, false);
			((TextView) tab.findViewById(R.id.category_text)).setText(adapter.getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CategoryTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Replaces any page-change listener set earlier through setOnPageChangeListener.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Highlights the starting page at once, because no page change fires for it.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			((TextView) tab.findViewById(R.id.category_text)).setTextColor(getResources().getColor(
					i == position ? R.color.tab_text_selected : R.color.tab_text_default));
		}
		// getChildAt returns null for an out-of-range position, which skips the scroll.
		View selected = tabsContainer.getChildAt(position);
		if (selected != null) {
			// Puts the tab's left edge a third of the strip width from the left, never before the
			// start: with width 900 and left 150, the target is max(0, 150 - 300) = 0.
			smoothScrollTo(Math.max(0, selected.getLeft() - getWidth() / 3), 0);
		}
	}
}
