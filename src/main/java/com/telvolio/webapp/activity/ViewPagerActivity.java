/*
 * Shows a swipeable, zoomable gallery of images passed in an Intent bundle, with an "n/count"
 * position label, optional per-image titles and a back button. onCreate reads the orientation,
 * image list, titles and starting index from the "bundle" extra. It then builds SamplePagerAdapter
 * over the list and updates the label and title on every page change.
 */
package com.telvolio.webapp.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.views.image.PhotoView;

import java.util.ArrayList;

public class ViewPagerActivity extends AppCompatActivity {
	private Bundle bundle;
	private ViewPager mViewPager;
	ArrayList<String> listimg;
	ArrayList<String> titles;
	private ImageView image;
	private ImageView imageBack;
	private View rootView;
	private TextView imageIndex;
	private TextView imageTitle;
	private int count;
	private int index;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		// The "bundle" extra is required, since every value below is read from it.
		bundle = getIntent().getBundleExtra("bundle");
		// 获取屏幕显示方向，1：portrait，2：landscape，3：sensor
		String orientation = bundle.getString("orientation");
		// Any value other than "1", "2" or "3" keeps the default orientation.
		if ("1".equals(orientation)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if ("2".equals(orientation)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if ("3".equals(orientation)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		imageIndex = (TextView) this.findViewById(R.id.imageIndex);
		imageTitle = (TextView) this.findViewById(R.id.imageTitle);
		imageBack = (ImageView) this.findViewById(R.id.imageBack);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		listimg = bundle.getStringArrayList("list_image");
		titles = bundle.getStringArrayList("image_titles");
		index = bundle.getInt("index");
		// count is fixed here, and the adapter reports it as the page total.
		count = listimg.size();
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(index);
		// The label is 1-based: index 0 of 5 images shows "1/5".
		imageIndex.setText((index + 1) + "/" + count);// 当前张
		// When titles are given they are read at the same position, so the list needs an entry for
		// every image.
		if (titles != null) imageTitle.setText(titles.get(index));
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				imageIndex.setText(position + 1+"/"+count);
				if (titles != null) imageTitle.setText(titles.get(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// rootView only holds the most recently built page.
			rootView = View.inflate(ViewPagerActivity.this, R.layout.viewpager_item, null);
			PhotoView image = (PhotoView) rootView.findViewById(R.id.imageView);
			image.enable();// 启用图片缩放功能
			// Each entry is passed to Glide as a string, such as a URL or file path.
			Glide.with(ViewPagerActivity.this).load(listimg.get(position)).into(image);
			container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The returned page view is its own key, so an identity comparison is enough.
			return view == object;
		}
	}
}
