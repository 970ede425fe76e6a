/*
 * Collects a feedback type and a free-text message, then submits them with the stored token and
 * user id. On create it requests the feedback types, but only when both credentials are present.
 * The TAG_FEEDBACK_TYPE reply fills a name list for the drop-down popup and a name-to-id map used
 * at submit time. Submitting looks up the id from the type field's text and requires non-empty
 * content. A successful TAG_FEEDBACK_SUBMIT reply closes the screen.
 */
package com.welrobex.renrenpark.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.bean.FeedBackTypeBean;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_back, rl_type_select;
	private TextView tv_feedback_back, tv_submit;
	private EditText et_type_select;
	private EditText et_speak_some;
	private TextView tv_service_phone;
	/**
	 * Created anew on each showNumberList call and dismissed when an item is picked.
	 */
	private PopupWindow pw;

	/**
	 * Filled together with typeIdMaps from the type response. Both stay null until that response arrives
	 * with a non-empty body.
	 */
	private List<String> typeNameLists;
	private Map<String, Integer> typeIdMaps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initId();
		
		
		Intent intent = getIntent();
		String server_phone = intent.getStringExtra("server_phone");
		
		// Shows the service phone number handed in by the caller under "server_phone".
		tv_service_phone.setText(server_phone);

		String token = SharePrefrancesUtil.getSharePreString(this, "token",
				null);
		String id = SharePrefrancesUtil.getSharePreString(this, "id", null);
		// Without both values no type request is sent, so typeNameLists and typeIdMaps stay null.
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(id)) {
			FeedBackType(token, id);
		}

	}



	private void initId() {

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_service_phone = (TextView) findViewById(R.id.tv_service_phone);
		et_type_select = (EditText) findViewById(R.id.et_type_select);
		et_speak_some = (EditText) findViewById(R.id.et_speak_some);
		rl_type_select = (RelativeLayout) findViewById(R.id.rl_type_select);

	

		tv_service_phone.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);

	}



	/**
	 * Builds a fresh list popup on each call. It spans the type row's width, is 263 dip tall after
	 * conversion by RrParkTools.dip2px, and is shifted 5 px up from the row's bottom edge.
	 */
	public void showNumberList(View v) {
		ListView mListView = initListView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes typeNameLists, the same list the adapter shows, so the name
				// always matches the tapped row.
				String typeName = typeNameLists.get(position);
				et_type_select.setText(typeName);
				pw.dismiss();
			}
		});
		pw = new PopupWindow(mListView, rl_type_select.getWidth(),
				RrParkTools.dip2px(this, 263));
		// Being focusable, with a background drawable set, lets an outside touch or the back key
		// dismiss the popup.
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		// pw默认显示位置是控件的左下方，showAsDropDown 可调整其位置
		pw.showAsDropDown(rl_type_select, 0, -5);
	}

	private ListView initListView() {
		ListView mListView = new ListView(this);
		mListView.setDividerHeight(2);
		mListView.setBackgroundColor(getResources().getColor(R.color.white));
		// The padding is given in pixels, not dip.
		mListView.setPadding(16, 0, 0, 0);
		mListView.setVerticalScrollBarEnabled(false);
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, typeNameLists);
		mListView.setAdapter(mAdapter);
		return mListView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_submit:
			// The id is looked up by the text currently in the type field. If no type was picked,
			// the text matches no name or the types have not arrived, null is submitted.
			Integer feedback_type = typeIdMaps == null ? null : typeIdMaps.get(et_type_select.getText()
					.toString());
			LogUtils.d("意见反馈类型Id＝＝＝" + feedback_type);
			String content = et_speak_some.getText().toString();
			// Empty content stops here with a prompt. The text is not trimmed, so content made
			// only of spaces passes.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.ShowToast(FeedbackActivity.this,
						"请输入您的意见，我们会虚心改正！");

				return;
			}

			String token = SharePrefrancesUtil.getSharePreString(
					FeedbackActivity.this, "token", null);
			String id = SharePrefrancesUtil.getSharePreString(
					FeedbackActivity.this, "id", null);
			
			// The reply is handled by the TAG_FEEDBACK_SUBMIT case of handMessage.
			FeedBackSubmit(token, feedback_type, id, content);
			
			break;

		}
	}

	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		switch (msg.what) {
		case TAG_FEEDBACK_TYPE:// 反馈意见类型接口
			String feedback_type = msg.getData().getString("TAG_FEEDBACK_TYPE");
			LogUtils.d("feedback_type===" + feedback_type);
			if (!TextUtils.isEmpty(feedback_type)) {
				typeNameLists = new ArrayList<String>();
				typeIdMaps = new HashMap<String, Integer>();
				List<FeedBackTypeBean> parseArray = JSONTools.parseArray(
						feedback_type, FeedBackTypeBean.class);
				// Names are the map keys, so if two types share a name the map keeps the later id,
				// while both names stay in the list.
				for (FeedBackTypeBean fb : parseArray) {
					int id = fb.getId();
					String name = fb.getName();
					typeNameLists.add(name);
					typeIdMaps.put(name, id);
				}
			}

			break;
		case TAG_FEEDBACK_SUBMIT:// 反馈意见提交接口
			String feedback_submit = msg.getData().getString(
					"TAG_FEEDBACK_SUBMIT");
			LogUtils.d("feedback_submit===" + feedback_submit);
			String feedBack_result = JSONTools.getMsg("result_code",
					feedback_submit);
			// Any result other than SUCCESS leaves the screen open and shows no message.
			int feedBack_result_intT = Integer.parseInt(feedBack_result);
			if (feedBack_result_intT == ResultCode.SUCCESS) {// 意见提交成功
				ToastUtils.ShowRrParkToast(FeedbackActivity.this,"意见提交成功！");
				finish();
			}

			break;

		}
	}

}
