/*
 * Shows a swipeable set of image files passed in by the starting Intent and lets the user share
 * the image on the current page, either as the image itself or as a new one-page PDF. onCreate
 * reads the File array and the start index from the Intent and binds them to the ViewPager. The
 * done menu item then opens a two-button dialog, and each button's handler reads the pager's
 * current item to pick the file. The progressDialog field is shared by the menu handler and both
 * click listeners, which dismiss it before acting.
 */
package com.evrebex.scanner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.scanlibrary.Helper.LocaleHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Showimage_activity extends AppCompatActivity {
    /**
     * Kept as a field so a second tap on done can dismiss the previous dialog before a new one is
     * shown.
     */
    private ProgressDialog progressDialog;
    ViewPager viewPager;
    File[] imageFiles;
    int startPosition;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper with the literal given here before any
        // resources are used, so the layouts and strings below resolve under that context's
        // configuration.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en "));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimage_activity);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.abs_layout);

        final AppCompatTextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.app_name);

        Intent intent = getIntent();
        // Expects a serialized File[] under "array". The same array backs both the adapter and the
        // share handlers, which index it with the pager position.
        imageFiles = (File[]) intent.getSerializableExtra("array");
        startPosition = getIntent().getIntExtra("pos", 0);
        viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(Showimage_activity.this, imageFiles);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, because a pager with no adapter has no pages and would not act
        // on the request. A missing "pos" extra opens the first page.
        viewPager.setCurrentItem(startPosition);




    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.effect_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done item does anything. Every item, matched or not, returns true, so none is
        // passed on to the superclass.
        if(item.getItemId() == R.id.done)
        {
            try {
                if(progressDialog!=null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // The empty title and message are replaced at once by the custom delete_dialog_box
                // layout, whose tvOk2, tvOk and text views are relabelled for the image/PDF
                // choice.
                progressDialog = ProgressDialog.show(Showimage_activity.this, "", "", true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(true);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.delete_dialog_box);
                TextView tvOk2 = progressDialog.findViewById(R.id.tvOk2);
                tvOk2.setText(R.string.image);
                TextView tvOk = progressDialog.findViewById(R.id.tvOk);
                tvOk.setText(R.string.PDF);
                ((TextView)progressDialog.findViewById(R.id.text)).setText(R.string.share);
                tvOk2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.dismiss();
                        // Read at click time, so the image shared is the one on screen when the
                        // button is tapped, not the one shown when the dialog opened.
                        int pos=viewPager.getCurrentItem();
                        // A file:// Uri, as every other share in the app sends.
                        Uri uri= Uri.fromFile(imageFiles[pos]);
                        Intent call = new Intent(Intent.ACTION_SEND);
                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        call.putExtra(Intent.EXTRA_STREAM,uri);
                        call.setType("image/jpg");
                        startActivity(Intent.createChooser(call,"Share it via"));
                    }
                });

                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.dismiss();
                        int pos=viewPager.getCurrentItem();
                        // Uri.parse on a bare path gives a Uri with no scheme whose string form is
                        // that same path. It is used only below, through String.valueOf, to give
                        // iText the image location.
                        Uri uri= Uri.parse(imageFiles[pos].getAbsolutePath());
                        Intent call = new Intent(Intent.ACTION_SEND);
                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        call.setType("application/pdf");
                        Document document = new Document();
                        // Output goes to a dot-prefixed .Pdf folder under the app-name directory
                        // on external storage, apart from the /Pdf folder that Text_activity saves
                        // into. mkdirs creates both levels when they are missing.
                        File pdfFolder = Environment.getExternalStorageDirectory();
                        pdfFolder = new File(pdfFolder, getResources().getString(R.string.app_name) + "/.Pdf");
                        if (!pdfFolder.exists()) {
                            pdfFolder.mkdirs();
                        }
                        // Names resolve to the second, so two exports in the same second map to
                        // one file name, and the later FileOutputStream truncates the earlier
                        // file.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US);
                        Date now = new Date();
                        String date = simpleDateFormat.format(now);
                        File mainPdf = new File(pdfFolder, "PDF_" + date + ".pdf");
                        FileOutputStream fos = null;
                        try {
                            // If the file cannot be opened, the user is told and nothing is shared.
                            fos = new FileOutputStream(mainPdf);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(Showimage_activity.this, "PDF Not Created", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        // Stays false when the image cannot be read or added; the PDF then has no
                        // page, so it is neither closed as a document nor shared.
                        boolean added = false;
                        try {
                            // The writer must be attached before open(), and open() starts the
                            // page that the image is then added to.
                            PdfWriter.getInstance(document, bos);
                            document.open();
                            Image image = Image.getInstance(String.valueOf(uri));
                            // Scales the image so it fills the usable page width, as a percentage.
                            // A default Document is A4, 595 points wide with 36-point margins,
                            // which leaves 523. An image 1046 wide gives (523 / 1046) * 100 = 50,
                            // so it is drawn at half size, and its height is scaled by the same
                            // factor.
                            float scaler = ((document.getPageSize().getWidth() - document
                                    .leftMargin()
                                    - document.rightMargin()) / image.getWidth()) * 100;
                            image.scalePercent(scaler);
                            image.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
                            document.newPage();
                            document.add(image);
                            added = true;
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The buffered stream is flushed before the document is closed, then both
                        // streams are closed afterwards. Failures at either step are only logged,
                        // and the share goes ahead with whatever was written once the image is in.
                        try {
                            bos.flush();
                            fos.flush();
                        } catch (IOException e) {
                            Log.w("", "# Exception caz of flush : " + e);
                        }

                        if (added) {
                            document.close();
                        }

                        try {
                            bos.close();
                            fos.close();
                        } catch (IOException e) {
                            Log.w("", "# Exception caz of close : " + e);
                        }
                        if (!added) {
                            Toast.makeText(Showimage_activity.this, "PDF Not Created", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        call.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mainPdf.getAbsoluteFile()));
                        startActivity(Intent.createChooser(call,"Share it via"));

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return true;
    }
}
