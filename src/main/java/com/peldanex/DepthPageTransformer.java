package com.peldanex;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 自定义ViewPage切换动画
 * @ClassName: DepthPageTransformer
 */
public class DepthPageTransformer implements ViewPager.PageTransformer{
	private static final float MIN_SCALE = 0.75f;//动画的幅度
    @Override
    public void transformPage(View view, float position) {
    	view.getWidth();
        // Pages at or left of centre shift by position, pages in (0,1] shift by -position, and
        // pages beyond 1 are left untouched.
        if (position <= 0) { 	 
        	 view.setTranslationX(position);
        	//向左滑动 
        } else if (position <= 1){
        	view.setTranslationX(-position);
        	//向右滑动 
        }

    }
}
