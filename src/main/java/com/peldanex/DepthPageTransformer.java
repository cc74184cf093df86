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
    	int pageWidth = view.getWidth();
        // Pages at or left of centre slide normally at full size, pages in (0,1] stay in place
        // while fading and shrinking, and pages beyond 1 are left untouched.
        if (position <= 0) { 	 
        	 view.setTranslationX(0);
        	 view.setAlpha(1);
        	 view.setScaleX(1);
        	 view.setScaleY(1);
        	//向左滑动 
        } else if (position <= 1){
        	view.setTranslationX(pageWidth * -position);
        	view.setAlpha(1 - position);
        	float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
        	view.setScaleX(scaleFactor);
        	view.setScaleY(scaleFactor);
        	//向右滑动 
        }

    }
}
