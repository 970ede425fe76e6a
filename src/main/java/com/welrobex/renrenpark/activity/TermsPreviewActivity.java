/*
 * Shows the fixed terms and privacy text as a list, one TERMS entry per row in array order, with
 * the rl_back view closing the screen.
 */
package com.welrobex.renrenpark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrobex.renrenpark.R;

/**
 * 使用条款和隐私政策，每段一行。
 */
public class TermsPreviewActivity extends BaseActivity {
	/**
	 * Each string becomes exactly one row, so adding or reordering entries changes the list with
	 * no other code in this class to update.
	 */
	private static final String[] TERMS = {
			"一、使用条款：注册即表示您同意本条款。您应使用本人手机号注册，并妥善保管账号和密码，账号下的操作视为您本人所为。",
			"二、本应用提供停车场查询、导航、停车缴费和停车卡购买服务。车位数量和价格以停车场实际为准，仅供参考。",
			"三、账户余额仅用于支付停车费和购买停车卡。停车卡购买成功后按所选日期和车牌使用。",
			"四、请遵守交通法规和停车场管理规定，不得利用本应用从事违法活动。",
			"五、隐私政策：我们收集您的手机号、车牌号、位置和订单信息，仅用于提供上述服务，不会出售给第三方。",
			"六、位置只在查找周边停车场和导航时使用。除法律法规要求外，未经您同意我们不会向他人提供您的个人信息。",
			"七、本条款和政策更新后将在应用内公布，继续使用即表示您同意更新后的内容。" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_preview);
		ListView terms_list = (ListView) findViewById(R.id.terms_list);
		// ArrayAdapter inflates terms_list_item for each row and writes the string into its detail
		// TextView, so that layout must contain a TextView with that id.
		terms_list.setAdapter(new ArrayAdapter<String>(this, R.layout.terms_list_item, R.id.detail, TERMS));
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
