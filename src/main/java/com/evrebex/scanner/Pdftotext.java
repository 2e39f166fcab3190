/*
 * Screen with a custom action bar title and a tab strip tied to a ViewPager that shows
 * Pdffragmentadapter's single page. Tapping the multiple layout opens PdfReader_activity with the
 * extra "text" set to "pdf".
 */
package com.evrebex.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

public class Pdftotext extends AppCompatActivity {
    private TabLayout tabLayout;

    private ViewPager viewPager;
    private Pdffragmentadapter pagerAdapter;
    private LinearLayout multipleLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdftotext);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        AppCompatTextView textView = findViewById(R.id.tvTitle);
        textView.setText(R.string.Pdftotext);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        // setupWithViewPager below removes this tab and rebuilds the strip from the adapter's
        // titles, so the visible tab reads "History".
        tabLayout.addTab(tabLayout.newTab().setText("tab1"));
        pagerAdapter = new Pdffragmentadapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        multipleLayout = findViewById(R.id.multiple);
        multipleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Pdftotext.this, PdfReader_activity.class);
                // PdfReader_activity receives the string "pdf" under the key "text".
                intent.putExtra("text","pdf");
                startActivity(intent);
            }
        });



    }



    }
