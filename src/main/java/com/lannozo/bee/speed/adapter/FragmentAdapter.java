package com.lannozo.bee.speed.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 主页的页面适配器, one page per fragment of the list. It keeps the default behaviour, so the pages
 * learn through setUserVisibleHint which one is shown (see LazyFragment).
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
