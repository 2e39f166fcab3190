/*
 * Supplies a two-page pager where each page is a new Imagefragment, and the page number alone
 * decides what that fragment lists.
 */
package com.evrebex.scanner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of Animate_activity: page 0 lists single images, page 1 folders of images.
 */
public class Fragmentadapterclass extends FragmentPagerAdapter {

    public Fragmentadapterclass(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Imagefragment imagefragment = new Imagefragment();
        Bundle arguments = new Bundle();
        // FOLDERS is true only for position 1, so page 0 lists single images and page 1 lists
        // folders; getCount's 2 keeps positions to those two.
        arguments.putBoolean(Imagefragment.FOLDERS, position == 1);
        imagefragment.setArguments(arguments);
        return imagefragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
