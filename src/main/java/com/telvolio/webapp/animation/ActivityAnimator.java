/*
 * Applies paired enter and exit animations to an Activity by passing two anim resources to
 * Activity.overridePendingTransition. overridePendingTransition(int, Activity) maps a style number
 * from 1 to 5 onto one of the five pair methods.
 */
package com.telvolio.webapp.animation;

import android.app.Activity;

import com.telvolio.kruasoz.R;

/**
 * Activity 加载动画
 * 
 */
public class ActivityAnimator {
	
    /**
     * 淡入淡出效果。
     */
    public void fadeAnimation(Activity activity) {
	    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    
    /**
     * Activity 切换动画风格
     * 
     * @param style 动画类型（1-5），其他值不设置动画
     */
    public void overridePendingTransition( int style, Activity activity ) {
	    // Android applies the pair only to the transition started just before, so call this right
	    // after startActivity or finish. Style 3 picks pull_in_top with push_out_bottom, and 0, 6
	    // or a negative value sets nothing.
	    if( style == 1 ) {
		    pullLeftPushRightAnimation(activity); // 效果1
	    } else if( style == 2 ) {
		    pullRightPushLeftAnimation(activity); // 效果2
	    } else if( style == 3 ) {
		    pullTopPushBottomAnimation( activity ); // 效果3
	    } else if( style == 4 ) {
		    pullBottomPushTopAnimation( activity );
	    } else if (style == 5) {
		    fadeAnimation(activity);
	    }
    }
	
    /**
     * The incoming screen uses push_in_bottom and the outgoing one push_out_top; style 4 selects
     * this.
     */
    public void pullBottomPushTopAnimation( Activity activity ) {
	    activity.overridePendingTransition( R.anim.push_in_bottom, R.anim.push_out_top );
    }
    
    /**
     * 从左侧进入，从右侧退出的效果。
     */
    public void pullLeftPushRightAnimation(Activity activity) {
	    activity.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    
    /**
     * 从右侧进入，从左侧退出的效果。
     */
    public void pullRightPushLeftAnimation(Activity activity) {
 	   activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
    
    /**
     * 从顶部进入，从底部退出的效果。
     */
    public void pullTopPushBottomAnimation(Activity activity) {
	    activity.overridePendingTransition(R.anim.pull_in_top, R.anim.push_out_bottom);
    }
}
