/*
 * Keeps the ordered list of navigation menu items and the one status listener they share. Each
 * addItem overload builds an item, applies its tip settings and appends it, passing in the
 * listener held at that moment. setStatusListener also pushes a new listener into items that were
 * already added. Readers can look items up by id or split the list into visible items shown in the
 * bar and visible items kept out of it.
 */
package com.common.lib.navigation;

import java.util.ArrayList;
import java.util.List;

public class NavBarMenu {
	/**
	 * Insertion order is kept, and getVisibleItems and getNonActionItems return items in this same
	 * order.
	 */
	private List<NavBarMenuItem> mList = new ArrayList<NavBarMenuItem>(); 
	private NavBarMenuItemStatusChangedListener statusListener=null;
	
	/**
	 * 将横向导航的状态发生改变事件处理
	 * @param statusListener : NavBarMenuItemStatusChangedListener 对应的监听对象
	 */
	public void setStatusListener(NavBarMenuItemStatusChangedListener statusListener) {
		// The stored listener goes to items added later, and the loop rewrites it on items added
		// earlier. Calling this before or after the adds therefore leaves every item with the same
		// listener, and passing null clears it on all of them.
		this.statusListener = statusListener;
		for(int i=0;i<mList.size();i++)
			mList.get(i).statusListener=statusListener;
	}

	/**
	 * 添加一个显示在横向导航栏中的菜单项
	 * 
	 * @param id
	 * @param icon
	 * @param title
	 * @param showAsNavBar
	 * @return 被添加的菜单项
	 */
	public NavBarMenuItem addItem(int id, int icon, String title,	boolean showAsNavBar) {
		// A tip type of -1 matches neither TIP_FLAG nor TIP_TEXT, so setTip leaves the new item
		// without a tip.
		return addItem(id, icon, title, showAsNavBar, -1, null);
	}

	public NavBarMenuItem addItem(int id, int icon, String title,	boolean showAsNavBar,int tipType,String tipText) {
		// A title color of 0 makes the item use its default color. A visible value of 0 equals
		// View.VISIBLE, so new items start shown and enabled.
		NavBarMenuItem item = new NavBarMenuItem(id, icon, title,0,NavBarMenuItem.DISPLAY_ICON, showAsNavBar, true, 0, 0, 0, statusListener);
		item.setTip(tipType, tipText);
		mList.add(item);
		return item;
	}

	/**
	 * 添加一个显示在横向导航栏中的文本菜单项
	 * 
	 * @param id
	 * @param title
	 * @param titleColor
	 * @param showAsNavBar
	 * @return 被添加的菜单项
	 */
	public NavBarMenuItem addItem(int id, String title,int titleColor, boolean showAsNavBar) {
		NavBarMenuItem item = new NavBarMenuItem(id, 0, title, titleColor,NavBarMenuItem.DISPLAY_TITLE, showAsNavBar, true, 0, 0, 0, statusListener);
		item.setTip(-1, null);
		mList.add(item);
		return item;
	}

	/**
	 * 添加一个显示在横向导航栏中的菜单项
	 * 
	 * @param id
	 * @param icon
	 * @param title
	 * @param displayStyle
	 * @param showAsNavBar
	 * @return 被添加的菜单项
	 */
	public NavBarMenuItem addItem(int id, int icon, String title,int displayStyle, boolean showAsNavBar) {
		return addItem(id, icon, title, displayStyle, showAsNavBar, -1, null);
	}

	public NavBarMenuItem addItem(int id, int icon, String title,
			int displayStyle, boolean showAsNavBar,int tipType,String tipText) {
		NavBarMenuItem item = new NavBarMenuItem(id, icon, title,
				0, displayStyle, showAsNavBar, true, 0, 0, 0, statusListener);
		item.setTip(tipType, tipText);
		mList.add(item);
		return item;
	}

	/**
	 * 添加一个显示在横向导航栏中带有标题图片的菜单项
	 * 
	 * @param id
	 * @param icon
	 * @param title
	 * @param displayStyle
	 * @param showAsNavBar
	 * @param drawableResId
	 * @param drawablePadding
	 * @return 被添加的菜单项
	 */
	public NavBarMenuItem addItem(int id, int icon, String title, int displayStyle, boolean showAsNavBar,int drawableResId,int drawablePadding) {
		return addItem(id, icon, title, displayStyle, showAsNavBar, drawableResId, drawablePadding, -1, null);
	}

	public NavBarMenuItem addItem(int id, int icon, String title,int displayStyle, boolean showAsNavBar,int drawableResId,int drawablePadding,int tipType,String tipText) {
		// A drawable id and padding of 0 are what the other overloads pass when no title drawable
		// is wanted.
		NavBarMenuItem item = new NavBarMenuItem(id, icon, title,0, displayStyle, showAsNavBar, true, 0, drawableResId, drawablePadding, statusListener);
		item.setTip(tipType, tipText);
		mList.add(item);
		return item;
	}

	public List<NavBarMenuItem> getNavBarMenuItemList() {
		// Returns the live list rather than a copy, so adding or removing entries here changes the
		// menu itself.
		return mList;
	}

	/**
	 * Scans in insertion order and returns the first match, or null if none. When ids are
	 * duplicated, only the earliest item is ever found.
	 */
	public NavBarMenuItem getMenuItem(int id) {
		NavBarMenuItem item = null;
		for (NavBarMenuItem i : mList) {
			if (i.getItemId() == id) {
				item = i;
				break;
			}
		}
		return item;
	}

	public List<NavBarMenuItem> getNonActionItems() {
		List<NavBarMenuItem> itemList = new ArrayList<NavBarMenuItem>();
		for (int i = 0; i < mList.size(); i++) {
			NavBarMenuItem item = mList.get(i);
			// These are visible items that are not shown in the bar. Hidden items are left out of
			// both this list and getVisibleItems.
			if (item.isVisible() && !item.isShowAsNavBar())
				itemList.add(item);
		}

		return itemList;
	}
	
    public List<NavBarMenuItem> getVisibleItems() {
    	List<NavBarMenuItem> itemList = new ArrayList<NavBarMenuItem>();
		for (int i = 0; i < mList.size(); i++) {
			NavBarMenuItem item = mList.get(i);
			if (item.isVisible() && item.isShowAsNavBar())
				itemList.add(item);
		}

		return itemList;
    }

	public int size() {
		return mList.size();
	}
}
