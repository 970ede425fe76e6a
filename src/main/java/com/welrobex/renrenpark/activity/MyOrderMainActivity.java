/*
 * Hosts the two order lists in a ViewPager, with TimeoutOrderFragment at index 0 and
 * ProductOrderFragment at index 1, under two tabs whose view arrays use the same indices. A tab
 * click stores fragmentIndex, restyles both tabs and moves the pager. A swipe goes through
 * onPageSelected, which restyles the tabs the same way, so the tab style follows whichever path
 * changed the page.
 */
package com.welrobex.renrenpark.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.renrenpark.R;
import com.welrobex.renrenpark.adapter.MainVPAdapter;
import com.welrobex.renrenpark.fragment.ProductOrderFragment;
import com.welrobex.renrenpark.fragment.TimeoutOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单   主页面
 *
 */
public class MyOrderMainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager myorder_viewpager;
    private RelativeLayout rl_back;

    private RelativeLayout rl_litter_order;
    private RelativeLayout rl_protect_order;

    /**
     * Index of the selected page, kept to 0 or 1 to match the two tabs and two fragments.
     */
    private int fragmentIndex = 0;
    /**
     * Slot i in each array belongs to tab i and page i: 0 is the litter tab and 1 is the protect
     * tab.
     */
    private RelativeLayout[] rlArray = new RelativeLayout[2];
    private TextView[] tvLineArray = new TextView[2];
    private TextView[] tvTextArray = new TextView[2];


    // 声明两个Fragment类的对象
    private List<Fragment> fragments;
    private TimeoutOrderFragment timeoutOrderFragment;
    private ProductOrderFragment productOrderFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder_mian);

        initID();
        initVPDate();
    }


    private void initID() {
        rlArray[0] = (RelativeLayout) findViewById(R.id.rl_litter_order);
        rlArray[1] = (RelativeLayout) findViewById(R.id.rl_protect_order);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        tvTextArray[0] = (TextView) findViewById(R.id.tv_litter_order_text);
        tvTextArray[1] = (TextView) findViewById(R.id.tv_protect_order_text);


        tvLineArray[0] = (TextView) findViewById(R.id.tv_litter_order_line);
        tvLineArray[1] = (TextView) findViewById(R.id.tv_protect_order_line);

        myorder_viewpager = (ViewPager) findViewById(R.id.myorder_viewpager);

    }

    private void initVPDate() {
        fragments = new ArrayList<Fragment>();
        timeoutOrderFragment = new TimeoutOrderFragment();
        productOrderFragment = new ProductOrderFragment();

        // The add order fixes each page's index, so it must match the tab order in initID and the
        // position branches in onPageSelected.
        fragments.add(timeoutOrderFragment);
        fragments.add(productOrderFragment);

        // 给ViewPager设置适配器
        MainVPAdapter vpAdapter = new MainVPAdapter(getSupportFragmentManager(), fragments);
        myorder_viewpager.setAdapter(vpAdapter);
        // Overwritten by setOffscreenPageLimit(1) in addListener, which runs afterwards; with only
        // two pages, a limit of 1 still keeps both fragments alive.
        myorder_viewpager.setOffscreenPageLimit(2);

        addListener();
    }


    // 给控件添加监听器
    private void addListener() {

        rl_back.setOnClickListener(this);

        // Both tabs share onClick, which tells them apart by view id.
        for (RelativeLayout ll : rlArray) {
            ll.setOnClickListener(this);
        }

        // 设置ViewPager页面切换的监听器
        myorder_viewpager.setOffscreenPageLimit(1);
        myorder_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // updateViewColor makes both underlines visible and colors the selected text blue;
                // the branch below then applies text_blue and hides the other tab's line, so its
                // settings are the ones that remain.
                fragmentIndex = position;
                updateViewColor();
                if (position == 0) {
                    tvTextArray[0].setTextColor(getResources().getColor(R.color.text_blue));
                    tvTextArray[1].setTextColor(getResources().getColor(R.color.gray_chewei));
                    tvLineArray[0].setVisibility(View.VISIBLE);
                    tvLineArray[1].setVisibility(View.GONE);
                } else if (position == 1) {

                    tvTextArray[0].setTextColor(getResources().getColor(R.color.gray_chewei));
                    tvTextArray[1].setTextColor(getResources().getColor(R.color.text_blue));
                    tvLineArray[0].setVisibility(View.GONE);
                    tvLineArray[1].setVisibility(View.VISIBLE);
                }
            }

        });

    }

    protected void updateViewColor() {

        for (int i = 0; i < rlArray.length; i++) {

            TextView tvText = tvTextArray[i];
            TextView TvLine = tvLineArray[i];

            if (i == fragmentIndex) { // 选中状态
                tvText.setTextColor(getResources().getColor(R.color.blue));
                TvLine.setVisibility(View.VISIBLE);
            } else { // 未选中状态
                tvText.setTextColor(getResources().getColor(R.color.gray_chewei));
                TvLine.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_litter_order:
                fragmentIndex = 0;

                tvTextArray[0].setTextColor(getResources().getColor(R.color.text_blue));
                tvTextArray[1].setTextColor(getResources().getColor(R.color.gray_chewei));

                tvLineArray[0].setVisibility(View.VISIBLE);
                tvLineArray[1].setVisibility(View.GONE);

                break;
            case R.id.rl_protect_order:

                fragmentIndex = 1;

                tvTextArray[0].setTextColor(getResources().getColor(R.color.gray_chewei));
                tvTextArray[1].setTextColor(getResources().getColor(R.color.text_blue));

                tvLineArray[0].setVisibility(View.GONE);
                tvLineArray[1].setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }

        // Runs after every click; when the page actually changes, ViewPager also calls
        // onPageSelected, which applies the same tab styling again.
        myorder_viewpager.setCurrentItem(fragmentIndex);


    }


}
