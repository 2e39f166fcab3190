/*
 * Pager adapter with a single page, which is a Pdffragment titled "History"; any other position
 * gets a null fragment and a null title.
 */
package com.evrebex.scanner;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Pdffragmentadapter extends FragmentPagerAdapter {

    public Pdffragmentadapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Pdffragment();

        }
        return null;
    }

    @Override
    public int getCount() {
        // One page, so position 0 is the only one the pager asks for.
        return 1;
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return "History";

        }
        return null;
    }
}
