/*
 * Provides the base for this app's fragments: it inflates the subclass layout once, binds it with
 * ButterKnife and caches the root view, so initView runs only on the first onCreateView while
 * eventOnClick runs on every one. mContext is set in onCreateView, and the progress dialog,
 * navigation and view helpers rely on it, so they should only be used after the view exists. One
 * progress dialog and one Toast are created lazily and reused. Visibility and resume lifecycle
 * events are also forwarded to the analytics helper.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Subclasses supply the layout id, one-time view setup in initView, and listener wiring in
 * eventOnClick, which is rerun whenever the view is handed out again.
 */
public abstract class BaseFragment extends Fragment {
    // fragment的布局 View
    private View view;
    /**
     * Null until the first onCreateView, so isToShowDialog makes the dialog helpers do nothing
     * before then.
     */
    protected Context mContext;
    private Unbinder unbinder;
    /**
     * Built on the first show call only, so its message, cancelable flag and owner activity are
     * fixed from then on; a later showProgressDialog("x") reuses the first dialog without changing
     * its text.
     */
    protected CustomDialog progressDialog;
    protected Bundle bundle;
    /**
     * A single Toast is shared by all showToast variants so a new message replaces the visible one
     * instead of queuing behind it.
     */
    private Toast mToast;
    private boolean cancelable = true;

    /**
     * Only takes effect if called before the first showProgressDialog, since the flag is copied
     * into the dialog when it is created.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
    /**
     * 获取当前展示的布局资源id
     *
     * @return 跟布局资源id
     */
    protected abstract int getLayoutId();

    /**
     * 视图初始化
     */
    protected abstract void initView();

    /**
     * 各种事件点击，完成控件初始化后，逻辑操作
     */
    protected abstract void eventOnClick();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without arguments.
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Refreshed on every onCreateView, so it follows the activity the fragment is currently
        // attached to.
        mContext=getActivity();
        //完成页面初始化
        if (view == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(getLayoutId(), container, false);

            // The Unbinder is kept in a field.
            unbinder = ButterKnife.bind(this, view);

            // Runs only when the view was just inflated, so subclass one-time work such as the
            // first network request is not repeated when the cached view is reused.
            initView();
        } else {
            /**
             * 缓存的rootView需要判断是否已经被加过parent，
             * 如果有parent需要从parent删除，
             * 要不然会发生这个rootview已经有parent的错误
             **/
            ViewGroup parent = (ViewGroup) view.getParent();
            // A parent equal to the new container is left alone; any other parent must let go
            // first or adding the view again fails.
            if (parent != container && parent != null) {
                parent.removeView(view);
            }
        }
        //初始化各个控件的点击事件
        eventOnClick();
        return view;
    }


    //重写此方法，可以发送http请求
    protected void sendHttpRequest(int currentPage) {

    }


    public <T extends View> T getViewById(int id){
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // result is assigned, and calling before onCreateView fails because view is still null.
        return (T)view.findViewById(id);
    }


    public void showProgressDialog() {
        // Skips the dialog when there is no context yet or the activity is finishing, where
        // showing a window would fail.
        if(!isToShowDialog()){
            return;
        }

        if (progressDialog == null) {
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext);
            progressDialog.setCancelable(cancelable);
            // The owner activity is recorded so dismissProgressDialog can check whether that
            // activity is finishing.
            progressDialog.setOwnerActivity(getActivity());

        }
        progressDialog.show();
    }

    public void showProgressDialog(String message) {

        if(!isToShowDialog()){
            return;
        }

        if (progressDialog == null) {
            // The message is used only when this call creates the dialog; an existing dialog is
            // shown unchanged.
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext, message);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOwnerActivity(getActivity());
        }
        progressDialog.show();
    }

    /**
     * 隐藏progressdialog
     */
    public void dismissProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing()) {
            // Dismiss is skipped when the owner is missing or finishing, because touching a dialog
            // of a dying window can throw.
            Activity activity = progressDialog.getOwnerActivity();

            if (activity != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }


    public void showToast(final String text) {
        if (getActivity() != null) {
            // Posting to the UI thread lets network callbacks call this from any thread; when the
            // fragment is detached the message is dropped.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mToast == null) {
                        // The application context is used so the Toast does not hold the activity.
                        // The first Toast is long; later messages through this method switch it to
                        // short.
                        mToast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_LONG);
                    } else {
                        mToast.setText(text);
                        mToast.setDuration(Toast.LENGTH_SHORT);
                    }

                    mToast.show();
                }
            });
        }
    }


    public void showToast(final int id) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mToast == null) {
                        // Same as the String version but with a string resource id.
                        mToast = Toast.makeText(MyApplication.getInstance(), id, Toast.LENGTH_LONG);
                    } else {
                        mToast.setText(id);
                        mToast.setDuration(Toast.LENGTH_SHORT);
                    }

                    mToast.show();
                }
            });
        }
    }

    public void showLongToast(final String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mToast == null) {
                        mToast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_LONG);
                    } else {
                        mToast.setText(text);
                        // Unlike showToast, a reused Toast is switched back to the long duration.
                        mToast.setDuration(Toast.LENGTH_LONG);
                    }

                    mToast.show();

                }
            });
        }
    }


    protected void setViewOnclickListener(int id, View.OnClickListener listener) {
        // Throws NullPointerException if the id is not in this fragment's layout.
        getViewById(id).setOnClickListener(listener);
    }

    public void goActivity(Class<?> desClass, Bundle bundle, int requestCode) {
        // Uses mContext, so it must be called after onCreateView.
        ScreenSwitch.switchActivity(mContext,desClass,bundle,requestCode);
    }


    protected void setViewVisibility(int id, boolean visibility) {
        getViewById(id).setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void goActivity(Class<?> desClass, Bundle bundle) {
        // Passes request code 0 when the caller does not need a result.
        goActivity(desClass, bundle, 0);
    }

    public void goActivity(Class<?> desClass) {
        goActivity(desClass, null);
    }


    private boolean isToShowDialog() {
        // Casts the context to Activity, which holds because mContext comes from getActivity.
        return mContext != null && !((Activity) mContext).isFinishing();
    }


    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The analytics helper is called after super so it sees the updated fragment state; the
        // same pattern holds for the next three overrides.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
