/*
 * Shows three loan fragments in a ViewPager under a three-button radio group, with a cursor image
 * under the chosen tab. Checking a button moves the pager. A page change checks the matching
 * button and slides the cursor from the old tab's x to the new one, and currIndex then records the
 * new tab. setupView must run before setupFragment, because setupFragment sets the adapter on the
 * pager that setupView finds.
 */
package com.elnono.hhd.ui;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.elnono.hhd.R;
import com.elnono.hhd.adapter.FragmentAdapter;
import com.elnono.hhd.base.BaseFragment;
import com.elnono.hhd.manager.TitleManager;
import com.elnono.hhd.ui.loan.CarLoanFragment;
import com.elnono.hhd.ui.loan.EnterpriseLoanFragment;
import com.elnono.hhd.ui.loan.SchoolLoanFragment;
import com.elnono.hhd.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class LoanFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private List<Fragment> frags;
    /**
     * Page indexes, in the order setupFragment adds the fragments; both switch statements depend
     * on that order.
     */
    public static final int TAB_CAR_LOAN = 0;
    public static final int TAB_ENTERPRISE = 1;
    public static final int TAB_SCHOOL_LOAN = 2;
    private ImageView cursor;
    private RadioGroup group;
    private int bmpW;// 横线宽度
    /**
     * Left margin that centres the cursor within the first third of the screen.
     */
    private int offset = 0;// 动画图偏移量
    private int currIndex = 0;
    /**
     * Cursor x for the second tab; two, below, is the x for the third tab. Both are in pixels and
     * set in initCursorAnim.
     */
    private int one;
    private int two;
    Animation animation;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_main_loan, container, false);
        setupView(view);
        setupFragment();
        return view;
    }


    private void setupView(View view) {
        new TitleManager(view).setTitleTxt(R.string.main_tab_loan);
        cursor = find(R.id.cursor, view);
        group = find(R.id.financial_group,view);
        mViewPager = find(R.id.financial_viewpager,view);
        mViewPager.setOnPageChangeListener(this);
        // The two listeners call each other: group.check in onPageSelected fires onCheckedChanged,
        // which sets the pager to the page it is already on.
        group.setOnCheckedChangeListener(this);
        initCursorAnim();
    }

	private void setupFragment() {
		CarLoanFragment mCarLoanFragment = new CarLoanFragment();
		EnterpriseLoanFragment mEnterpriseFragment = new EnterpriseLoanFragment();
        SchoolLoanFragment mSchoolLoanFragment = new SchoolLoanFragment();

		frags = new ArrayList<Fragment>();
		frags.add(mCarLoanFragment);
		frags.add(mEnterpriseFragment);
        frags.add(mSchoolLoanFragment);

        // getChildFragmentManager is used because these pages are nested inside this fragment.
        FragmentAdapter mAdapter = new FragmentAdapter(getChildFragmentManager(), frags);
        mViewPager.setAdapter(mAdapter);
	}

    private void initCursorAnim() {

        bmpW = BitmapFactory.decodeResource(rs, R.drawable.cursor).getWidth();// 获取图片宽度
        int screenW = ScreenUtil.getScreenWidth(ac);
        // Example: a 1080-pixel screen and a 120-pixel cursor give offset (360 - 120) / 2 = 120,
        // one = 120 * 2 + 120 = 360 and two = 720. Each tab step therefore moves the cursor a
        // third of the screen.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
        one = offset * 2 + bmpW;// 移动一页的偏移量,比如1->2,或者2->3
        two = one * 2;// 移动两页的偏移量,比如1->3

    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three buttons are ignored.
        switch (checkedId) {
            case R.id.car_loan_rbn:
                mViewPager.setCurrentItem(TAB_CAR_LOAN);
                break;
            case R.id.enterprise_loan_rbn:
                mViewPager.setCurrentItem(TAB_ENTERPRISE);
                break;
            case R.id.school_loan_rbn:
                mViewPager.setCurrentItem(TAB_SCHOOL_LOAN);
                break;
        }
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    public void onPageSelected(int page) {

        switch (page) {
            case TAB_CAR_LOAN:
                // The start x depends on the tab the cursor leaves. For example, going from the
                // third tab to the first runs from two to 0.
                if (currIndex == TAB_ENTERPRISE) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == TAB_SCHOOL_LOAN) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                group.check(R.id.car_loan_rbn);
                break;
            case TAB_ENTERPRISE:
                if (currIndex == TAB_CAR_LOAN) {
                    animation = new TranslateAnimation(offset, one, 0, 0);

                } else if (currIndex == TAB_SCHOOL_LOAN) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                group.check(R.id.enterprise_loan_rbn);
                break;
            case TAB_SCHOOL_LOAN:
                if (currIndex == TAB_CAR_LOAN) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                } else if (currIndex == TAB_ENTERPRISE) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                group.check(R.id.school_loan_rbn);
                break;
        }

        // currIndex is set before the animation starts, so the next page change starts from this
        // tab.
        currIndex = page;
        animation.setFillAfter(true);// 设置动画结束后，组件停在动画设置的位置上面
        animation.setDuration(300);// 设置动画时间
        cursor.startAnimation(animation);
    }

    public void onPageScrollStateChanged(int state) {
    }
}
