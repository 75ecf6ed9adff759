/*
 * ListView with a pull-down header and a load-more footer. onTouchEvent grows the header while the
 * user drags down at the top, and a release past the threshold marks a refresh and calls
 * onRefresh; an upward release at the bottom, or a footer tap, calls onLoadMore. The
 * mPullRefreshing and mPullLoading flags block repeat requests until the owner calls stopRefresh
 * or stopLoadMore.
 */
package com.jalvavan.waterdrop.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvavan.framents.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部占据第0个位置，所以条目的位置要减1
 */
public class WaterDropListView extends ListView {

	/**
	 * Drag distance is divided by this to get the header height, so the header grows slower than
	 * the finger.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private final View mHeaderView;
	private final TextView mHeaderHint;
	private final ProgressBar mHeaderProgress;
	private final View mFooterView;
	private final TextView mFooterHint;
	private final ProgressBar mFooterProgress;
	/**
	 * 60 dp in pixels; e.g. at density 3 it is 180 px, so a refresh needs a drag of more than 324
	 * px.
	 */
	private final int mRefreshHeight;

	private IWaterDropListViewListener mListener;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mFooterAdded;
	/**
	 * -1 means no gesture in progress; reset on every up or cancel.
	 */
	private float mLastY = -1;

	public WaterDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.waterdroplistview_header, this, false);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.waterdroplist_waterdrop);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.waterdroplist_header_progressbar);
		mFooterView = inflater.inflate(R.layout.waterdroplistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.waterdroplistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.waterdroplistview_footer_progressbar);
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// addFooterView runs at most once; disabling later only hides the footer with GONE.
		if (enable && !mFooterAdded) {
			addFooterView(mFooterView, null, false);
			mFooterAdded = true;
		}
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
		mFooterHint.setText(R.string.listfooterview_normal);
		mFooterProgress.setVisibility(GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderProgress.setVisibility(GONE);
		mHeaderHint.setText(R.string.pull_to_refresh_pull_label);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgress.setVisibility(GONE);
		mFooterHint.setText(R.string.listfooterview_normal);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		}
		// Heights below 1, including 0, become 1 px, so the collapsed header stays 1 px tall.
		lp.height = Math.max(height, 1);
		mHeaderView.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Ignored when loading is off, a load or refresh is running, or no listener is set.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing || mListener == null) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(VISIBLE);
		mFooterHint.setText(R.string.listfooterview_ready);
		mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move with no preceding down, e.g. when the down went to a child, starts
				// measuring from here.
				if (mLastY < 0) {
					mLastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - mLastY;
				if (!mPullRefreshing && getFirstVisiblePosition() == 0 && deltaY > 0) {
					setHeaderHeight((int) (deltaY / OFFSET_RADIO));
					mHeaderHint.setText(deltaY / OFFSET_RADIO > mRefreshHeight
							? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
					// Consuming the move keeps the list from scrolling while the header is being
					// pulled.
					return true;
				}
				break;
			// Handles up, cancel and any other action; only up starts a refresh, so a cancelled
			// pull just collapses.
			default:
				float moved = ev.getRawY() - mLastY;
				mLastY = -1;
				if (!mPullRefreshing && getFirstVisiblePosition() == 0 && moved / OFFSET_RADIO > mRefreshHeight) {
					if (mListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
						mPullRefreshing = true;
						mHeaderProgress.setVisibility(VISIBLE);
						mHeaderHint.setText(R.string.pull_to_refresh_refreshing_label);
						setHeaderHeight(mRefreshHeight);
						mListener.onRefresh();
						return true;
					}
				} else if (moved < 0 && getLastVisiblePosition() >= getCount() - 1) {
					startLoadMore();
				}
				// A running refresh keeps the header at mRefreshHeight until stopRefresh.
				if (!mPullRefreshing) {
					setHeaderHeight(0);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IWaterDropListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
