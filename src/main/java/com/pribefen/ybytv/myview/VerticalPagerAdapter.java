package com.pribefen.ybytv.myview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

// One page per fragment. Pages are never destroyed: the fragments build their view once and
// reuse it, which fails if the pager takes the view away.
public class VerticalPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentList;

	public VerticalPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
