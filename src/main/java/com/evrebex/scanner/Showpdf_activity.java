/*
 * Displays a PDF file, whose path arrives in the "PATH" extra, with the barteksc PDFView, and
 * offers printing and sharing of that same file from the menu. onCreate sets pdfFile once, and the
 * page-change callback, the share action and the print adapter all read it afterwards. Printing
 * goes through the system PrintManager, which calls the printAdapter field's onLayout and then
 * onWrite. onWrite streams the file's bytes unchanged to the print destination.
 */
package com.evrebex.scanner;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.scanlibrary.Helper.LocaleHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Showpdf_activity extends AppCompatActivity implements OnLoadCompleteListener,
        OnPageChangeListener {
    /**
     * The context as handed in, before LocaleHelper wraps it. onCreate fetches the PrintManager
     * from this unwrapped context.
     */
    private Context baseContext;
    File pdfFile;
    PrintManager printManager;
    PDFView pdfView;
    /**
     * Updated on each page change. It is still 0 when onCreate passes it to defaultPage, so the
     * viewer opens on the first page.
     */
    Integer currentPage=0;
    @Override
    protected void attachBaseContext(Context newBase) {
        this.baseContext = newBase;
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en "));
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpdf_activity);
        pdfView = findViewById(R.id.pdfView);
        printManager = (PrintManager)baseContext.getSystemService(Context.PRINT_SERVICE);
       // A missing "PATH" extra yields a null string, and the File constructor throws on null.
       pdfFile=new File(getIntent().getStringExtra("PATH"));
       String pdfFileName = pdfFile.getName();
        getSupportActionBar().setTitle(pdfFileName);
       pdfView.fromFile(pdfFile)
                .defaultPage(currentPage)
                .enableSwipe(true)
                .swipeHorizontal(false)
               .onPageChange(this)
                .enableAnnotationRendering(true)
               .onLoad(this)
               .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }
    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        this.currentPage = page;
        // Replaces the file-name title set in onCreate with the full path and a 1-based page
        // number, so page 0 of 12 shows as "<path> 1/ 12".
        setTitle(String.format("%s %s/ %s", pdfFile, page + 1, pageCount));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.pdf_menu, menu);
        MenuItem item = menu.findItem(R.id.edit);
        // The edit entry in pdf_menu is hidden on this screen, leaving print and share.
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);

    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
     switch (item.getItemId())
    {
        case R.id.print:
            String jobName = pdfFile.getAbsolutePath();

            // The job is named after the file path. Null attributes let the print framework start
            // from its defaults before it calls printAdapter.onLayout.
            printManager.print(jobName, printAdapter, null);
            return true;
        case R.id.share:
            Intent call = new Intent(Intent.ACTION_SEND);
            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            call.setType("application/pdf");
            call.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(pdfFile));
            startActivity(Intent.createChooser(call,"Share it via"));
            return true;
    }
     return super.onOptionsItemSelected(item);
    }

    //region PrintAdapter Class
    PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;
            try {
                input = new FileInputStream(pdfFile);
                output = new FileOutputStream(destination.getFileDescriptor());
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read reports the end of the file. pageRanges is
                // ignored, so the whole file is written whatever range was asked for.
                while ((length = input.read(buffer))>0){
                    output.write(buffer,0,length);
                }
                // If the copy fails, the print job gets onWriteFailed from the catches instead.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                callback.onWriteFailed(e1.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onWriteFailed(e.getMessage());
            }
            finally {
                try {
                    // If opening the input fails, input or output is still null here and is not
                    // closed.
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
            // A layout request that is already cancelled is reported as cancelled, and no document
            // info is produced.
            if(cancellationSignal.isCanceled()){
                layoutResultCallback.onLayoutCancelled();
                return;
            }
            // The builder leaves the page count unknown. Passing true marks the content as changed
            // on every call, so the framework asks for a fresh write after each change of
            // attributes.
            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("PDf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
            layoutResultCallback.onLayoutFinished(pdi,true);

        }
    };
}
