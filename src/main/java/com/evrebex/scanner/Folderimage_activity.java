/*
 * Shows the files passed in the "array" extra as pages of a ViewPager through ViewPagerAdapter. It
 * opens at the index in the "pos" extra, which is 0 when that extra is absent.
 */
package com.evrebex.scanner;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

public class Folderimage_activity extends AppCompatActivity {
    ViewPager viewPager;
    File[] files;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folderimage_activity);
        // The extra must have been put as a File[]; the cast fails for any other Serializable.
        files = (File[])getIntent().getSerializableExtra("array");
        position = getIntent().getIntExtra("pos",0);

        viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this,files);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(position);

    }
}
