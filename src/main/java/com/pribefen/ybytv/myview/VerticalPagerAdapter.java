package com.pribefen.ybytv.myview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.pribefen.ybytv.fragmentpager.MyFragmentPagerAdapter;

import java.util.ArrayList;

// One page per fragment. Pages are never destroyed: the fragments build their view once and
// reuse it, which fails if the pager takes the view away.
public class VerticalPagerAdapter extends MyFragmentPagerAdapter {

	public VerticalPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm, fragmentList);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
