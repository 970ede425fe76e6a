/*
 * Shows a menu of three rows: weather, traffic control and traffic-violation lookup. Each row
 * opens its own activity with the same enter and exit animation. onCreateView inflates the layout
 * and then wires the row listeners, with the fragment itself handling every click.
 */
package com.welrobex.renrenpark.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.activity.FindBreakRulesActivity;
import com.welrobex.renrenpark.activity.FindControlsRunActivity;
import com.welrobex.renrenpark.activity.FindWeatherActivity;

public class FindFragment extends BaseFragment implements View.OnClickListener{

	private View view;
	private RelativeLayout rl_weather;
	private RelativeLayout rl_controlsRun;
	private RelativeLayout rl_break_rules;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_find, container, false);
		initID();
		return view;
	}
	
	/**
	 * This relies on view already being inflated, which is why onCreateView calls it only after
	 * inflate.
	 */
	private void initID() {
		rl_weather = (RelativeLayout) view.findViewById(R.id.rl_weather);
		rl_controlsRun = (RelativeLayout) view.findViewById(R.id.rl_controlsRun);
		rl_break_rules = (RelativeLayout) view.findViewById(R.id.rl_break_rules);
		
		rl_weather.setOnClickListener(this);
		rl_controlsRun.setOnClickListener(this);
		rl_break_rules.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any view other than the three rows fall to default and do nothing.
		switch (v.getId()) {
		
		//天气预报
		case R.id.rl_weather:
			startActivity(new Intent(getActivity(), FindWeatherActivity.class));
			// overridePendingTransition has to come right after startActivity so that the
			// animation applies to the transition just started.
			getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
			break;
		//交通管制
		case R.id.rl_controlsRun:
			startActivity(new Intent(getActivity(), FindControlsRunActivity.class));
			getActivity().overridePendingTransition(R.anim.anim_activity_in,R.anim.anim_activity_out);
			break;
		//违章查询
		case R.id.rl_break_rules:
			startActivity(new Intent(getActivity(), FindBreakRulesActivity.class));
			getActivity().overridePendingTransition(R.anim.anim_activity_in,R.anim.anim_activity_out);
			break;
		default:
			break;
		}
	}
}
