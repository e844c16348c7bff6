/*
 * Finds child views by id; hold caches the results in a SparseArray stored as the parent's tag,
 * while find searches every time.
 */
package com.albeza.albeza_shop.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 查找控件工具类
 * hold方法会把找到的View缓存在父View的tag中
 */
public class ViewFindUtils {

    public static <T extends View> T hold(View targetView, int viewId) {

        // The parent's tag must be null or this SparseArray, or the cast throws; a null lookup
        // result is searched again on the next call.
        SparseArray<View> viewHolder = (SparseArray<View>) targetView.getTag();

        if (null == viewHolder) {

            viewHolder = new SparseArray<View>();
            targetView.setTag(viewHolder);
        }

        View childView = viewHolder.get(viewId);
        if (null == childView) {
            childView = targetView.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
        
    }

    public static <T extends View> T find(View targetView, int viewId) {
        return (T) targetView.findViewById(viewId);
    }
}
