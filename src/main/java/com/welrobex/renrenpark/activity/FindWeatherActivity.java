/*
 * Inflates the weather layout and wires only its rl_back view, which finishes the activity; the
 * activity code itself loads no data.
 */
package com.welrobex.renrenpark.activity;

import android.os.Bundle;
import android.view.View;

import com.welrobex.renrenpark.R;

/**
 * 发现页的天气页面。
 */
public class FindWeatherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_weather);
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
