/*
 * Plays a short fly-to-cart animation: a small image is placed over the window at a tapped view's
 * position, moved to a target point, then hidden. getInstance lazily creates one shared instance.
 * setAnim builds a full-screen transparent overlay in the activity's decor view, positions the
 * image in it with margins, and runs combined horizontal and vertical translations.
 */
package com.torveto.pls.ThirdPart;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torveto.pls.R;

public class AddGouwucheUtil {

    private static AddGouwucheUtil gouwucheUtil = null;


    /**
     * Created on the first call, with no synchronization; later calls return the same object.
     */
    public static AddGouwucheUtil getInstance() {
        if(gouwucheUtil == null) {
            gouwucheUtil = new AddGouwucheUtil();
        }
        return gouwucheUtil;
    }


    public void setAnim(Context context, View v, final int[] endLocation) {
        ImageView buyImg = new ImageView(context);
        buyImg.setImageResource(R.drawable.baozi);// 设置buyImg的图片
        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
        // The context is cast to Activity, so callers must pass an Activity. A new overlay is
        // added to the decor view on every call.
        ViewGroup anim_mask_layout = createAnimLayout((Activity)context);
        anim_mask_layout.addView(buyImg);// 把动画小球添加到动画层
        View view = addViewToAnimLayout(anim_mask_layout, buyImg, start_location);
        int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
        // Without a target, the end point defaults to 70% across and 90% down the screen. Dividing
        // first truncates, so 1080x1920 gives (756, 1728).
        if (endLocation == null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            end_location[0] = width / 10 * 7;
            end_location[1] = height / 10 * 9;
        }else{
            end_location = endLocation;
        }


        // Offsets are relative to the start point because the translations run from the image's
        // own laid-out position; 20 px is taken off the horizontal distance.
        int endX = end_location[0] - start_location[0]-20;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        // Linear X combined with accelerating Y makes the image fall along a curve rather than a
        // straight line.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // The duration set on the set applies to both children.
        set.setDuration(500);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                buyImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden at the end so it does not stay drawn at the target.
                buyImg.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // The overlay gets the fixed id Integer.MAX_VALUE.
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 把需要执行动画的视图装进动画层
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        // The image is 60 by 60 pixels, and the margins place it at the start window coordinates
        // inside the match-parent overlay. The caller has already attached the view, so only its
        // layout params change here.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 60);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }


}
