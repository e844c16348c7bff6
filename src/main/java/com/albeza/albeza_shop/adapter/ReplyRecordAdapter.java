/*
 * Binds reply records into item_replyrecord rows through ABBaseAdapter's convert, filling labelled
 * fields and adding one attachment row per picture in the record. Each attachment's URL is stored
 * as the tag of its right-hand text view, and the adapter itself is that view's click listener.
 * onClick reads the tag and the shown name, checks the network state and either hands the download
 * to the registered OnItemContentClickListener or first asks for confirmation in a dialog. The
 * listener must be set through seItemContentClickListener before an attachment is tapped.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SelectReplyRecordRsBean;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class ReplyRecordAdapter extends ABBaseAdapter<SelectReplyRecordRsBean.BodyBean> implements View.OnClickListener{

	public Context mContext;
	private OnItemContentClickListener mOnItemContentClickListener;

	public ReplyRecordAdapter(Context context) {
		super(context);
		mContext=context;
	}

	@Override
	public void convert(ABViewHolder viewHolder, SelectReplyRecordRsBean.BodyBean model, int position) {
		// A null item returns early, leaving whatever the recycled row showed before.
		if (model == null) {
			return;
		}

		viewHolder.setRightText(R.id.lrt_reply_result, model.getReply_result_name());//处理方式
		viewHolder.setRightText(R.id.lrt_agent_name, model.getMer_name());//商家名称
		viewHolder.setRightText(R.id.lrt_scardholder_name, model.getCard_person_name()); //持卡人姓名


		viewHolder.setRightText(R.id.lrt_cardholder_phone, model.getCard_person_mobile());//持卡人手机号

		viewHolder.setRightText(R.id.lrt_agent_realname, model.getReal_name());//提交人

		// Province and city are joined with "-"; a null part appears as the text "null".
		viewHolder.setRightText(R.id.lrt_city, model.getProvince()+"-"+model.getCity());//所在城市
		viewHolder.setRightText(R.id.lrt_agent_phone, model.getMer_mobile());//提交人手机号
		viewHolder.setRightText(R.id.lrt_replyremarks, model.getReply_remark());//处理意见
		// Concatenating with "" turns create_time into a String whatever its type.
		viewHolder.setRightText(R.id.lrt_replytime, ""+model.getCreate_time());//处理时间

		viewHolder.setText(R.id.mtv_replyrecord_text , model.getReply_remark());//申请详情
		viewHolder.setText(R.id.mtv_detail_text , model.getTrans_address());//处理结果详情

		LinearLayout ll = (LinearLayout) viewHolder.getView(R.id.ll);
		List<SelectReplyRecordRsBean.BodyBean.PicsListBean> picsList = model.getPicsList();
		// The container is cleared on every bind because rows are recycled; without removeAllViews
		// a reused row would keep the previous record's attachments and append the new ones after
		// them.
		if(picsList != null && !picsList.isEmpty()){
			ll.removeAllViews();
			ll.setVisibility(View.VISIBLE);

			for (int i = 0; i < picsList.size(); i++) {
				SelectReplyRecordRsBean.BodyBean.PicsListBean picsBean = picsList.get(i);
				String urlStr = picsBean.getUrl();
				String name = picsBean.getName();
				LeftRightText leftRightText = new LeftRightText(mContext);//构造一个文本View出来,也可以用Inflate找到view,这里就简单写啦
				leftRightText.setRightTextClick(this);
				// Attachments are numbered from 1, e.g. the third picture is labelled "附件3"; the
				// name shown on the right is later read back as the file name on click.
				leftRightText.setLeftText("附件" + (i + 1));
				leftRightText.getRighTextView().setTag(urlStr);
				leftRightText.setRightTextColor(name, R.color.unify_blue);
				ll.addView(leftRightText);//添加进LinearLayout
			}

		}else{
			ll.removeAllViews();
			ll.setVisibility(View.GONE);
		}



	}

	@Override
	public void onClick(View view) {

        // The clicked view is the attachment's right-hand TextView, whose tag holds the URL and
        // whose text holds the file name.
        TextView textView = ((TextView)view);
        String url = (String) textView.getTag();
        String name = textView.getText().toString().trim();
        final String downFileDir = FileUtil.getDownFileDir(); // 文件保存地址
        // A click with an empty URL, an empty name or a URL that is not http or https does nothing
        // beyond the tracking call.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name) || !URLUtil.isNetworkUrl(url)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;

        }

        // A status of 0 ends the click without downloading; status 1, or a file for which
        // FileUtil.checkResult(name) is true, goes straight to the listener, and any other status
        // shows the confirmation dialog first.
        int netWorkStatus = ABAppUtil.getNetWorkStatus(mContext);
        if (netWorkStatus == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        boolean isExits = FileUtil.checkResult(name);
        if (1 == netWorkStatus || isExits) {
            // 开始下载
            mOnItemContentClickListener.OnContentClick(url, downFileDir, name);
        } else {
            showContinueTipDialog(url, downFileDir, name);
        }


        // Every exit path, including the early returns above, makes this tracking call exactly
        // once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * 显示 wifi网络状态提示框
     *
     * @param downFileDir
     */
    private void showContinueTipDialog(final String url, final String downFileDir, final String name) {
        // The "继续" button's handler starts the same download the direct path would, with the same
        // URL, directory and name.
        CustomDialog scoreDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "您正在使用手机网络，\n是否继续下载文件？", "取消", "继续", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 开始下载
                mOnItemContentClickListener.OnContentClick(url, downFileDir, name);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The dialog is shown only when it was created, a context exists and it is not already
        // showing.
        if (scoreDialog != null && mContext != null && !scoreDialog.isShowing()) {
            scoreDialog.show();
        }
    }


	public void seItemContentClickListener(OnItemContentClickListener onItemContentClickListener) {
		mOnItemContentClickListener = onItemContentClickListener;
	}

	/**
	 * Receives the file URL, the directory from FileUtil.getDownFileDir() and the file name shown
	 * in the row.
	 */
	public interface OnItemContentClickListener {
		void OnContentClick(String url, String path, String fileName);
	}



    @Override
    public int getLayoutId() {
        return R.layout.item_replyrecord;
    }
}
