/*
 * Shows a screen with a custom action-bar title over a ViewPager linked to a TabLayout, and gives
 * the first two tabs the icons in tabIcons. The pages come from Fragmentadapterclass, and
 * setupWithViewPager rebuilds the tabs from that adapter, so the icons are set after that call. A
 * tab listener tints the selected icon white and the deselected one light grey, and each
 * deselection also starts an action mode on the pager.
 */
package com.evrebex.scanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.scanlibrary.Helper.LocaleHelper;

import java.io.Serializable;

public class Animate_activity extends AppCompatActivity implements Serializable{
    Fragmentadapterclass adapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Icons by tab position: entry 0 goes on the first tab and entry 1 on the second.
     */
    final int[] tabIcons = new int[] {
            R.drawable.ic_single,
            R.drawable.ic_multiple2
    };


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase,"en "));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animate_activity);
        // Only DISPLAY_SHOW_CUSTOM is set, so the standard title and home items are hidden and the
        // abs_layout view set next is shown in their place.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        AppCompatTextView titleView =  findViewById(R.id.tvTitle);
        titleView.setText(R.string.ScanImage);
                tabLayout = findViewById(R.id.tablayout);
                viewPager = findViewById(R.id.viewpager);

                //adding the tabs using addTab() method
                tabLayout.addTab(tabLayout.newTab().setText("tab1"));
                tabLayout.addTab(tabLayout.newTab().setText("tab2"));

               adapter = new Fragmentadapterclass(getSupportFragmentManager());
                viewPager.setAdapter(adapter);
                // setupWithViewPager removes the tabs added above and creates one tab per adapter
                // page, titled by the adapter's page titles, so the tab1 and tab2 texts do not
                // remain.
                tabLayout.setupWithViewPager(viewPager);

        // This must follow setupWithViewPager, which would otherwise discard these icons. The
        // adapter needs at least two pages, or getTabAt returns null here.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // SRC_IN keeps the icon's shape and replaces its colour, so the selected
                        // icon draws solid white.
                        tab.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                        tab.getIcon().setColorFilter(Color.parseColor("#FFEAE8E8"), PorterDuff.Mode.SRC_IN);

                        // onCreateActionMode returns false, so the framework cancels this mode as
                        // soon as it starts.
                        viewPager.startActionMode(new ActionMode.Callback() {

                            @Override
                            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                return false;
                            }

                            @Override
                            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                return false;
                            }

                            @Override
                            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                return false;
                            }

                            @Override
                            public void onDestroyActionMode(ActionMode mode) {

                            }
                        });
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

    }

            }
