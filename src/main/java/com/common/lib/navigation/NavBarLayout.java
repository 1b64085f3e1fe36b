/*
 * Builds a navigation bar as a FrameLayout that inflates one bar layout and reaches every child
 * through it: a home button, a title and subtitle, a slot for custom views, and a row of action
 * items. A listener supplies a `NavBarMenu`. Items flagged to show on the bar and visible become
 * inflated views in the action row. If any item is not flagged for the bar, a synthetic "more"
 * item is appended, and clicking it opens a `MenuPopupHelper` with those items. A status listener
 * registered on the menu clears and rebuilds the whole action row when items change. Taps on bar
 * items and popup items both go to the same `OnNavBarMenuListener`.
 */
package com.common.lib.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.nav_bar.R;

public class NavBarLayout extends FrameLayout implements MenuPresenter.Callback{

	private final static String TAG=NavBarLayout.class.getSimpleName();
	
	/**
	 * Root of the inflated bar layout. Every `findViewById` in this class goes through it.
	 */
	private View								contextView;
	/**
	 * Pixel height of each action item view, read once from the `navbar_size` dimension.
	 */
	private int                            mNavBarItemSize;
	private OnNavBarMenuListener           navBarMenuListener;
	private NavBarMenu                     menu;
	/**
	 * Created the first time the "more" item is added, then reused; stays null if no item ever
	 * goes to the popup.
	 */
	private MenuPopupHelper                   mPopup;
	private OnDismissListener                   mDismissListener;
	
	/**
	 * When this is 0, `setHomeAsUp` and `setHomeBackListener` fall back to the built-in back icon.
	 */
	public int defaultBackResId;
	
	public void setDefauResId(int backResId){
		this.defaultBackResId=backResId;
	}
	
