/*
 * Hosts three post lists in a tabbed ViewPager, in the order newest posts, lesson discussion and
 * lecturer answers, with the tab bar bound to the pager. It also tells MainActivity's sliding menu
 * whether to ignore the pager: on page 0 the menu may react to swipes, and on the other pages the
 * pager is added to its ignored views, so horizontal swipes turn pages instead of opening the
 * menu.
 */
package com.evvemex.zh365.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.zh365.activity.MainActivity;
import com.evvemex.zh365.adapter.ClassCoursePostsPagerAdapter;
import com.evvemex.zh365.app.R;
import com.evvemex.zh365.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ClassCoursePostsFragment extends BaseFragment
{
    private ViewPager mViewPager;
    private ClassCoursePostsPagerAdapter mClassCoursePostsPagerAdapter;
    private List<Fragment> mFragments;
    private LecturerAnswerFragment mLecturerAnswerFragment;
    private NewestPostsFragment mNewestPostsFragment;
    private LessonDiscussFragment mLessonDiscussFragment;
    private TabLayout mTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.fragment_class_course_posts, container, false);
        initPosts(mView);
        return mView;
    }
    private void initPosts(View v)
    {
        mViewPager=(ViewPager) v.findViewById(R.id.posts_viewpager);
        mFragments = new ArrayList<Fragment>();
        mNewestPostsFragment = new NewestPostsFragment();
        mLessonDiscussFragment = new LessonDiscussFragment();
        mLecturerAnswerFragment = new LecturerAnswerFragment();
        mFragments.add(mNewestPostsFragment);
        mFragments.add(mLessonDiscussFragment);
        mFragments.add(mLecturerAnswerFragment);
        // The pages are fragments nested inside this fragment, so they must be managed by the
        // child fragment manager rather than the activity's.
        mClassCoursePostsPagerAdapter = new ClassCoursePostsPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mClassCoursePostsPagerAdapter);
        mViewPager.setCurrentItem(0);
        // A limit of 3 covers the two other pages, so all three fragments stay created and
        // switching tabs never rebuilds them.
        mViewPager.setOffscreenPageLimit(3);

        mTabLayout = (TabLayout) v.findViewById(R.id.posts_tabLayout);
        // setupWithViewPager builds one tab per page and takes the tab titles from the pager
        // adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        // The listener is attached after setCurrentItem(0), so it reacts only to later page
        // changes and not to the initial page.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        // The host must be MainActivity, or the cast throws ClassCastException; removing the view
        // and adding it again keeps the ignored-view setting matched to the current page.
        @Override
        public void onPageSelected(int position)
        {
            // 仅在第一页允许侧滑菜单响应滑动
            if(position == 0)
            {
                ((MainActivity) getActivity()).getSlidingMenu().removeIgnoredView(mViewPager);
            }
            else
            {
                ((MainActivity) getActivity()).getSlidingMenu().addIgnoredView(mViewPager);
            }
        }
    };
}
