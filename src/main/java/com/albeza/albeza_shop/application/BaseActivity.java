package com.albeza.albeza_shop.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tencent.smtt.sdk.QbSdk;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.utils.ExitUtils;
import com.albeza.shop_library.utils.ScreenSwitch;

/**
 * Base of the app's screens, the activity twin of fragment.BaseFragment: onCreate reads the
 * intent's extras into bundle, sets the layout of getLayoutId(), binds the ButterKnife views, then
 * runs initView and eventOnClick.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Activity mContext;
    protected Bundle bundle;
    protected CustomDialog progressDialog;
    private Unbinder unbinder;
    private Toast mToast;
    private boolean cancelable = true;

    /**
     * 获取当前展示的布局资源id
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

    /**
     * Runs before the layout is set.
     */
    protected void onCreateBefore() {
    }

    /**
     * Whether the screen shows the floating customer-service entry; screens that must not show it
     * return false.
     */
    public boolean isShowCustomView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        bundle = getIntent().getExtras();
        onCreateBefore();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initView();
        eventOnClick();
        ExitUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
        ExitUtils.getInstance().removeActivity(this);
    }

    /**
     * Only affects progress dialogs created after this call.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Loads the X5 web kernel in the background; web pages fall back to the system kernel until
     * it is ready.
     */
    protected void initX5WebView() {
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                LogUtils.d("x5", "onViewInitFinished " + isX5);
            }
        });
    }

    public <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    protected void setText(int id, CharSequence text) {
        ((TextView) getViewById(id)).setText(text);
    }

    protected void setViewOnclickListener(int id, View.OnClickListener listener) {
        getViewById(id).setOnClickListener(listener);
    }

    public int getResColor(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    public Drawable getResDrawable(int drawableId) {
        return ContextCompat.getDrawable(this, drawableId);
    }

    public void goActivity(Class<?> desClass) {
        goActivity(desClass, null);
    }

    public void goActivity(Class<?> desClass, Bundle bundle) {
        ScreenSwitch.switchActivity(mContext, desClass, bundle, 0);
    }

    public void goActivityForResult(Class<?> desClass, int requestCode) {
        goActivityForResult(desClass, null, requestCode);
    }

    public void goActivityForResult(Class<?> desClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, desClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    /**
     * The message is used only when the dialog is first created.
     */
    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = message == null ? DialogUtil.getHorizontalProgressDialog(this)
                    : DialogUtil.getHorizontalProgressDialog(this, message);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Can be called from any thread. A single Toast is reused, so new text replaces the current text.
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(text);
                }
                mToast.show();
            }
        });
    }

    public void showToast(int id) {
        showToast(getString(id));
    }
}