	/**
	 * The action row must be emptied before `initMenu`, because `addItem` only appends and the
	 * item views would otherwise be duplicated.
	 */
	private NavBarMenuItemStatusChangedListener statusChangedListener=new NavBarMenuItemStatusChangedListener(){
		@Override
		public void onMenuItemStatusChanged() {
			if(menu==null)return;
			((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			initMenu();
		}};
	
	private boolean itemBgToBlue=false;

	/**
	 * Returns true so the long press is consumed even when no title toast is shown.
	 */
	private OnLongClickListener longClickListener =new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			NavBarMenuItem item=(NavBarMenuItem) v.getTag();
			if(item!=null&&!TextUtils.isEmpty(item.getTitle())){
				Toast.makeText(getContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
			}
			return true;
		}
	};
	private OnClickListener clickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the `NavBarMenuItem` set in `addItem`. A tap on the "more" item opens the
			// popup instead of notifying the listener.
			NavBarMenuItem item=(NavBarMenuItem) v.getTag();
			if(item.getItemId()==R.id.navbar_more_id){
				showPopupMenu();
				return ;
			}else{
				if(navBarMenuListener!=null){
					navBarMenuListener.onOptionsItemSelected(item);
				}
			}
		}
	};
	
	/**
	 * A null listener clears the menu and the action row. Otherwise the listener's menu is built
	 * at once. `onCreateOptionsMenu` must not return null, because `setStatusListener` is called
	 * on its result.
	 */
	public void setNavBarMenuListener(OnNavBarMenuListener listener){
		this.navBarMenuListener=listener;
		if(listener==null){
			menu=null;
			((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			return;
		}
		menu=listener.onCreateOptionsMenu();
		menu.setStatusListener(statusChangedListener);
		
		((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
		initMenu();
	};
	
	/**
	 * 隐藏Item的显示按钮
	 */
	public void hideAction(){
		contextView.findViewById(R.id.layout_nav_bar_action).setVisibility(View.INVISIBLE);
	}
	/**
	 * 显示Item的显示按钮
	 */
	public void showAction(){
		contextView.findViewById(R.id.layout_nav_bar_action).setVisibility(View.VISIBLE);
	}
	
	public NavBarMenuItem getMenuItem(int id){
		if(menu!=null){
			return menu.getMenuItem(id);
		}
		return null;
	}
	
	/**
	 * 恢复layout所有属性
	 */
	public void resetLayout(){
		// `setHomeIcon(0, null)` hides the home button and removes its click listener. Passing
		// null to the title and subtitle blanks the title and hides the subtitle.
		setNavBarMenuListener(null);
		setTitle(null);
		setSubTitle(null);
		setHomeIcon(0,null);
		removeCustomView();
	}
	public NavBarLayout(Context context) {
		this(context, null);
	}

	public NavBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater =LayoutInflater.from(context);
		// The bar is inflated with no parent and then added as a child, so the bar layout's own
		// root layout params are not applied. The home button starts hidden until an icon is set.
		contextView=inflater.inflate(R.layout.layout_navbar, null);
		hideHomeButton();
		addView(contextView);
		mNavBarItemSize=getResources().getDimensionPixelSize(R.dimen.navbar_size);
	}

	public void setNavBarBackgroundResource(int resId){
		contextView.setBackgroundResource(resId);
	}
	/**
	 * 改变导航栏背景颜色
	 * @param color
	 */
	public void setNavBarBackgroundDrawable(int color){
		contextView.setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * 设置导航栏的高度
	 * @param height
	 */
	public void setHight(int height){
		// Applies the same height to the home, title and action areas. `mNavBarItemSize` is
		// unchanged, so item views keep their own height.
		ViewGroup.LayoutParams params=contextView.findViewById(R.id.layout_nav_bar_home).getLayoutParams();
		params.height=height;
		contextView.findViewById(R.id.layout_nav_bar_home).setLayoutParams(params);
		
		params=contextView.findViewById(R.id.layout_nav_bar_title_area).getLayoutParams();
		params.height=height;
		contextView.findViewById(R.id.layout_nav_bar_title_area).setLayoutParams(params);
		
		params=contextView.findViewById(R.id.layout_nav_bar_action).getLayoutParams();
		params.height=height;
		contextView.findViewById(R.id.layout_nav_bar_action).setLayoutParams(params);
	}

	public void showHomeButton(){
		contextView.findViewById(R.id.layout_nav_bar_home).setVisibility(View.VISIBLE);
	}

	public void hideHomeButton(){
		contextView.findViewById(R.id.layout_nav_bar_home).setVisibility(View.GONE);
	}
	public void setHomeButtonDesc(String desc){
		((TextView)contextView.findViewById(R.id.nav_bar_home_desc)).setText(desc);
	}

	public void setHomeAsUp(final Activity context){
		// A click finishes the given Activity.
		setHomeIcon(defaultBackResId==0?R.drawable.icon_navbar_back:defaultBackResId, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}
	/**
	 * 设置左上角按钮（返回按钮） 
	 * @param listener
	 */
	public void setHomeBackListener(OnClickListener listener) {
		setHomeIcon(defaultBackResId==0?R.drawable.icon_navbar_back:defaultBackResId,listener);
		contextView.findViewById(R.id.layout_nav_bar_home).setOnClickListener(listener);
	}
	/**
	 * 设置返回按钮的样式,不设置点击事件
	 * @param res
	 */
	public void setHomeIcon(int res) {
		if(res!=0){
			showHomeButton();
		}else{
			hideHomeButton();
			contextView.findViewById(R.id.layout_nav_bar_home).setOnClickListener(null);
		}
		if(res!=0){
			((ImageView)contextView.findViewById(R.id.nav_bar_icon)).setTag(res);
			((ImageView)contextView.findViewById(R.id.nav_bar_icon)).setImageResource(res);
		}
	}
	
	/**
	 * 设置返回按钮的样式
	 * @param res
	 */
	public void setHomeIcon(int res,OnClickListener listener) {
		// Same as the one-argument form, except a nonzero id also installs `listener`, which may
		// be null.
		if(res!=0){
			showHomeButton();
			contextView.findViewById(R.id.layout_nav_bar_home).setOnClickListener(listener);
		}else{
			hideHomeButton();
			contextView.findViewById(R.id.layout_nav_bar_home).setOnClickListener(null);
		}
		if(res!=0){
			((ImageView)contextView.findViewById(R.id.nav_bar_icon)).setTag(res);
			((ImageView)contextView.findViewById(R.id.nav_bar_icon)).setImageResource(res);
		}
	}
	public void setTitle(int id) {
		setTitle(contextView.getResources().getString(id));
	}
	public void setTitleListener(OnClickListener listener){
		TextView title = (TextView)contextView.findViewById(R.id.nav_bar_title);
		title.setOnClickListener(listener);
	}
	
	public void hideTitle(){
		contextView.findViewById( R.id.layout_nav_bar_title_area).setVisibility(View.GONE);
	}
	
	public void showTitle(){
		contextView.findViewById( R.id.layout_nav_bar_title_area).setVisibility(View.VISIBLE);
	}
	public void setTitle(String text) {
		TextView title = (TextView)contextView.findViewById(R.id.nav_bar_title);
		title.setText(text);
		TextUtils.isEmpty(text);
	}
	public void setTitleColor(int color){
		((TextView)contextView.findViewById(R.id.nav_bar_title)).setTextColor(color);
	}
	public void setTitleSize(float textSize){
		((TextView)contextView.findViewById(R.id.nav_bar_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	/**
	 * The title's layout params must be RelativeLayout params, or the cast throws
	 * ClassCastException.
	 */
	public void setTitleTop(int top){
		TextView titleView=((TextView)contextView.findViewById(R.id.nav_bar_title));
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) titleView.getLayoutParams();
		params.topMargin=top;
		titleView.setLayoutParams(params);
	}

	public void setSubTitle(int id) {
		setSubTitle(contextView.getResources().getString(id));
	}
	public void setSubTitle(String subTitle) {
		TextView sub_Title = (TextView)contextView.findViewById(R.id.nav_bar_subtitle);
		// A null or empty subtitle hides the view rather than showing blank text.
		if(TextUtils.isEmpty(subTitle)){
			sub_Title.setVisibility(View.GONE);
		}else{
			sub_Title.setVisibility(View.VISIBLE);
			sub_Title.setText(subTitle);
		}
	}
	
	static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5+0.5=5.0, so 5.
        return (int) (dpValue * scale + 0.5f);
    }
	
	public void setSubTitleColor(int color){
		((TextView)contextView.findViewById(R.id.nav_bar_subtitle)).setTextColor(color);
	}
	/**
	 * 添加自定义View
	 * @param view
	 */
	public void addCustomView(View view) {
		((LinearLayout)contextView.findViewById(R.id.layout_nav_bar_custom)).addView(view);
	}
	/**
	 * 添加自定义View
	 * @param view
	 * @param lp
	 */
	public void addCustomView(View view, LinearLayout.LayoutParams lp) {
		((LinearLayout)contextView.findViewById(R.id.layout_nav_bar_custom)).setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		((LinearLayout)contextView.findViewById(R.id.layout_nav_bar_custom)).addView(view, lp);
	}
	/**
	 * 移出自定义View
	 */
	public void removeCustomView() {
		((LinearLayout)contextView.findViewById(R.id.layout_nav_bar_custom)).removeAllViews();
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Builds the menu during layout only when a listener is set but no menu exists yet. The
		// row is cleared first for the same reason as in `setNavBarMenuListener`.
		if(navBarMenuListener!=null&&menu==null){
			menu=navBarMenuListener.onCreateOptionsMenu();
			menu.setStatusListener(statusChangedListener);
			((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			initMenu();
		}
	}
	/**
	 * 修改Item 背景为蓝色
	 */
	public void setItemBackgroundToBlue(boolean itemBgToBlue){
		this.itemBgToBlue=itemBgToBlue;
	}
	
	/**
	 * Builds one action view. Display style 1 hides the icon and style 0 hides the text. A
	 * disabled item has no click listener, and its icon is recolored through `BitmapRGBHandler`.
	 * Each view is added with height `mNavBarItemSize` and wrap-content width.
	 */
	private void addItem(NavBarMenuItem item){
		if(item.isShowAsNavBar()){
				View itemView=LayoutInflater.from(getContext()).inflate(R.layout.layout_navbar_active_item, null);
				if(itemBgToBlue){
					itemView.setBackgroundResource(R.drawable.nav_bar_item_background_for_blue);
				}
				ImageView icon=(ImageView) itemView.findViewById(R.id.nav_bar_action_visiable_item);
				//显示样式1时不显示图标
				if(item.getIcon()<=0||item.getDisplayStyle()==1){
					icon.setVisibility(View.GONE);
				}
				//text，显示样式0时不显示文字
				TextView tv=(TextView)itemView.findViewById(R.id.nav_bar_action_visiable_item_text);
				if(TextUtils.isEmpty(item.getTitle())||item.getDisplayStyle()==0){
					tv.setText(null);
					tv.setVisibility(View.GONE);
				}else{
					tv.setText(item.getTitle());
					// `getTitleColor()` is resolved as a color resource id, not used as a raw
					// color.
					tv.setTextColor(getResources().getColor(item.getTitleColor()));
					// Text with no icon gets 8dp padding on both sides; text next to an icon gets
					// it only on the right.
					if(icon.getVisibility()==View.GONE){
						tv.setPadding(dip2px(getContext(), 8), 0, dip2px(getContext(), 8), 0);
					}else{
						tv.setPadding(0, 0, dip2px(getContext(), 8), 0);
					}
				}

				if(item.isEnable()){
					// The extra drawable is placed to the right of the text and is only applied to
					// enabled items.
					if(item.drawableResId!=0){
						Drawable drawable=getResources().getDrawable(item.drawableResId);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tv.setCompoundDrawables(null, null, drawable, null);
						tv.setCompoundDrawablePadding(item.drawablePadding);
					}else{
						tv.setCompoundDrawablePadding(0);
						tv.setCompoundDrawables(null, null, null, null);
					}
					itemView.setOnClickListener(clickListener);
					icon.setImageResource(item.getIcon());
				}else{
					int theme_color = icon.getContext().getResources().getColor(R.color.navbar_grey_light);
					// Pixels whose RGB is exactly 0xffffff become the grey color. The result is
					// cached by icon id and grey color, so later rebuilds reuse one bitmap.
					Bitmap tempBitmap=BitmapRGBHandler.handleRGB(getContext(), item.getIcon(), 0xffffff, theme_color, getResources().getColor(R.color.navbar_theme_transparent_color));
					itemView.setOnClickListener(null);
					icon.setImageBitmap(tempBitmap);
				}
			if(item.isTip()){
				View tipLayout=itemView.findViewById(R.id.nav_bar_action_tip_layout);
				TextView tipTextView=(TextView) itemView.findViewById(R.id.nav_bar_action_tip_text);
				View tipFlagView=itemView.findViewById(R.id.nav_bar_action_tip_flag);
				tipLayout.setVisibility(View.VISIBLE);
				//提示类型1只显示标记点
				if(item.getTipType()==1){
					tipTextView.setVisibility(View.GONE);
					tipFlagView.setVisibility(View.VISIBLE);
				}else{
					tipTextView.setVisibility(View.VISIBLE);
					tipFlagView.setVisibility(View.GONE);
					tipTextView.setText(item.getTipText());
				}
			}else{
				itemView.findViewById(R.id.nav_bar_action_tip_layout).setVisibility(View.GONE);
			}
			
			// Both tags hold the item so the click and long-click handlers can read it back.
			itemView.setTag(item);
			icon.setTag(item);
			itemView.setOnLongClickListener(longClickListener);
			// The popup is created on the first "more" item and re-anchored to each newly inflated
			// "more" view on later rebuilds.
			if(item.getItemId()==R.id.navbar_more_id){
				initPopupMenu(itemView);
				if(mPopup!=null){
					mPopup.setAnchorView(itemView);
				}
			}
			((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action)).addView(itemView,LinearLayout.LayoutParams.WRAP_CONTENT,mNavBarItemSize);
		}
	}
	
	public void setOnDismissListener(OnDismissListener listener){
		this.mDismissListener=listener;
	}
	
	public void hide(){
		setVisibility(View.GONE);
	}
	public void show(){
		setVisibility(View.VISIBLE);
	}
	
	private void initMenu(){
		// Checked over all items, visible or not, so the "more" item can appear even if every
		// popup item is hidden. It is appended last, so it sits at the end of the row.
		boolean isFlow=existListMenu();
		for(NavBarMenuItem item:menu.getNavBarMenuItemList()){
			if(item.isShowAsNavBar()&&item.isVisible()){
				addItem(item);
			}
		}
		if(isFlow){
			addItem(new NavBarMenuItem(R.id.navbar_more_id,R.drawable.icon_navbar_more_menu,"",0,2,true,true,0,0,0,statusChangedListener));
		}
	}

	private boolean existListMenu(){
		// Returns true at the first item not flagged for the bar; an empty list gives false.
		for(NavBarMenuItem item:menu.getNavBarMenuItemList()){
			if(!item.isShowAsNavBar()){
				return true;
			}
		}
		return false;
	}
	@Override
	public void onCloseMenu(NavBarMenu menu, boolean allMenusAreClosing) {
		if(this.mDismissListener!=null){
			mDismissListener.onDismiss(this);
		}
	}
	@Override
	public void onClickMenuItem(NavBarMenu menu, NavBarMenuItem item) {
		if(navBarMenuListener!=null){
			navBarMenuListener.onOptionsItemSelected(item);
		}
	}
	/**
	 * 需要显式Dismiss
	 */
	public void dismiss(){
		// Does nothing if no more button was ever added, since mPopup is only created in addItem.
		if(mPopup==null)return;
		mPopup.dismiss();
	}
	public boolean isShowing(){
		if(mPopup==null)return false;
		return mPopup.isShowing();
	}
	
	public void initPopupMenu(View anchor){
		// Only the first anchor is passed to the constructor. Later anchors are set in `addItem`
		// through `setAnchorView`.
		if(mPopup==null){
			mPopup=new MenuPopupHelper(getContext(), anchor);
			mPopup.setCallback(this);
		}
	}
	
	public void showPopupMenu(){
		// Does nothing without a popup, a menu or at least one non-action item.
		// `onPrepareOptionsMenu` runs after the menu view is updated and just before the popup is
		// shown.
		if(mPopup==null)return;
		if(menu==null)return;
		if(menu.getNonActionItems().size()<=0)return;
		mPopup.setNavBarMenu(menu);
		mPopup.updateMenuView(true);
		if(navBarMenuListener!=null){
			navBarMenuListener.onPrepareOptionsMenu(menu);
		}
		mPopup.show();
	}
}
