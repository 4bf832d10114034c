/*
 * Animates a view's layout height between 0 and a given pixel value over 300 ms, writing the new
 * height into its LayoutParams on each frame. viewHide shrinks the bar and then marks it GONE;
 * viewShow marks it VISIBLE and grows it back. The final height stays in LayoutParams, so each
 * viewShow needs the target height passed in again.
 */
package com.telvolio.webapp.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 导航栏、标签栏的收起与展开动画
 */
public class AnimatorUtils {
    private static final long DURATION = 300;

    /**
     * height is the starting height in pixels; root, when not null, is laid out again after the
     * bar is gone so the other views take the freed space.
     */
    public static void viewHide(final View bar, final View root, int height) {
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(bar, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 先按 0 高度布局一次再隐藏，之后 getHeight() 为 0
                bar.post(new Runnable() {
                    @Override
                    public void run() {
                        bar.setVisibility(View.GONE);
                        if (root != null) {
                            root.requestLayout();
                        }
                    }
                });
            }
        });
        animator.start();
    }

    public static void viewShow(final View bar, int height) {
        // Made visible before the first frame so growth from 0 can be drawn.
        bar.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(bar, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Needs the view to already have LayoutParams; setLayoutParams then schedules the relayout for
     * the new height.
     */
    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
