/*
 * Callback that fills a freshly made SwipeMenu with its items each time a row is built.
 */
package com.jalvavan.swipemenulistview;

/**
 * 为每个条目创建侧滑菜单
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
