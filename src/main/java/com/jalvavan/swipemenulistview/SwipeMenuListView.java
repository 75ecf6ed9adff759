/*
 * ListView whose rows can show a side menu. setAdapter wraps the caller's adapter in MenuAdapter,
 * which builds each row as a MenuRow: the caller's view on the left, followed by a hidden strip of
 * buttons made from a fresh SwipeMenu that menuCreator fills. onTouchEvent turns a mostly
 * horizontal drag past touchSlop into a swipe. A left swipe shows the touched row's menu and hides
 * the others, a right swipe hides them all, and ListView's own handling of the gesture is
 * cancelled. A button click hides the menus and reports the row position, its menu and the button
 * index to the listener.
 */
package com.jalvavan.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可侧滑的ListView：向左滑动条目显示它的菜单，点击菜单按钮回调监听者，向右滑动收起菜单
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * 20 density-independent pixels converted to device pixels, for example 40 at density 2.0.
	 */
	private final int touchSlop;
	private float downX, downY;
	/**
	 * Row under the finger at ACTION_DOWN, or INVALID_POSITION when the touch is not on a row.
	 */
	private int touchPosition = INVALID_POSITION;
	/**
	 * True from the move that starts a swipe until the gesture ends.
	 */
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = (int) (20 * context.getResources().getDisplayMetrics().density);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// Every adapter passed in is wrapped in a new MenuAdapter, which builds the rows the list
		// shows.
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				touchPosition = pointToPosition((int) downX, (int) downY);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// A swipe needs a horizontal move larger than touchSlop and larger than the
				// vertical move. With a slop of 40, dx = -50 and dy = 10 starts a swipe, while dx
				// = -50 and dy = 60 stays a scroll.
				if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					swiping = true;
					// Turns the adapter position into a child index. A touch that missed every row
					// gives a negative index, and the resulting null skips the menu change.
					View row = getChildAt(touchPosition - getFirstVisiblePosition());
					if (row != null) {
						// A leftward drag (dx < 0) opens this row's menu; a rightward drag closes
						// every menu.
						showMenu(row, dx < 0);
					}
					// A copy set to ACTION_CANCEL makes ListView drop its pending press or scroll
					// for this gesture; the copy is recycled after use.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Once a swipe has started, every move is consumed here and never reaches
				// ListView.
				if (swiping) {
					return true;
				}
				break;
			default:
				// Any other event arriving during a swipe, such as the final UP or CANCEL, is
				// consumed so it does not become a row click, and the flag is reset.
				if (swiping) {
					swiping = false;
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Acts only on the rows currently on screen. Passing null with false hides every menu.
	 */
	private void showMenu(View row, boolean open) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof MenuRow) {
				((MenuRow) getChildAt(i)).menuView.setVisibility(open && getChildAt(i) == row ? VISIBLE : GONE);
			}
		}
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** 把原来的条目和它的菜单放在同一行里 */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwards change notifications from the wrapped adapter, so the list refreshes when
			// the caller's data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			// A new row is built on every call, and the wrapped adapter is also called with null
			// for convertView, so it inflates each time; each row also gets a fresh menu.
			MenuRow row = new MenuRow(context);
			View content = adapter.getView(position, null, row);
			// Width 0 with weight 1 lets the content take whatever width the menu leaves.
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			final SwipeMenu menu = new SwipeMenu(context);
			if (menuCreator != null) {
				// With no creator set, the menu stays empty and the row shows no buttons.
				menuCreator.create(menu);
			}
			LinearLayout menuView = row.menuView;
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				button.setTextSize(item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				button.setBackgroundDrawable(item.getBackground());
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes all menus before reporting, so the listener sees the list in its
						// closed state.
						showMenu(null, false);
						if (onMenuItemClickListener != null) {
							// position is the adapter position captured when the row was built;
							// index is the button's place in the menu, 0 for the first item added.
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// Rows start with the menu hidden; only showMenu reveals it.
			menuView.setVisibility(GONE);
			row.addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return row;
		}
	}

	/** 一行：条目内容加上默认隐藏的菜单 */
	private static class MenuRow extends LinearLayout {
		/**
		 * Button strip that MenuAdapter fills and showMenu toggles. It is created empty here and
		 * added to the row after the content.
		 */
		final LinearLayout menuView;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			menuView = new LinearLayout(context);
		}
	}
}
