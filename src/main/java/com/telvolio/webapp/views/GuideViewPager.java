/*
 * ViewPager that calls onTouchLast each time a finger lifts while the last page is shown. The
 * event still goes on to ViewPager, so swiping keeps working.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 引导页：在最后一页上触摸或滑动时通知 onTouchLast
 */
public class GuideViewPager extends ViewPager {

    public interface OnTouchLastPagerListener {
        void onTouchLast();
    }

    private OnTouchLastPagerListener lastPagerListener;

    public GuideViewPager(Context context) {
        super(context);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLastPagerListener(OnTouchLastPagerListener lastPagerListener) {
        this.lastPagerListener = lastPagerListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fires on every ACTION_UP on the last page, taps included, so the listener may be called
        // more than once. With no adapter or no listener there is no call.
        if (ev.getAction() == MotionEvent.ACTION_UP && lastPagerListener != null && getAdapter() != null
                && getCurrentItem() == getAdapter().getCount() - 1) {
            lastPagerListener.onTouchLast();
        }
        return super.onTouchEvent(ev);
    }
}
