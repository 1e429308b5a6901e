/*
 * Supplies two RouteFragment pages, "Pick UP" and "Drop", handing each its position plus one as
 * TAB_POSITION, so page 0 becomes tab 1 (pick-up) and page 1 becomes tab 2.
 */
package com.fenribex.busbuddy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private String tabTitle[] = new String[] { "Pick UP", "Drop"};
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        RouteFragment routeFragment=new RouteFragment();
        Bundle args = new Bundle();
        args.putInt("TAB_POSITION", position + 1);
        routeFragment.setArguments(args);
        return routeFragment;
    }

    @Override
    public int getCount() {
        return tabTitle.length;
    }


    public CharSequence getPageTitle(int position) {
        // Guards positions beyond the two titles by returning an empty title.
        return position < tabTitle.length ? tabTitle[position] : "";
    }
}
