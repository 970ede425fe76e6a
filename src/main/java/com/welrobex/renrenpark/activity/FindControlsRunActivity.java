/*
 * Inflates the traffic-control layout and wires only its rl_back view, which finishes the
 * activity; the activity code itself loads no data.
 */
package com.welrobex.renrenpark.activity;

import android.os.Bundle;
import android.view.View;

import com.welrobex.renrenpark.R;

/**
 * 发现页的交通管制页面。
 */
public class FindControlsRunActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_controlsrun);
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
