/*
 * Puts a drawable on the right side of a TextView, or clears all its compound drawables.
 */
package com.ellarix.weiyouim.rylib.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class ViewUtils {


    public static void setCompoundDrawables(Drawable drawableRight, TextView view){
        if (drawableRight != null){
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            view.setCompoundDrawables(null,null,drawableRight,null);
        }else{
            // A null drawable clears all four sides, not only the right one.
            view.setCompoundDrawables(null,null,null,null);
        }
    }

}
