/*
 * Holds the state of one navigation menu item and reports changes to a shared listener so its
 * owner can redraw. Most setters store the value and then call the listener if one is set;
 * setDisplayStyle and setItemId only store it. The menu creates items through the protected
 * constructor and hands in its current listener.
 */
package com.common.lib.navigation;

import android.text.TextUtils;
import android.view.View;

import com.common.lib.nav_bar.R;

public class NavBarMenuItem {

  /**
   * These are the tip kinds setTip accepts: TIP_TEXT needs non-empty text, and TIP_FLAG needs
   * none.
   */
  public final static int TIP_TEXT = 0;
  public final static int TIP_FLAG = 1;

  /**
   * These are values for displayStyle. NavBarMenu uses DISPLAY_ICON for icon items and
   * DISPLAY_TITLE for text-only items.
   */
  public final static int DISPLAY_ICON = 0;
  public final static int DISPLAY_TITLE = 1;
  public final static int DISPLAY_AUTO = 2;

  private int tipType = TIP_FLAG;
  private boolean isTip = false;
  private String tipText;

  /**
   * This field is package-private so that NavBarMenu.setStatusListener can reassign it on existing
   * items directly.
   */
  NavBarMenuItemStatusChangedListener statusListener;

  private int itemId;
  private int icon;
  private String title,titleStr;
  private int displayStyle = DISPLAY_AUTO;
  private boolean showAsNavBar;
  private boolean enable = true;
  /**
   * Holds a View visibility constant. isVisible is true only for View.VISIBLE, so both INVISIBLE
   * and GONE count as hidden.
   */
  private int visible = View.VISIBLE;
  private boolean checked = false;
  public int drawableResId = 0;
  public int drawablePadding = 0;
  private int titleColor= R.color.gray_500_n;
  
  protected NavBarMenuItem(int id, int icon, String title,int titleColor,int displayStyle,boolean showAsNavBar, boolean enable, int visible,int drawableResId,int drawablePadding, NavBarMenuItemStatusChangedListener statusListener) {
    this.itemId = id;
    this.icon = icon;
    this.title=title;
    // A color of 0 means none was given, so the default resource is used. For example, addItem(id,
    // title, 0, true) ends up with R.color.gray_500_n.
    if(titleColor==0){
      titleColor=R.color.gray_500_n;
    }
    this.titleColor=titleColor;
    this.displayStyle=displayStyle;
    this.showAsNavBar = showAsNavBar;
    this.enable = enable;
    this.visible = visible;
    this.statusListener = statusListener;
    this.drawablePadding = drawablePadding;
    this.drawableResId = drawableResId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
    if (statusListener != null)
      statusListener.onMenuItemStatusChanged();
  }

  public int getTitleColor() {
    return titleColor;
  }

  public void setTitleColor(int titleColor){
    this.titleColor=titleColor;
    if (statusListener != null)
      statusListener.onMenuItemStatusChanged();
  }
  
  public void setTitleDrawable(int drawableResId,int drawablePadding){
    this.drawablePadding = drawablePadding;
    this.drawableResId = drawableResId;
    if (statusListener != null)
      statusListener.onMenuItemStatusChanged();
  }

  public int getIcon() {
    return icon;
  }

  public void setIcon(int icon) {
    this.icon = icon;
    if (statusListener != null)
      statusListener.onMenuItemStatusChanged();
  }

  public int getDisplayStyle() {
    return displayStyle;
  }

  public void setDisplayStyle(int displayStyle) {
    this.displayStyle = displayStyle;
  }

  public boolean isShowAsNavBar() {
    return showAsNavBar;
  }

  public void setShowAsNavBar(boolean showAsNavBar) {
    this.showAsNavBar = showAsNavBar;
    if (statusListener != null)
      statusListener.onMenuItemStatusChanged();
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
    if (statusListener != null)
      statusListener.onMenuItemStatusChanged();
  }

  public boolean isVisible() {
    return visible == View.VISIBLE;
  }

  public void setVisible(int visible) {
    this.visible = visible;
    if (statusListener != null)
      statusListener.onMenuItemStatusChanged();
  }

  public boolean isChecked() {
    return checked;
  }

  /**
   * Despite the name, this sets the checked state that isChecked returns, and it notifies the
   * listener.
   */
  public void setCheckable(boolean checked) {
    this.checked = checked;
    if (statusListener != null)
      statusListener.onMenuItemStatusChanged();
  }

  public int getItemId() {
    return itemId;
  }

  public void setItemId(int itemId) {
    this.itemId = itemId;
  }

  public void setTip(int tipType, String tipText) {
    // A flag tip is accepted with any text. A text tip needs non-empty text. A call that fits
    // neither case changes nothing, so setTip(TIP_TEXT, "") after setTip(TIP_FLAG, null) keeps the
    // flag tip and isTip stays true.
    if (tipType == TIP_FLAG || (tipType == TIP_TEXT && !TextUtils.isEmpty(tipText))){
      isTip = true;
      this.tipType = tipType;
      this.tipText = tipText;
    }
  }

  public int getTipType() {
    return tipType;
  }

  public String getTipText() {
    return tipText;
  }

  public boolean isTip() {
    return isTip;
  }
}
