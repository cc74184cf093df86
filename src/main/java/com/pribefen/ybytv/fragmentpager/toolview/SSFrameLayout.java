/*
 * Lays out a row of item cards whose sizes change by a fixed ratio with distance from a centred
 * item, and draws a focusable frame over that centre item. The three-argument constructor adds two
 * layers that each take the full size of the control: childParent holds the items and
 * kuankuangparent, added above it, holds the frame. Only that constructor allocates the arrays, so
 * initChildView depends on it. initChildView computes each item's size and margins, builds the
 * frame, hides the two end items and then calls initViewAnim, which sets the drawing order and the
 * text sizes.
 */
package com.pribefen.ybytv.fragmentpager.toolview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribefen.ybytv.R;

public class SSFrameLayout extends FrameLayout implements View.OnFocusChangeListener, View.OnKeyListener {
    FrameLayout[] viewSet;
    FrameLayout childParent;
    FrameLayout kuankuangparent;
    FrameLayout.LayoutParams[] paramsSet;
    int between;
    int itemHeight, itemWidth;//每次缩放后的大小
    int maxItemHeight, maxItemWidth;//item放大后的高度与宽度,
    int beginSpacing = 100;

    float nametextSize = 13;//文字的大小
    float teshetextSize = 10;

    double scalArg;
    int amount;

    public SSFrameLayout(Context context, LayoutParams params, int amount) {
        super(context);
        setLayoutParams(params);
        viewSet = new FrameLayout[amount];
        paramsSet = new LayoutParams[amount];
        this.amount = amount;
        // scalArg is the ratio between neighbouring items. Item sizes use powers of scalArg, and
        // text sizes use powers of scalArg + 1.
        scalArg = Math.pow(amount / 2, 2 / amount);// 缩放比例
        childParent = new FrameLayout(context);
        childParent.setLayoutParams(new LayoutParams(params.width, params.height));
        this.addView(childParent);

        kuankuangparent = new FrameLayout(context);
        kuankuangparent.setLayoutParams( new LayoutParams(params.width, params.height));
        this.addView(kuankuangparent);
    }

    public SSFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SSFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initChildView() {
        // For amount 5, between is 3. Indices 0, 1 and 2 add 3, 2 and 1 terms to multiple and sit
        // left of centre. Index 3 adds none and is centred, and index 4 adds one term and sits to
        // the right.
        between = (amount + 1) / 2;
        // Items are square, at most 5/9 of this layout's pixel height. A height of 360 gives 200,
        // and integer division drops any fraction.
        maxItemHeight = getLayoutParams().height * 5 / 9;// item放大后的高度与宽度,此处为布局大小的5/9;
        maxItemWidth = maxItemHeight;//这个高度和宽度决定了，item的最大高度和宽度
        int offTopButton = getResources().getDimensionPixelSize(R.dimen.yyspacing_radius);//控件边框与item高度的差值
        for (int i = 0; i < amount; i++) {
            float multiple = 0;
            if (i <= between) {
                for (int k = between - i - 1; k >= 0; k--) {
                    multiple += 1 / (Math.pow(scalArg, k));
                }
                itemHeight = (int) (maxItemHeight * (Math.pow(scalArg, i)));// 缩放大小,items大小依次向外呈比例变化,
                itemWidth = (int) (maxItemWidth * (Math.pow(scalArg, i)));
                FrameLayout view = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.fuwu_doctor_item_layout, null);
                paramsSet[i] = new LayoutParams(itemWidth, itemHeight);
                // The item's centre lands at width/2 minus beginSpacing*multiple, so a larger
                // multiple moves it further left; the right-hand branch adds instead. The top
                // margin (height - itemHeight)/2 centres each item vertically.
                paramsSet[i].setMargins((int) (this.getLayoutParams().width / 2 - beginSpacing * multiple) - itemWidth / 2,
                        (this.getLayoutParams().height - itemHeight) / 2, 0, 0);// margins的值来控制item的左右间距
                view.setLayoutParams(paramsSet[i]);
                viewSet[i] = view;

                if (i == between) {

                    FrameLayout kuankuang = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.yiyuan_kuankuang_layout, null);
                    // The frame is offTopButton larger on each axis and shifted up and left by
                    // half that amount. With a 200 px item and a 20 px offset, the frame is 220 px
                    // and starts 10 px before the item on both axes.
                    LayoutParams rparams = new LayoutParams(itemWidth + offTopButton, itemHeight + offTopButton);
                    rparams.setMargins((int) (this.getLayoutParams().width / 2 - beginSpacing * multiple) - itemWidth / 2 - offTopButton / 2, (this.getLayoutParams().height - itemHeight) / 2 - offTopButton
                            / 2, 0, 0);
                    kuankuang.setLayoutParams(rparams);

                    kuankuang.setOnFocusChangeListener(this);
                    kuankuang.setOnKeyListener(this);
                    // Setting a click listener also makes the frame clickable.
                    kuankuang.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    kuankuangparent.addView(kuankuang);
                }
            } else {
                for (int k = i - between - 1; k >= 0; k--) {
                    multiple += 1 / (Math.pow(scalArg, k));
                }
                itemHeight = (int) (maxItemHeight * (Math.pow(scalArg, viewSet.length - 1 - i)));// 缩放大小
                itemWidth = (int) (maxItemWidth * (Math.pow(scalArg, viewSet.length - 1 - i)));

                FrameLayout view = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.fuwu_doctor_item_layout, null);
                paramsSet[i] = new LayoutParams(itemWidth, itemHeight);
                paramsSet[i].setMargins((int) (this.getLayoutParams().width / 2 + beginSpacing * multiple) - itemWidth / 2, (this.getLayoutParams().height - itemHeight) / 2, 0, 0);
                view.setLayoutParams(paramsSet[i]);
                viewSet[i] = view;
            }
        }
        viewSet[viewSet.length - 1].setVisibility(View.INVISIBLE);
        viewSet[0].setVisibility(View.INVISIBLE);

        initViewAnim();
    }

    public void initViewAnim() {
        // 删除所有子view
        childParent.removeAllViews();
        for (int i = 0; i < viewSet.length; i++) {
            if (i < between) {
                childParent.addView(viewSet[i]);
                TextView textview = (TextView) viewSet[i].findViewById(R.id.name);
                textview.setTextSize((float) (nametextSize * (Math.pow(scalArg + 1, i))));
                TextView teshetextview = (TextView) viewSet[i].findViewById(R.id.teshe);
                teshetextview.setTextSize((float) (teshetextSize * (Math.pow(scalArg + 1, i))));
            } else {
                // Right-side items are added in reverse order. For amount 5 and between 3 the
                // order is 0, 1, 2, 4, 3, so the centred item 3 is drawn last, on top. Text sizes
                // are still set on viewSet[i], scaled from 13 and 10 sp.
                childParent.addView(viewSet[amount - 1 + between - i]);
                TextView textview = (TextView) viewSet[i].findViewById(R.id.name);
                textview.setTextSize((float) (nametextSize * (Math.pow(scalArg + 1, viewSet.length - 1 - i))));
                TextView teshetextview = (TextView) viewSet[i].findViewById(R.id.teshe);
                teshetextview.setTextSize((float) (teshetextSize * (Math.pow(scalArg + 1, viewSet.length - 1 - i))));
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key to default handling, so focus can still move and the
        // frame can still be clicked.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

}
