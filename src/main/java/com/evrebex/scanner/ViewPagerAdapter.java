/*
 * Backs a ViewPager with one ImageView per file. instantiateItem decodes the file at a position
 * and adds the view to the pager, and destroyItem removes it. The view itself serves as the page
 * key that isViewFromObject compares.
 */
package com.evrebex.scanner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * One page per image file, each an ImageView showing the image decoded from that file.
 */
public class ViewPagerAdapter extends PagerAdapter {
    Context context;
    File[] files;

    public ViewPagerAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity compare is enough because instantiateItem returns the very view it
        // added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Decodes again on every instantiation, which happens when a page comes back into range
        // after destroyItem.
        imageView.setImageBitmap(BitmapFactory.decodeFile(files[position].getAbsolutePath()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
