/*
 * An adapter's getView passes its recycled row to get, which either inflates a new row with a new
 * holder or takes the holder back from the row's tag and records the new position. Binding code
 * then calls the setters, and each of them finds its child through getView, which searches the row
 * once per id and later uses the cached view. Loading images from a URL is left to
 * ImageLoaderUtils.
 */
package com.albeza.shop_library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.LeftRightText;

/**
 * 通用列表项 holder: one per row view (kept as its tag), caching the row's child views by id.
 */
public class ABViewHolder {

    /**
     * Child views of this row only, keyed by id and filled lazily by getView.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final Context mContext;
    /**
     * The position of the latest bind; it changes each time the row is reused.
     */
    private int mPosition;

    private ABViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mContext = context;
        mPosition = position;
        // Inflated with the parent for its layout params but not attached, as an adapter row must
        // be.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new row inflated from layoutId when convertView is null.
     */
    public static ABViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ABViewHolder(context, parent, layoutId, position);
        }
        // convertView must be a row this class made; a row whose tag is not an ABViewHolder fails
        // this cast.
        ABViewHolder holder = (ABViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked: asking for the wrong view type throws ClassCastException where the result is
        // assigned.
        return (T) view;
    }

    public String getText(int viewId) {
        TextView tv = getView(viewId);
        return tv.getText().toString();
    }

    public void setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    /** colorRes is a colour resource id. */
    public void setTextColor(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        // The colour resource is looked up again on each call.
        tv.setTextColor(mContext.getResources().getColor(colorRes));
    }

    public void setTextAndColor(int viewId, CharSequence text, int colorRes) {
        setText(viewId, text);
        setTextColor(viewId, colorRes);
    }

    /** size in sp. */
    public void setTextSize(int viewId, int size) {
        TextView tv = getView(viewId);
        // TextView.setTextSize(float) reads the number as sp.
        tv.setTextSize(size);
    }

    /** The right-hand text of a LeftRightText row. */
    public void setRightText(int viewId, String text) {
        LeftRightText lrt = getView(viewId);
        lrt.setRightText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
    }

    public void setBitmap(int viewId, Bitmap bitmap) {
        ImageView iv = getView(viewId);
        iv.setImageBitmap(bitmap);
    }

    public void setImageByUrl(int viewId, String url) {
        ImageLoaderUtils.loadBitmap(url, (ImageView) getView(viewId));
    }

    /** Shows placeholderRes while loading, on failure and for an empty url. */
    public void setImageByUrl(int viewId, String url, int placeholderRes) {
        // The placeholder is a drawable resource id.
        ImageLoaderUtils.loadBitmap(url, (ImageView) getView(viewId), placeholderRes);
    }

    public void setViewBackground(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    /**
     * Does the same as setOnClick, as do the two methods below it.
     */
    public void setBtnOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setTvOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setViewOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
