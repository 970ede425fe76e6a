/*
 * Lets the user bind a vehicle plate to their account. The user picks a plate colour from a popup
 * list, picks the leading character from a slide-in keypad panel, types the remaining six
 * characters, then submits. The keypad panel ll_softkey_address starts hidden. Tapping
 * rl_cartext_layout slides it up, and tapping any key writes that character into tv_car_text and
 * slides the panel away through Anim. Submitting checks all three parts, reads the stored token
 * and user id, shows a blocking progress dialog and calls MyCarBund; the reply arrives later in
 * handMessage, which dismisses the dialog and reports the outcome.
 */
package com.welrobex.renrenpark.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.constant.Constant.ResultCode;
import com.welrobex.renrenpark.tool.JSONTools;
import com.welrobex.renrenpark.tool.LogUtils;
import com.welrobex.renrenpark.tool.RrParkTools;
import com.welrobex.renrenpark.tool.SharePrefrancesUtil;
import com.welrobex.renrenpark.tool.ToastUtils;

public class AddCarActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_back;
	private TextView tv_car_color,tv_car_text,tv_car_sure;
	private EditText et_car_number;
	private LinearLayout ll_softkey_address;
	/**
	 * Created anew on each showpw call; the item listener dismisses whichever popup was created
	 * last.
	 */
	private PopupWindow pw;
	private boolean  flagLayout=true;
	private RelativeLayout rl_cartext_layout;
	/**
	 * Order matters: popup row n shows plateColors[n], and the chosen string is later sent as the
	 * plate colour exactly as written here.
	 */
	private String[] plateColors = new String[]{"蓝色车牌","黄色车牌","黑色车牌","白色车牌"};
	private TextView tv_tj_jin,tv_sh_hu,tv_sh_jing,tv_hb_yi,tv_sx_jin,tv_lj_liao,tv_tv_wan,tv_jl_ji;
	private TextView tv_hlj_hei,tv_yn_min,tv_tv_gan,tv_sd_lu,tv_hn_yu,tv_js_su,tv_zj_zhe,tv_gd_yue;
	private TextView tv_hn_xiang,tv_tv_jin,tv_gd_yue2,tv_tv_qiong,tv_sc_chuan,tv_tv_sheng,tv_sx_shan,tv_gs_gan;
	private TextView tv_qh_qing,tv_xz_zhang,tv_gl_gui,tv_tv_ning,tv_xj_xin,tv_nmg_nmg;
	/**
	 * Created on each submit in onClick and dismissed in handMessage, so handMessage expects a
	 * submit to have happened first.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
		initID();
		// Hidden at start so the keypad only appears after the user taps the plate-prefix area.
		ll_softkey_address.setVisibility(View.GONE);
	}

	/**
	 * Binds every view and registers this activity as the click listener for all keypad keys, the
	 * back button, the prefix area and the confirm button, so every tap lands in the single switch
	 * in onClick.
	 */
	private void initID() {
		ll_softkey_address=(LinearLayout) findViewById(R.id.ll_softkey_address);

		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		rl_cartext_layout=(RelativeLayout) findViewById(R.id.rl_cartext_layout);
		tv_car_color=(TextView) findViewById(R.id.tv_car_color);//车牌颜色
		tv_car_text=(TextView) findViewById(R.id.tv_car_text);//车牌头文字
		tv_car_sure=(TextView) findViewById(R.id.tv_car_sure);
		et_car_number=(EditText) findViewById(R.id.et_car_number);//车牌号内容
		
		tv_tj_jin=(TextView) findViewById(R.id.tv_tj_jin);
		tv_sh_hu=(TextView) findViewById(R.id.tv_sh_hu);
		tv_sh_jing=(TextView) findViewById(R.id.tv_sh_jing);
		tv_hb_yi=(TextView) findViewById(R.id.tv_hb_yi);
		tv_sx_jin=(TextView) findViewById(R.id.tv_sx_jin);
		tv_lj_liao=(TextView) findViewById(R.id.tv_lj_liao);
		tv_tv_wan=(TextView) findViewById(R.id.tv_tv_wan);
		tv_jl_ji=(TextView) findViewById(R.id.tv_jl_ji);
		
		tv_hlj_hei=(TextView) findViewById(R.id.tv_hlj_hei);
		tv_yn_min=(TextView) findViewById(R.id.tv_yn_min);
		tv_tv_gan=(TextView) findViewById(R.id.tv_tv_gan);
		tv_sd_lu=(TextView) findViewById(R.id.tv_sd_lu);
		tv_hn_yu=(TextView) findViewById(R.id.tv_hn_yu);
		tv_js_su=(TextView) findViewById(R.id.tv_js_su);
		tv_zj_zhe=(TextView) findViewById(R.id.tv_zj_zhe);
		tv_gd_yue=(TextView) findViewById(R.id.tv_gd_yue);	
		
		tv_hn_xiang=(TextView) findViewById(R.id.tv_hn_xiang);
		tv_tv_jin=(TextView) findViewById(R.id.tv_tv_jin);
		tv_gd_yue2=(TextView) findViewById(R.id.tv_gd_yue2);
		tv_tv_qiong=(TextView) findViewById(R.id.tv_tv_qiong);
		tv_sc_chuan=(TextView) findViewById(R.id.tv_sc_chuan);		
		tv_tv_sheng=(TextView) findViewById(R.id.tv_tv_sheng);
		tv_sx_shan=(TextView) findViewById(R.id.tv_sx_shan);
		tv_gs_gan=(TextView) findViewById(R.id.tv_gs_gan);	
		
		tv_qh_qing=(TextView) findViewById(R.id.tv_qh_qing);
		tv_xz_zhang=(TextView) findViewById(R.id.tv_xz_zhang);
		tv_gl_gui=(TextView) findViewById(R.id.tv_gl_gui);
		tv_tv_ning=(TextView) findViewById(R.id.tv_tv_ning);
		tv_xj_xin=(TextView) findViewById(R.id.tv_xj_xin);
		tv_nmg_nmg=(TextView) findViewById(R.id.tv_nmg_nmg);
		
		
		tv_tj_jin.setOnClickListener(this);
		tv_sh_hu.setOnClickListener(this);
		tv_sh_jing.setOnClickListener(this);
		tv_hb_yi.setOnClickListener(this);
		tv_sx_jin.setOnClickListener(this);
		tv_lj_liao.setOnClickListener(this);
		tv_tv_wan.setOnClickListener(this);
		tv_jl_ji.setOnClickListener(this);
		

		tv_hlj_hei.setOnClickListener(this);
		tv_yn_min.setOnClickListener(this);
		tv_tv_gan.setOnClickListener(this);
		tv_sd_lu.setOnClickListener(this);
		tv_hn_yu.setOnClickListener(this);
		tv_js_su.setOnClickListener(this);
		tv_zj_zhe.setOnClickListener(this);
		tv_gd_yue.setOnClickListener(this);

		tv_hn_xiang.setOnClickListener(this);
		tv_tv_jin.setOnClickListener(this);
		tv_gd_yue2.setOnClickListener(this);
		tv_tv_qiong.setOnClickListener(this);
		tv_sc_chuan.setOnClickListener(this);
		tv_tv_sheng.setOnClickListener(this);
		tv_sx_shan.setOnClickListener(this);
		tv_gs_gan.setOnClickListener(this);
		

		tv_qh_qing.setOnClickListener(this);
		tv_xz_zhang.setOnClickListener(this);
		tv_gl_gui.setOnClickListener(this);
		tv_tv_ning.setOnClickListener(this);
		tv_xj_xin.setOnClickListener(this);
		tv_nmg_nmg.setOnClickListener(this);
		
		
		rl_back.setOnClickListener(this);
		rl_cartext_layout.setOnClickListener(this);
		tv_car_sure.setOnClickListener(this);
		
	}
	public void showpw(View v) {
		ListView mListView = initListView();
		// The popup is as wide as the colour field and 196dp tall, converted to pixels by dip2px;
		// showAsDropDown places it under tv_car_color, shifted up 5 pixels.
		pw = new PopupWindow(mListView, tv_car_color.getWidth(),RrParkTools.dip2px(this, 196));
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup along with
		// setOutsideTouchable.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAsDropDown(tv_car_color, 0,-5);
	}
	private ListView initListView() {
		ListView mListView = new ListView(this);
		mListView.setDividerHeight(2);//设置分割线
		mListView.setBackgroundColor(getResources().getColor(R.color.white));
		mListView.setVerticalScrollBarEnabled(false);//隐藏滚动条
		mListView.setOnItemClickListener(listenr);
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, plateColors);
		mListView.setAdapter(mAdapter);
		return mListView;
	}
	private android.widget.AdapterView.OnItemClickListener listenr=new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes plateColors directly, because the adapter is built from the same
			// array in the same order.
			String plateColor=plateColors[position];
			tv_car_color.setText(plateColor);
			// Closes the popup as soon as a colour is chosen, so each pick needs a new showpw
			// call.
			pw.dismiss();
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back://返回
			finish();
			// Called right after finish so the custom exit animation replaces the default
			// transition.
			overridePendingTransition(R.anim.anim_activity_in2, R.anim.anim_activity_out2);
			break;
	case R.id.rl_cartext_layout://更换车牌的那个文字
		// Only opens the panel while it is hidden, so repeated taps on the prefix area do not
		// restart the slide.
		if(ll_softkey_address.getVisibility()==View.GONE){
			ll_softkey_address.setVisibility(View.VISIBLE);
			// The Y offset runs from 1 to 0 of the panel's own height: it starts one panel-height
			// below its place and slides up into view over 600 ms.
			Animation anim=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
					1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
			anim.setDuration(600);//设置动画持续时间
			anim.setRepeatCount(0);//设置重复次数
			anim.setRepeatMode(Animation.REVERSE);//动画重复模式
			ll_softkey_address.setAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {//动画监听
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					ll_softkey_address.clearAnimation();//清除动画
				}
			});
			anim.start();
		}
		break;
	case R.id.tv_car_sure://车牌认证
	   // Checks run in the order colour, prefix, number; the first empty field gets a toast and
	   // nothing is sent.
	   String carColor=tv_car_color.getText().toString().trim();
	   LogUtils.d("carColor==="+carColor);
	   if(TextUtils.isEmpty(carColor)){
			ToastUtils.ShowToast(this,"请选择车牌的颜色");
	   }else{
		   String carNumLeft=tv_car_text.getText().toString().trim();
		   if(TextUtils.isEmpty(carNumLeft)){
			   ToastUtils.ShowToast(this,"请选择车牌号的前部分");
		   }else{
			   String carNumRight=et_car_number.getText().toString().trim();
			   if(TextUtils.isEmpty(carNumRight)){
				   ToastUtils.ShowToast(this,"请输入车牌号的后部分");
			   }else{
				   // Exactly six characters are required after trimming; for example prefix 京 plus
				   // six typed characters gives a seven-character plate, sent as carNumLeft +
				   // carNumRight.
				   if(carNumRight.length()==6){
					   carNumRight=RrParkTools.convertString(carNumRight);
						// Token and id default to null when absent, which TextUtils.isEmpty treats
						// as empty, so a missing login stops here before any dialog is shown.
						String shareToken=SharePrefrancesUtil.getSharePreString(this, "token",null);
						String shareUserId=SharePrefrancesUtil.getSharePreString(this, "id",null);
						if(TextUtils.isEmpty(shareToken)||TextUtils.isEmpty(shareUserId)){
							ToastUtils.ShowToast(this,"您的用户ID和token不对应");
						}else{
						    progressDialog=new ProgressDialog(this);
							progressDialog.setMessage("正在绑定车辆...");
							// Not cancelable, so the dialog stays until handMessage gets message
							// TAG_CAR_BUND and dismisses it.
							progressDialog.setCancelable(false);
							progressDialog.show();
							// Sends the converted number joined to the prefix, plus the colour
							// text as shown in tv_car_color; the reply comes back as message
							// TAG_CAR_BUND.
							MyCarBund(shareToken,shareUserId,carNumLeft+carNumRight,carColor);
						}
				   }else{
					   ToastUtils.ShowToast(this,"请输入正确的车牌号");
				   }

			   }
		   }
	   }
		break;

	case R.id.tv_tj_jin://津
		// Each key case writes its own character into tv_car_text, replacing any earlier prefix,
		// then hides the panel through Anim.
		tv_car_text.setText("津");
		Anim();
		break;
	case R.id.tv_sh_hu://沪
		tv_car_text.setText("沪");
		Anim();
		break;
	case R.id.tv_sh_jing://京
		tv_car_text.setText("京"); 
        Anim();		
		break;
	case R.id.tv_hb_yi://冀
		tv_car_text.setText("冀");
        Anim();
		break;
	case R.id.tv_sx_jin://晋
		tv_car_text.setText("晋");
		Anim();
		break;
	case R.id.tv_lj_liao://辽
		tv_car_text.setText("辽");
		Anim();
		break;
	case R.id.tv_tv_wan://皖
		tv_car_text.setText("皖");
		Anim();
		break;
	case R.id.tv_jl_ji://吉
		tv_car_text.setText("吉");
		Anim();
		break;

	case R.id.tv_hlj_hei://黑
		tv_car_text.setText("黑");
		Anim();
		break;
	case R.id.tv_yn_min://闽
		tv_car_text.setText("闽");
		Anim();
		break;
	case R.id.tv_tv_gan://赣
		tv_car_text.setText("赣");
		Anim();
		break;
	case R.id.tv_sd_lu://鲁
		tv_car_text.setText("鲁");
		Anim();
		break;
	case R.id.tv_hn_yu://豫
		tv_car_text.setText("豫");
		Anim();
		break;
	case R.id.tv_js_su://苏
		tv_car_text.setText("苏");
		Anim();
		break;
	case R.id.tv_zj_zhe://浙
		tv_car_text.setText("浙");
		Anim();
		break;
	case R.id.tv_gd_yue://鄂
		tv_car_text.setText("鄂");
		Anim();
		break;
		
	case R.id.tv_hn_xiang://湘
		tv_car_text.setText("湘");
		Anim();
		break;
	case R.id.tv_tv_jin://黔
		tv_car_text.setText("黔");
		Anim();
		break;
	case R.id.tv_gd_yue2://粤
		tv_car_text.setText("粤");
		Anim();
		break;
	case R.id.tv_tv_qiong://琼
		tv_car_text.setText("琼");
		Anim();
		break;
	case R.id.tv_sc_chuan://川
		tv_car_text.setText("川");
		Anim();
		break;
	case R.id.tv_tv_sheng://滇
		tv_car_text.setText("滇");
		Anim();
		break;
	case R.id.tv_sx_shan://陕
		tv_car_text.setText("陕");
		Anim();
		break;
	case R.id.tv_gs_gan://甘
		tv_car_text.setText("甘");
		Anim();
		break;
	case R.id.tv_qh_qing://青
		tv_car_text.setText("青");
		Anim();
		break;
	case R.id.tv_xz_zhang://藏
		tv_car_text.setText("藏");
		Anim();
		break;
	case R.id.tv_gl_gui://桂
		tv_car_text.setText("桂");
		Anim();
		break;
	case R.id.tv_tv_ning://宁
		tv_car_text.setText("宁");
		Anim();
		break;
	case R.id.tv_xj_xin://新
		tv_car_text.setText("新");
		Anim();
		break;
	case R.id.tv_nmg_nmg://内
		tv_car_text.setText("内");
		Anim();
		break;
		default:
			break;
		}
	}
	/**
	 * 动画
	 */
	Animation anim=null;
	/**
	 * Slides the keypad panel down by its own height over 600 ms and sets it to GONE. A new slide
	 * starts only while the anim field is null; onAnimationEnd clears the animation and sets the
	 * field back to null, so a key tapped while a slide is still held here changes the prefix text
	 * but starts no second slide.
	 */
	private void Anim() {
		if(anim==null){
			anim=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 
					0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
			anim.setDuration(600);
			anim.setRepeatCount(0);
			anim.setRepeatMode(Animation.REVERSE);
			ll_softkey_address.setAnimation(anim);//设置动画
			//监听动画事件
			anim.setAnimationListener(new  Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					ll_softkey_address.clearAnimation();
					anim=null;
				}
			});
			anim.start();
			// The panel becomes GONE right after the slide starts, and the prefix-area case checks
			// for GONE before it reopens the panel.
			ll_softkey_address.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void handMessage(Message msg) {
		super.handMessage(msg);
		switch (msg.what) {
		case TAG_CAR_BUND:
			String jsonStr=msg.getData().getString("TAG_CAR_BUND");
			// Dismissed before the reply is checked, so an empty response also clears the blocking
			// dialog.
			progressDialog.dismiss();
			if(!TextUtils.isEmpty(jsonStr)){
				LogUtils.d("carbund==="+jsonStr);
				String bundResult=JSONTools.getMsg("result_code", jsonStr);
				// Integer.parseInt throws NumberFormatException if result_code is not a decimal
				// integer.
				int bundResultInt=Integer.parseInt(bundResult);
				// On success a toast shows and the activity finishes. Code 7001 gets its own
				// toast, and any other code is only logged.
				if(bundResultInt==ResultCode.SUCCESS){
					ToastUtils.ShowRrParkToast(this, "添加车辆成功");
					finish();
				}else if(bundResultInt==7001){
					ToastUtils.ShowToast(this,"此车牌号已经被绑定过");
				}else{
					LogUtils.e("无JSON");
				}
			}
			break;
		default:
			break;
		}
	}

}
