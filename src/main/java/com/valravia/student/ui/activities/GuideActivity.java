/*
 * Shows a swipeable sequence of guide images fetched at start-up. initData asks LauncherManager
 * for the guide page, and the result arrives as an ACTION_LAUNCH broadcast. The success code
 * builds one full-size image view per URL and hands them to a ViewPager through the inner adapter;
 * the last image then opens the main or logon screen. The failure code opens the logon screen
 * instead. The adapter reads mData, which stays null until the success broadcast fills it.
 */
package com.valravia.student.ui.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.student.application.AppContext;
import com.valravia.student.ui.activities.logon.LogonActivity;
import com.valravia.student.ui.viewsupport.ResourceImageView;
import com.valravia.zhikaotong.R;
import com.common.lib.navigation.NavBarLayout;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    ViewPager mViewPager;
    GuideAdapter mAdapter;
    List<View> mData;
    private List<String> imageList=new ArrayList<String>();
    @Override
	protected void findViewById() {
        mViewPager = (ViewPager) findViewById(R.id.activity_guide_viewpager);  
	}
    
    @Override
	protected void initTitle(NavBarLayout navBarLayout) {
    	navBarLayout.hide();
	}
    
	@Override
	protected void initData(Bundle savedInstanceState) {
		LauncherManager.getInstance().getGuidePage();
	}
	
	
	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		// Registers for the action that LauncherManager broadcasts with the guide result.
		filter.addAction("ACTION_LAUNCH");
	}
	
	@Override
	public void onReceive(String action, int resultCode, Bundle datas) {
		// guide pictures loaded
		if(action.equals("ACTION_LAUNCH") && resultCode == 1048580){
			// Reads the model LauncherManager put under "model"; the cast assumes the success
			// broadcast carries a LaunchGuideModel.
			LaunchGuideModel model=(LaunchGuideModel)datas.getSerializable("model");
			for(int i=0;i<model.getImgInfo().getImg_list().length;i++){
				imageList.add(model.getImgInfo().getImg_list()[i]);
			}
			// A new list replaces any earlier pages, so a repeated broadcast rebuilds the pager
			// rather than extending it.
			mData = new ArrayList<View>();
			for (int i = 0; i < model.getImgInfo().getImg_list().length; i++) {
				ResourceImageView view = new ResourceImageView(GuideActivity.this);
				view.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				view.setImageUrl(model.getImgInfo().getImg_list()[i]);
				mData.add(view);
				// Only the final page gets a click listener. Its handler picks the next screen by
				// login state and then finishes this activity, so back does not return to the
				// guide.
				if(i==model.getImgInfo().getImg_list().length-1){
					view.setOnClickListener(new BaseClickListener(GuideActivity.this,false,new OnClickListener() {
						
						@Override
						public String onClick(View view) {
							if (AppContext.getInstance().isLogon()) {
								Intent intent = new Intent(GuideActivity.this,
										MainActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(GuideActivity.this,
										LogonActivity.class);
								startActivity(intent);
							}
							finish();
							return null;
						}
					}));
				}
			}
			mAdapter = new GuideAdapter();
			// Keeps three pages on each side of the current one attached, so nearby images stay
			// loaded while swiping.
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setAdapter(mAdapter);
		}
		// loading guide pictures failed
		if(action.equals("ACTION_LAUNCH") && resultCode == 1048581){
			// On the failure code the logon screen opens whatever the login state.
			Intent intent = new Intent(GuideActivity.this,
					LogonActivity.class);
			startActivity(intent);
		}
		// Passes every action on to the base handler after the guide-specific handling.
		super.onReceive(action, resultCode, datas);
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reports zero pages while mData is still null.
			return mData == null ? 0 : mData.size();
		}
		
		public View getItem(int position){
			return mData.get(position);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view for this position and returns it as the page key, which
			// isViewFromObject matches by identity; destroyItem only detaches it, so the same view
			// can be added again later.
			View view = getItem(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

	@Override
	protected void initBundleExtra() {
		
	}



}
