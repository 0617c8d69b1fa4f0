/*
 * Hosts the four main tabs (recommended courses, excellent courses, class posts and my courses) as
 * pages of a pager driven by a bottom radio group. Pressing a radio button moves the pager to the
 * matching index from 0 to 3, and toPage jumps straight to the "my course" page. The list order in
 * initViewPager must match the indices used by the radio listener and by toPage.
 */
package com.evvemex.zh365.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.adapter.MainMenuPagerAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment extends Fragment {

    /**
     * Public so that other classes can reach the recommended-course page directly.
     */
    public RecommendCourseFragment mRecommendCourseFragment;
    private ExcellentCourseFragment excellentCourseFragment;
    private List<Fragment> mFragments;

    private RadioGroup mRadioGroup;
    private RadioButton mexcellent_course_radiobtn;
    /**
     * Public so that other classes can switch pages.
     */
    public NoScrollViewPager mViewPager;
    private MainMenuPagerAdapter mMainMenuPagerAdapter;

    private RadioButton myCourseRbtn;

    public MainMenuFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_menu_fragment, container, false);
        initViewPager(view);
        initTabs(view);
        return view;
    }

    /***
     * 初始化ViewPager
     */
    private void initViewPager(View view) {
        // The list order fixes the page indices: recommended 0, excellent 1, class posts 2, my
        // course 3.
        mFragments = new ArrayList<>();
        mRecommendCourseFragment = new RecommendCourseFragment();
        excellentCourseFragment = new ExcellentCourseFragment();
        mFragments.add(mRecommendCourseFragment);
        mFragments.add(excellentCourseFragment);
        mFragments.add(new ClassCoursePostsFragment());
        mFragments.add(new MyCourseFragment());
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.main_menu_viewpager);
        // The pages are managed by the activity's support fragment manager, not this fragment's
        // child manager.
        mMainMenuPagerAdapter = new MainMenuPagerAdapter(getActivity().getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mMainMenuPagerAdapter);
        // A limit of 4 is more than the 3 neighbours any page can have, so all four pages stay
        // alive once created.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    /***
     * 初始化底部菜单标签
     */
    private void initTabs(View view) {
        mRadioGroup = (RadioGroup) view.findViewById(R.id.main_menu_tab);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Sets an opaque dark gray background on the tab bar.
        mRadioGroup.setBackgroundColor(0xff2f2f2f);

        myCourseRbtn = (RadioButton) view.findViewById(R.id.my_course_radiobtn);
    }

    public void toPage(){
        // Moves to the "my course" page and checks its button; the check also fires the radio
        // listener, which selects the same page 3 again.
        mViewPager.setCurrentItem(3);
        myCourseRbtn.setChecked(true);
    }


    /***
     * ViewPager配置设定监听
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            // Both branches set touch mode 1, so every page selection leaves the sliding menu in
            // the same mode; this needs the host activity to be a MainActivity.
            switch (position) {
                case 0:
                    ((MainActivity) getActivity()).getSlidingMenu()
                            .setTouchModeAbove(1);
                    break;
                default:
                    ((MainActivity) getActivity()).getSlidingMenu()
                            .setTouchModeAbove(1);
                    break;
            }
        }
    };

    /***
     * RadioGrop选项改变监听
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps each tab button to the page index fixed by the order in initViewPager; unknown
            // ids leave the page unchanged.
            switch (checkedId) {
                case R.id.recommend_course_radiobtn:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.excellent_course_radiobtn:
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.discuss_course_radiobtn:
                    mViewPager.setCurrentItem(2);
                    break;
                case R.id.my_course_radiobtn:
                    mViewPager.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }
    };



}
