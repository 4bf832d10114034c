/*
 * Builds state-dependent colors and drawables for views: checked, pressed and selected share one
 * look, and every other state uses a default. Colors can be given as ints or parsed strings,
 * images as URLs loaded through Glide or as mipmap names resolved through ResourcesUtil. The URL
 * path returns its drawable at once and fills it in as the loads complete, so it may draw nothing
 * at first.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class SelectorUtils {

    /**
     * 生成一个ColorStateList，按下、选中、勾选时用txtColor，其余用bgColor
     * @param bgColor 默认颜色
     * @param txtColor 按下、选中、勾选时的颜色
     */
    @CheckResult
    public static ColorStateList createColorStateList(int bgColor , int txtColor) {
        // Colors pair by index with the states below, so the three txtColor entries go with
        // pressed, selected and checked and the last with the empty catch-all spec.
        final int[] colors = new int[]{txtColor,txtColor,txtColor,bgColor};

        final int[] state_pressed = new int[]{android.R.attr.state_pressed};
        final int[] state_seleted = new int[]{android.R.attr.state_selected};
        final int[] state_checked = new int[]{android.R.attr.state_checked};
        final int[] state_normal = new int[]{};

        // ColorStateList uses the first spec that matches, so the empty spec must stay last; with
        // state pressed the result is txtColor, with no listed state it is bgColor.
        final int[][] states = new int[][]{state_pressed, state_seleted, state_checked, state_normal};
        return new ColorStateList(states, colors);
    }

    /**
     *  传输的是16进制的数值
     * @param bgColor 默认颜色
     * @param txtColor 为空时与bgColor相同
     */
    @CheckResult
    public static ColorStateList createColorStateList(@NonNull String bgColor , String txtColor) {
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a string it cannot parse.
        int background =  Color.parseColor(bgColor);
        int textcolor;
        // An empty or null txtColor makes both colors equal, e.g. "#FF0000" and null yield a list
        // that is red in every state.
        if(TextUtils.isEmpty(txtColor)){
            textcolor = background;
        }else{
            textcolor = Color.parseColor(txtColor);
        }
        return createColorStateList(background,textcolor);
    }

    /**
     *  抽取方法，生成网络请求的selector
     */
    @CheckResult
    public static StateListDrawable createSelector(final Context context, String imgPath, String checkedPath){
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // The bounds are set to a 30dp square before any image has been added.
        stateListDrawable.setBounds(0,0, Utils.dip2px(context,30), Utils.dip2px(context,30));

        // checkedPath supplies the checked, pressed and selected image, loaded once, imgPath the
        // default one. Each image loads asynchronously and its states are added only when Glide
        // delivers it. The returned drawable starts empty, entries are added in the order the
        // loads finish, and invalidateSelf redraws as each one arrives. The default entry excludes
        // the other three states, so it never hides them whatever the order.
        Glide.with(context).load(checkedPath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, resource);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, resource);
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, resource);
                stateListDrawable.invalidateSelf();
            }
        });
        Glide.with(context).load(imgPath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked,
                        -android.R.attr.state_pressed, -android.R.attr.state_selected}, resource);
                stateListDrawable.invalidateSelf();
            }
        });

        return stateListDrawable;
    }

    @CheckResult
    public static StateListDrawable generatorDrawableState(int bgColor , int txtColor){

        StateListDrawable stateListDrawable = new StateListDrawable();

        ColorDrawable defaultDrawable = new ColorDrawable();
        defaultDrawable.setColor(bgColor);
        ColorDrawable selectedDrawable = new ColorDrawable();
        selectedDrawable.setColor(txtColor);

        // Matching takes the first entry that fits, so the empty spec added last is the fallback;
        // the one selectedDrawable instance serves all three active states.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},selectedDrawable);
        stateListDrawable.addState(new int[]{},defaultDrawable);

        return stateListDrawable;
    }


    public static StateListDrawable generatorDrawableState(Context ctx, String bgUrl ,  String txtUrl ){
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A URL in either string sends both through createSelector, bgUrl as the default image and
        // txtUrl as the active one; both must be non-null since contains is called on each.
        if(bgUrl.contains("http")||txtUrl.contains("http")){
             stateListDrawable = createSelector(ctx,bgUrl,txtUrl);
        }else{
            // Otherwise both strings are taken as mipmap resource names looked up through
            // ResourcesUtil.
            Drawable defaultDrawable = ContextCompat.getDrawable(ctx, ResourcesUtil.getMipmapId(ctx,bgUrl));
            Drawable selectedDrawable = ContextCompat.getDrawable(ctx, ResourcesUtil.getMipmapId(ctx,txtUrl));
            // If either drawable cannot be loaded the method returns null, so callers must check
            // before using it.
            if(defaultDrawable==null||selectedDrawable==null){
                stateListDrawable = null;
            }else{
                // Same order as the color version: the three active states first, the empty spec
                // last as the fallback.
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_selected }, selectedDrawable);
                stateListDrawable.addState(new int[]{}, defaultDrawable);
            }

        }


        return stateListDrawable;
    }
}
