/*
 * Runs a three-page swipeable intro whose last page leads to login. onCreate inflates the page
 * layouts into viewList, and the inner adapter serves that list to the ViewPager. The activity
 * listens for page changes to move the highlighted dot and hides the dot strip on the last page.
 * That page's button opens LoginActivity, saves the local version code and closes the intro.
 */
package com.pribefen.ybytv.funintro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.VersionM;
import com.pribefen.ybytv.user.LoginActivity;
import com.pribefen.ybytv.utils.VersionUtil;

import java.util.ArrayList;
import java.util.List;

public class FunintroActivity extends Activity implements OnPageChangeListener{
	ViewPager pager;
	IntroPagerAdapter adp;
	/**
	 * Page views in display order; the adapter's count, positions and keys all come from this
	 * list, and the hard-coded position 2 and three dots assume exactly three entries.
	 */
	List<View> viewList;

	ImageView dot1;
	ImageView dot2;
	ImageView dot3;
	View funinstroI;
	MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funintro);
		
		
		
		application = ((MyApplication) getApplication());
		pager = (ViewPager) findViewById(R.id.funintro_pager);
		funinstroI = findViewById(R.id.funinstro_i);
		dot1 = (ImageView) findViewById(R.id.funinstro_i1);
		dot2 = (ImageView) findViewById(R.id.funinstro_i2);
		dot3 = (ImageView) findViewById(R.id.funinstro_i3);
		viewList = new ArrayList<View>();
		// Inflated with no parent so the pager container can attach them later.
		View v1 = LayoutInflater.from(this).inflate(R.layout.funintro_page1, null);
		View v2 = LayoutInflater.from(this).inflate(R.layout.funintro_page2, null);
		View v3 = LayoutInflater.from(this).inflate(R.layout.funintro_page3, null);
		viewList.add(v1);
		viewList.add(v2);
		viewList.add(v3);
		adp = new IntroPagerAdapter();
		pager.setAdapter(adp);
		pager.setOnPageChangeListener(this);
		

	}
	class IntroPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check
			// matches each key to its view.
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching lets the same view be added again when the page comes back into range;
			// adding a view that still has a parent throws.
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			// the last page carries the button that leaves the intro
			if (position == 2) {
				// This runs each time page 2 is instantiated, and setOnClickListener replaces the
				// earlier listener rather than adding a second one.
				Button goMainBtn = (Button) viewList.get(position).findViewById(R.id.funinstro_go);
				goMainBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FunintroActivity.this, LoginActivity.class);
						startActivity(intent);
						VersionM vm = VersionUtil.getLocalVersionCode(FunintroActivity.this);
						// Records the installed version code under key_version_code once the intro
						// has been passed.
						application.config.setPro("key_version_code", vm.getVid());
						// Finishing removes the intro from the back stack, so Back from login does
						// not return here.
						FunintroActivity.this.finish();
					}
				});
			}
			return viewList.get(position);
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// All three dots are reset first so only the selected page's dot is highlighted; a
		// position outside 0 to 2 leaves every dot unselected.
		dot1.setImageResource(R.drawable.funinstro_i);
		dot2.setImageResource(R.drawable.funinstro_i);
		dot3.setImageResource(R.drawable.funinstro_i);
		switch (position) {
		case 0:
			dot1.setImageResource(R.drawable.funinstro_i_select);
			funinstroI.setVisibility(View.VISIBLE);
			break;
		case 1:
			dot2.setImageResource(R.drawable.funinstro_i_select);
			funinstroI.setVisibility(View.VISIBLE);
			break;
		case 2:
			dot3.setImageResource(R.drawable.funinstro_i_select);
			funinstroI.setVisibility(View.GONE);
			break;
		}
	}
	
}
