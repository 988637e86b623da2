/*
 * Hosts two pages, investments and loans, in a ViewPager and keeps a RadioGroup and a sliding
 * cursor image in step with it. Tapping a radio button sets the pager's page; selecting a page, by
 * swipe or by that call, checks the matching button and animates the cursor. The cursor geometry
 * is computed in initImageView before the fragments are attached, so offset and one are ready when
 * the first page change arrives. Page indices follow the order in which setupFragment adds the
 * fragments, which matches TAB_MYINVESTMENT and TAB_LOAN.
 */
package com.elnono.hhd.ui.mywealth;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.FragmentAdapter;
import com.elnono.hhd.base.BaseActivity;
import com.elnono.hhd.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AssertManagementActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * 投资与借款共两个界面,所以使用ViewPager放置这两个Fragment,用RadioGroup添加滑动导航.
	 */
	public static final int TAB_MYINVESTMENT = 0; // 我的投资
	public static final int TAB_LOAN = 1; // 我的借款

	private ViewPager mViewPager;
	private List<Fragment> mFrags;
	private MyLoanFragment mMyLoanFragment;
	private MyInvestFragment mMyInvestmentFragment;
	private RadioGroup mAssertGroup;

	private ImageView cursor;// 动画图片
	/**
	 * Left margin that centres the cursor within one half of the screen.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	/**
	 * Distance in pixels between the cursor positions of the two tabs.
	 */
	private int one = 0;// 两个相邻页面的偏移量
	private int currIndex = 0;// 当前页卡编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wealth_assert_management);
		setupView();
		initImageView();
		setupFragment();
	}

	private void setupView() {
		titleManager.setLeftLayout(R.string.main_tab_my_wealth,
				R.drawable.back);
		titleManager.setTitleTxt(R.string.asset_management);

		mAssertGroup = find(R.id.assert_group);
		mViewPager = find(R.id.assert_manage_viewpager);
		mAssertGroup.setOnCheckedChangeListener(this);
	}

	private void setupFragment() {
		mMyInvestmentFragment = new MyInvestFragment();
		mMyLoanFragment = new MyLoanFragment();
		mFrags = new ArrayList<Fragment>();
		mFrags.add(mMyInvestmentFragment);
		mFrags.add(mMyLoanFragment);
		FragmentAdapter adapter = new FragmentAdapter(
				getSupportFragmentManager(), mFrags);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new AssertOnPageChangeListener());
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		cursor = findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor)
				.getWidth();// 获取图片宽度
		int screenW = ScreenUtil.getScreenWidth(this);// 获取分辨率宽度
		// Each tab spans half the screen and the cursor is centred in it. For a 1080-pixel screen
		// and a 60-pixel cursor, offset = (540 - 60) / 2 = 240, and one = 240 * 2 + 60 = 540,
		// exactly half the screen.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		one = offset * 2 + bmpW;// 设置页卡1偏移量
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.my_investment_rbtn:
			// setCurrentItem leads to onPageSelected, which checks this same button again;
			// RadioGroup.check returns early for an id that is already checked, so the two
			// listeners do not keep calling each other.
			mViewPager.setCurrentItem(TAB_MYINVESTMENT);
			break;
		case R.id.my_borrow_rbtn:
			mViewPager.setCurrentItem(TAB_LOAN);
			break;

		default:
			break;
		}
	}

	public class AssertOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int page) {
			Animation animation = null;
			switch (page) {
			case TAB_MYINVESTMENT:
				mAssertGroup.check(R.id.my_investment_rbtn);
				// Translation deltas are relative to the view's laid-out position, and with
				// fillAfter the cursor stays at the end delta, so returning to the first tab
				// leaves it at 0.
				animation = new TranslateAnimation(one, 0, 0, 0);
				break;
			case TAB_LOAN:
				mAssertGroup.check(R.id.my_borrow_rbtn);
				animation = new TranslateAnimation(offset, one, 0, 0);
				break;
			}
			animation.setFillAfter(true);// true:图片停在动画结束位置
			animation.setDuration(300);// 动画持久时间0.3秒
			cursor.startAnimation(animation);// 是用ImageView来显示动画的
		}

	}

}
