/*
 * Shows the user's saved items as three tabbed pages in a ViewPager driven by a tab strip, each
 * page a fragment held by the child fragment manager. The adapter records every page it creates or
 * restores in pages. The page-change listener then writes the chosen tab into the app-wide
 * "position" setting and calls invaData on that page.
 */
package com.nortaro.koalapass.fragment.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.nortaro.koalapass.AppContext;
import com.nortaro.koalapass.R;
import com.nortaro.koalapass.base.BaseFragment;

/**
 * 我的收藏: 课程, 志愿(学校专业), 职位 三个标签页
 */
public class CollectionFragment extends BaseFragment {

    String[] title = {"课程", "志愿", "职位"};
    /**
     * Indexed like title, and filled by getItem and instantiateItem, so it needs one slot for each
     * tab.
     */
    BaseFragment[] pages = new BaseFragment[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curriculum, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new CollectionPagerAdapter(getChildFragmentManager()));
        // With three pages, a limit of 3 keeps every page instantiated, so pages holds all three
        // whenever a tab is selected.
        viewPager.setOffscreenPageLimit(3);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        // This is the same value onPageSelected stores for page 0, so the first page starts with
        // the value a selection would give it.
        AppContext.set("position", "");
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // "position" 为 "0" 时志愿页, 为 "1" 时职位页提示无收藏数据
                AppContext.set("position", position == 0 ? "" : String.valueOf(position - 1));
                // Each cast matches the class that getItem creates at that index.
                switch (position) {
                    case 0:
                        ((CoooectionDescFragment) pages[0]).invaData();
                        break;
                    case 1:
                        ((VolunteerFragment) pages[1]).invaData();
                        break;
                    case 2:
                        ((PositionFragment) pages[2]).invaData();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    class CollectionPagerAdapter extends FragmentPagerAdapter {

        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    pages[0] = new CoooectionDescFragment();
                    break;
                case 1:
                    pages[1] = new VolunteerFragment();
                    break;
                default:
                    pages[2] = new PositionFragment();
                    break;
            }
            // The default branch fills pages[2]; getCount keeps positions within 0 to 2.
            return pages[position];
        }

        // 重建后恢复的页面不经过 getItem, 由此记下实际显示的页面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            pages[position] = (BaseFragment) super.instantiateItem(container, position);
            return pages[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
