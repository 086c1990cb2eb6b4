/*
 * Full-screen swipeable viewer for a set of images passed in the "imgData" string array, opening
 * at the "index" extra. Empty entries are dropped before an adapter builds one zoomable PhotoView
 * per remaining address on demand. A row of dot icons, one per image, marks the current page, and
 * onPageSelected moves the highlight. The pager's locked flag survives recreation through the
 * saved-instance Bundle under ISLOCKED_ARG.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.norvinia.doctor.R;
import com.norvinia.doctor.customview.HackyViewPager;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ShowBigImgActivity
 * @Description: 展示大图片
 *
 */
public class ShowBigImgActivity extends Activity implements View.OnClickListener ,ViewPager.OnPageChangeListener{
	
	/**上下文*/
	private Context mContext;
	/**返回*/
	private ImageView showBigImgBack;
	/**滑动Pager*/
	private HackyViewPager mViewPager;
	/**小点点*/
	private LinearLayout showBigImgDotLayout;
	/**图片数据*/
	private String[] imgData;
	/**图片地址*/
	private ArrayList<String> mImgUrlData;
	/**所在位置*/
	private int index;
	
	/**
	 * Bundle key used both when saving the pager's locked state and when restoring it in onCreate.
	 */
	private static final String ISLOCKED_ARG = "isLocked";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_show_big_img);
		showBigImgBack = (ImageView) findViewById(R.id.showBigImgBack);
		mViewPager = (HackyViewPager) findViewById(R.id.showBigImgViewPager);
		showBigImgDotLayout = (LinearLayout) findViewById(R.id.showBigImgDotLayout);
		
		showBigImgBack.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		
		imgData = getIntent().getStringArrayExtra("imgData");
		index = getIntent().getIntExtra("index", 0);
		
		mImgUrlData = new ArrayList<String>();
		// Null or empty addresses are skipped, so page positions count only the non-empty entries;
		// e.g. ["a","","b"] yields two pages.
		for (int i = 0; i < imgData.length; i++) {
			if (!TextUtils.isEmpty(imgData[i])){
				mImgUrlData.add(imgData[i]);
			}
		}
		
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < mImgUrlData.size(); i++) {
			PhotoView pv = new PhotoView(mContext);
			ImageLoaderUtil.loadImage(mImgUrlData.get(i), pv);
			views.add(pv);
		
			ImageView dot = new ImageView(mContext);
			// Each dot is 20 by 20 pixels with 5 pixels of horizontal margin on each side, all
			// starting in the unfocused state.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
			layoutParams.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(layoutParams);
			dot.setImageResource(R.drawable.main_dot_no);
			showBigImgDotLayout.addView(dot);
		}
		
		// With a single image no dot is highlighted; the null check leaves all dots unfocused when
		// index is past the last dot.
		if(showBigImgDotLayout.getChildCount()>1){
    		if(showBigImgDotLayout.getChildAt(index)!=null){
    			((ImageView)showBigImgDotLayout.getChildAt(index)).setImageResource(R.drawable.main_dot_focus);
    		}
    	}
		
		mViewPager.setAdapter(new ImagePagerAdapter(mImgUrlData));
		mViewPager.setCurrentItem(index);

		// Restores the locked flag only on recreation; a fresh launch keeps the pager's default.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			mViewPager.setLocked(isLocked);
		}
	    
	}
	
	
	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG, mViewPager.isLocked());
		}else{
			outState.putBoolean(ISLOCKED_ARG, !mViewPager.isLocked());
		}
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Pages are created and removed lazily by the ViewPager, each page being the PhotoView itself,
	 * which is why isViewFromObject is a plain identity test.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<String> mImgData;
		
		public ImagePagerAdapter(ArrayList<String> imgData) {
			this.mImgData = imgData;
		}

		@Override
		public int getCount() {
			return mImgData.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoaderUtil.loadImage(mImgData.get(position) , photoView);

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			return photoView;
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
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int index) {
		// Resets every dot and focuses only the one whose position equals the selected page,
		// keeping exactly one dot highlighted.
		for (int i = 0; i < showBigImgDotLayout.getChildCount(); i++) {
			ImageView iv = (ImageView) showBigImgDotLayout.getChildAt(i);
			if(i == index){
				iv.setImageResource(R.drawable.main_dot_focus);
			}else{
				iv.setImageResource(R.drawable.main_dot_no);
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}

}
