/*
 * Lets a merchant either submit an after-sale request for a purchase order or record a handling
 * result for an existing after-sale order, chosen by the "intent_flag" extra. initView fills the
 * product summary from the passed order and, in purchase mode, preloads after-sale types that the
 * wheel picker in initPickView later offers. Photos are added slot by slot: onImageClick remembers
 * the slot in id, onClick names the file and opens camera or album, and selectPhotoPathResult
 * fills that slot. On confirm the input is validated, setFiles turns filled slots into the
 * parallel files/keys arrays, and applyAfterSale or handleAfterSale posts them with the form
 * fields as a multipart request.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.AlbumAdapter;
import com.albeza.albeza_shop.adapter.PopupMerTotalTraAdapter;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AfterSaleInfo;
import com.albeza.albeza_shop.model.AfterSaleType;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PictuerInfo;
import com.albeza.albeza_shop.model.PurOrderDetailInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.ListViewUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ActionSheetDialog;
import com.albeza.albeza_shop.view.AddAlbumView;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.albeza_shop.view.WheelViewCustom;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 提交售后申请(采购订单)或处理售后
 */
public class ApplyAfterSaleAct extends ABPhotoActivity implements AddAlbumView.OnClickListener, AlbumAdapter.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.rl_type)
    RelativeLayout rlType;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.tv_word_num)
    TextView tvWordNum;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.gv_album)
    ScrollGridView gridView;
    @BindView(R.id.iv_device_icon)
    ImageView ivDevIcon;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_amount)
    TextView tvAmount;

    @BindView(R.id.tv_result_label)
    TextView tvResultLabel;

    /**
     * Scratch flag for onCloseClick, true while some slot still has no picture path and so can act
     * as the "add photo" tile.
     */
    private boolean hasAdd = true;
    /**
     * Index of the wheel item last scrolled to; it starts at 0, so confirming the picker without
     * scrolling selects the first type.
     */
    private int currTypeId = 0;
    /**
     * Labels from the after_sale_status array, copied one by one into mrList for the popup list
     * adapter.
     */
    private String[] tabsMr = {};
    private List<String> mrList = new ArrayList<>();
    /**
     * Set by the popup list to "0", "1" or "2" from the chosen row position.
     */
    private String afterSaleType = "0";
    private PopupWindow window;
    private PopupMerTotalTraAdapter popupMerAdapter;
    private List<PictuerInfo> picList; // 多张图片
    PictuerInfo picInfo;
    /**
     * "purchase_order" selects apply mode; any other value, null included, selects handle mode.
     */
    private String intentFlag;
    private List<String> filePaths = new ArrayList<>();
    /**
     * Parallel to keys: files[i] is uploaded under the name keys[i]; both are rebuilt by setFiles
     * before each submission.
     */
    private File[] files; // 将filePaths中的文件遍历出来放到files数组中
    private String[] keys;
    /**
     * Index of the photo slot last tapped; read by onClick for the file name and by
     * selectPhotoPathResult to pick the slot to fill.
     */
    private int id = 0;
    private int size;
    /**
     * Photo directory that is deleted after a successful handling submission.
     */
    private String absolutePath = ABFileUtil.SD_CARD_PATH + File.separator + "albeza";
    private AlbumAdapter adapter;
    /**
     * Set only in purchase mode; afterSaleInfo is set only in the other mode, so each submit
     * method relies on its own mode's object.
     */
    private PurOrderDetailInfo.BodyBean orderInfo;
    private AfterSaleInfo.BodyBean.ContentBean afterSaleInfo;
    private ActionSheetDialog sheetDialog;
    private String orderNo;
    /**
     * In the picker flow this holds the chosen type's sys_value; while null or empty,
     * purchase-mode submission is refused.
     */
    private String applyType;
    /**
     * Trimmed description, assigned during validation in onViewClicked and sent by both submit
     * methods.
     */
    private String applyDesc;

    /**
     * Built lazily on the first initPickView call and reused afterwards.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Cached after-sale types; afterSaleType appends to it, and the picker's wheel adapter reads
     * it directly.
     */
    private List<AfterSaleType.BodyBean> datas;

    private String ship_way;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_after_sale;
    }

    @Override
    protected String getPhotoPath() {
        return "albeza";
    }

    @Override
    public void initView() {
        // Registers the activity with AppManager; applyAfterSale closes it again through
        // AppManager.finishCurrentActivity.
        AppManager.addActivity(this);
        tabsMr = getResources().getStringArray(R.array.after_sale_status);
        for (int i = 0; i < tabsMr.length; i++) {
            mrList.add(tabsMr[i]);
        }
        adapter = new AlbumAdapter(this, this);
        picList = new ArrayList<>();
        // 初始状态仅显示一张“添加照片”，所以默认仅add一张PictrueInfo对象
        PictuerInfo info = new PictuerInfo();
        picList.add(info);
        adapter.setList(picList);
        gridView.setAdapter(adapter);
        // Column count is set later, once the grid has a measured width.
        autoGridView();

        intentFlag = bundle.getString("intent_flag");
        if ("purchase_order".equals(intentFlag)) {
            // Prefetch without opening the picker, so a later tap on the type row can open it
            // straight from the cached datas.
            afterSaleType(false);
            rlType.setVisibility(View.VISIBLE);
            // The same "order_info" key carries a different model type in each mode, so the cast
            // must match intent_flag.
            orderInfo = (PurOrderDetailInfo.BodyBean) bundle.getSerializable("order_info");
            orderNo = orderInfo.getOrder_no();
            ImageLoaderUtils.loadBitmap(orderInfo.getMainImg0(), ivDevIcon);
            tvContent.setText(orderInfo.getGoods_name());
            tvPrice.setText("¥" + orderInfo.getPrice());
            tvAmount.setText("x" + orderInfo.getNum());
            tvResultLabel.setText("售后说明：");
        } else {
            afterSaleInfo = (AfterSaleInfo.BodyBean.ContentBean) bundle.getSerializable("order_info");
            orderNo = afterSaleInfo.getOrder_no();
            ImageLoaderUtils.loadBitmap(afterSaleInfo.getMain_img(), ivDevIcon);
            tvContent.setText(afterSaleInfo.getGoods_name());
            tvPrice.setText("¥" + afterSaleInfo.getPrice());
            tvAmount.setText("x" + afterSaleInfo.getNum());
            tvResultLabel.setText("处理结果：");
        }

        // onClick below treats which 1 as camera and 2 as album; the sheet is closed by touching
        // outside it, not by the back key.
        sheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true).addSheetItem("拍照", R.color.color_56B9F0, this).addSheetItem("相册", R.color.color_56B9F0, this);
    }

    @Override
    public void eventOnClick() {
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200, for example "37/200"; the listener
                // displays the count but does not limit input.
                tvWordNum.setText(s.length() + "/200");
            }
        });

    }

    @OnClick({R.id.rl_type, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // If types are not loaded yet, fetch them with showDialog true so the picker opens
            // after the response; otherwise open it from the cache.
            case R.id.rl_type:
                if (datas == null || datas.size() == 0) {
                    afterSaleType(true);
                } else {
                    initPickView(datas);
                }
                break;
            case R.id.btn_confirm:
                // Purchase mode checks type then description; handle mode needs only a
                // description. The first missing field shows a toast and stops.
                if ("purchase_order".equals(intentFlag)) {
                    if (TextUtils.isEmpty(applyType)) {
                        showToast(getString(R.string.after_sale_type_tips));
                        return;
                    } else if (TextUtils.isEmpty(applyDesc = etDesc.getText().toString().trim())) {
                        showToast(getString(R.string.apply_after_sale_tips2));
                        return;
                    } else {
                        // setFiles must run first, because the submit methods post the files and
                        // keys fields it fills.
                        setFiles();
                        applyAfterSale();
                    }
                } else {
                    if (TextUtils.isEmpty(applyDesc = etDesc.getText().toString().trim())) {
                        showToast(getString(R.string.apply_after_sale_tips2));
                        return;
                    } else {
                        setFiles();
                        handleAfterSale();
                    }
                }
                break;
        }
    }

    /**
     * Collects non-empty paths from the adapter's slots into files and keys. Example: slots [A, B,
     * empty add tile] give filePaths [A, B], files [File(A), File(B)] and keys ["0.jpg", "1.jpg"];
     * with no photos both arrays have length zero.
     */
    public void setFiles() {
        picList = adapter.getDatas();
        // 将图片集合中所有的图片路径都遍历出来，存放到一个集合中由接口统一上传给后台
        filePaths.clear();
        for (int i = 0; i < picList.size(); i++) {
            if (!TextUtils.isEmpty(picList.get(i).getPicPath())) {
                filePaths.add(picList.get(i).getPicPath());
            }
        }
        // 将filePaths中的文件遍历出来放到files数组中
        files = new File[filePaths.size()];
        keys = new String[filePaths.size()];
        for (int i = 0; i < filePaths.size(); i++) {
            if (!TextUtils.isEmpty(filePaths.get(i))) {
                files[i] = new File(filePaths.get(i));
                keys[i] = i + ".jpg";
            }
        }
    }

    /**
     * Posts the merchant number and, on a successful header, appends the returned types to datas.
     * rl_type triggers a fetch only while datas is null or empty, so entries are not appended
     * twice from there.
     */
    public void afterSaleType(final boolean showDialog) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_query_sale_type, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                // The header is parsed first; on failure the server message is shown and datas is
                // left unchanged.
                if (!jsonHeader.getHeader().getSucceed()) {
                    showToast(jsonHeader.getHeader().getErrMsg());
                    return;
                }
                // Parse errors in the body are caught and reported with a generic data-error
                // toast.
                try {
                    AfterSaleType saleType = gson.fromJson(response, AfterSaleType.class);
                    if (datas == null) {
                        datas = new ArrayList<AfterSaleType.BodyBean>();
                    }
                    // An empty body list shows a "no after-sale types" toast and no picker, so
                    // datas stays empty and the next tap fetches again.
                    if (saleType.getBody().size() > 0) {
                        datas.addAll(saleType.getBody());
                        if (showDialog) {
                            initPickView(datas);
                        }
                    } else {
                        showToast("暂无售后类型");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Sends the after-sale record id and the handling text with the photos. On success the
     * activity returns RESULT_OK, deletes the local photo directory and finishes.
     */
    public void handleAfterSale() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Appending an empty string converts the numeric id to the String the parameter map needs.
        params.put("id", afterSaleInfo.getCjt_order_id() + "");
        params.put("deal_desc", applyDesc);
        showProgressDialog();
        // postAsyn declares IOException; catching it here closes the progress dialog and reports
        // failure instead of leaving it spinning.
        try {
            OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_commit_sale_order, files, keys, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("getMerListApi : response = " + response);
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    try {
                        showToast("提交成功");
                        setResult(RESULT_OK);
                        ABFileUtil.deleteFiles(absolutePath);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, ApiUtil.cjt_ter_commit_sale_order);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast("提交失败");
        }
    }

    /**
     * Sends order number, chosen type value and remark with the photos to the same endpoint
     * handleAfterSale uses. On success it opens the purchase order list with intentType "4" and
     * closes this screen.
     */
    public void applyAfterSale() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("cjtOrderNo", orderInfo.getOrder_no());
        params.put("saleTypeValue", applyType);
        params.put("applyRemark", applyDesc);
        // The hmac is the MD5 of merchant number, order number and a fixed key string concatenated
        // in that order.
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + orderInfo.getOrder_no() + "YOUR_HMAC_KEY"));
        showProgressDialog();
        try {
            OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_commit_sale_order, files, keys, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("getMerListApi : response = " + response);
                    // The whole response handling is wrapped, so a malformed response is only
                    // logged and the screen stays open.
                    try {
                        Gson gson = new Gson();
                        JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                        if (!jsonHeader.getHeader().getSucceed()) {
                            showToast(jsonHeader.getHeader().getErrMsg());
                            return;
                        }
                        showToast("提交成功");

                        // Replaces the bundle field that held this screen's extras with a fresh
                        // one for the next screen.
                        bundle = new Bundle();
                        bundle.putString("intentType", "4");// 售后申请成功后跳转至采购订单
                        goActivity(PurchaseOrderAct.class, bundle);

                        AppManager.finishCurrentActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, ApiUtil.cjt_ter_commit_sale_order);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast("提交失败");
        }
    }


    /**
     * Fills the slot chosen in onImageClick. A new empty slot is appended only when the filled
     * index is below 2: filling slot 0 grows the list to 2, slot 1 to 3, and filling slot 2 leaves
     * 3 slots with no add tile.
     */
    @Override
    protected void selectPhotoPathResult(File imgFile, Bitmap bitmap) {
        picInfo = adapter.getItem(id);
        picInfo.setBitmap(bitmap);
        picInfo.setPicPath(imgFile.getPath());
        picInfo.setShowClose(true);
        if (id < 2) {
            adapter.getDatas().add(new PictuerInfo());
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * The slot index must be stored before the sheet opens, because the camera or album result
     * comes back later without it.
     */
    @Override
    public void onImageClick(int id) {
        this.id = id;
        sheetDialog.show();
    }

    /**
     * With only one slot it is kept and its bitmap cleared, so the grid still shows a tile;
     * otherwise the slot is removed.
     */
    @Override
    public void onCloseClick(int id) {
        size = adapter.getDatas().size();
        if (size == 1) {
            adapter.getItem(0).setBitmap(null);
            adapter.notifyDataSetChanged();
        } else {
            adapter.remove(id);
            // Looks for any slot without a path; if none remains, an empty add slot is appended.
            // Example: [A, B, C] minus B gives [A, C], no empty slot, so it becomes [A, C, empty].
            for (PictuerInfo pictuerInfo : adapter.getDatas()) {
                if (TextUtils.isEmpty(pictuerInfo.getPicPath())) {
                    hasAdd = true;
                    break;
                }
                hasAdd = false;
            }
            if (!hasAdd) {
                adapter.getDatas().add(new PictuerInfo());
            }
        }
    }

    /**
     * Runs once, on the first global focus change, then unregisters itself. Columns are the
     * measured width divided by 90dp in pixels with integer truncation, for example 1080 px / 270
     * px gives 4 columns.
     */
    public void autoGridView() {
        ViewTreeObserver vto = gridView.getViewTreeObserver();
        vto.addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                gridView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
                // 获取gridView的宽度
                int width = gridView.getMeasuredWidth();
                // 每个item的宽度
                int item_width = ABPixelUtil.dp2px(90, mContext);
                // 显示的个数=gridView的宽度/每个item的宽度
                int col = width / item_width;
                // 设置GridView的列数
                gridView.setNumColumns(col);
            }
        });

    }

    /**
     * The default select listener does nothing; the custom confirm button applies the choice
     * instead. The wheel adapter reads the datas field while setPicker receives mOptionsItems, and
     * every shown caller passes datas.
     */
    public void initPickView(final List<AfterSaleType.BodyBean> mOptionsItems) {
        if (pvCustomOptions == null) {
            //条件选择器初始化，自定义布局
            pvCustomOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                }
            })
                    .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                            tvTitle.setText("选择售后类型");
                            final TextView tvConfirm = (TextView) v.findViewById(R.id.tv_confirm);
                            TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                            final WheelViewCustom wheelViewCustom = (WheelViewCustom) v.findViewById(R.id.wheelViewCustom);
                            //设置是否循环播放
                            wheelViewCustom.setCyclic(false);
                            tvConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the last index reported by the wheel's selection
                                    // listener to set applyType and the visible label.
                                    AfterSaleType.BodyBean bean = datas.get(currTypeId);
                                    applyType = bean.getSys_value();
                                    tvType.setText(bean.getSys_name());
                                    pvCustomOptions.dismiss();
                                    // Reports the click to the Sensors Analytics auto-tracking
                                    // helper.
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pvCustomOptions.dismiss();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            wheelViewCustom.setAdapter(new WheelAdapter() {
                                @Override
                                public int getItemsCount() {
                                    return datas.size();
                                }

                                @Override
                                public String getItem(int index) {
                                    return datas.get(index).getSys_name();
                                }

                                @Override
                                public int indexOf(Object o) {
                                    // Always returns 0 regardless of the argument.
                                    return 0;
                                }
                            });
                            wheelViewCustom.setOnItemSelectedListener(new OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(int index) {
                                    currTypeId = index;
                                }
                            });
                        }
                    }).build();
        }
        pvCustomOptions.setPicker(mOptionsItems);
        pvCustomOptions.show();
    }

    @Override
    public void onClick(int which) {
        // Names the file "photo_" plus the slot index plus a random UUID, so repeated captures for
        // one slot get distinct files.
        setNowPath("photo_" + id + "_" + UUID.randomUUID());
        switch (which) {
            case 1:
                selectCamera();
                break;
            case 2:
                selectAlbum();
                break;
        }
    }

    /**
     * Shows the after_sale_status labels in a list popup below the type row. The window is created
     * once, as wide as the screen and as tall as the list's total height.
     */
    private void showPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_list, null);
        ListView lvMerGroup = (ListView) view.findViewById(R.id.lv_popup_window);

        if (popupMerAdapter == null) {
            popupMerAdapter = new PopupMerTotalTraAdapter(mContext, mrList);
        }
        lvMerGroup.setAdapter(popupMerAdapter);

        WindowManager wm = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = ListViewUtils.getTotalHeightofListView(lvMerGroup); // 自适应listview高度
        lvMerGroup.measure(width, View.MeasureSpec.UNSPECIFIED);

        if (window == null) {
            window = new PopupWindow(view, width, height);
            window.setAnimationStyle(R.style.popup_window_anim);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffffff")));
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.update();
        }
        // Anchors the popup 20 px below the type row.
        window.showAsDropDown(rlType, 0, 20);

        // 列表项的监听
        lvMerGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                popupMerAdapter.setCurrentItem(position);
                popupMerAdapter.notifyDataSetChanged();
                tvType.setText(mrList.get(position));
                // Here applyType takes the label text, not a type value, and afterSaleType maps
                // row 0 to "0", row 1 to "1" and any later row to "2".
                applyType = mrList.get(position).toString();
                if (position == 0) {
                    afterSaleType = "0";
                } else if (1 == position) {
                    afterSaleType = "1";
                } else {
                    afterSaleType = "2";
                }
                window.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
