/*
 * Lists the PDFs found under external storage and lets the user act on them. onCreate sets up the
 * list and starts a background thread whose recursive scanPdfFiles hands each match to the main
 * thread, where pdfFiles is re-sorted and a new Savedpdfadapter is bound. A tap does one of two
 * things. When the launching intent carried a "text" extra, it extracts the file's text with iText
 * and passes it to Text_activity; otherwise it offers View and Share. Long-press multi-select
 * collects paths in selectedPaths, and confirming delete removes those files, asks the media
 * scanner to rescan storage and recreates the activity, which starts the scan over.
 */
package com.evrebex.scanner;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.scanlibrary.Helper.LocaleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PdfReader_activity extends AppCompatActivity {
    /**
     * Only checked against null: if it is present, a tap extracts text instead of showing the
     * View/Share menu.
     */
    String inputText;
    ListView listView;
    String extractedText;
    File selectedFile;
    private ProgressDialog progressDialog;
    /**
     * Kept in step with selectedPaths by the multi-choice listener and reset when the action mode
     * ends. It only feeds the mode title.
     */
    int selectedCount = 0;
    ArrayList<String> selectedPaths = new ArrayList();
    File fileToDelete;

    /**
     * The order matters: the dialog's click index 0 opens the viewer and 1 shares.
     */
    final String[] items = new String[]{"View", "Share"};

    /**
     * Changed only on the main thread. Each adapter is built on this same list, so sorting it
     * reorders the shown rows.
     */
    ArrayList<File> pdfFiles = new ArrayList<>();


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en "));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader_activity);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        inputText = getIntent().getStringExtra("text");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.abs_layout);
        AppCompatTextView textview = findViewById(R.id.tvTitle);
        textview.setText(R.string.PdfReader);

        listView = findViewById(R.id.pdflist);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (inputText != null) {
                    try {
                        // getItemAtPosition returns the adapter's File for that row.
                        selectedFile = (File) listView.getItemAtPosition(position);
                        PdfReader pdfReader = new PdfReader(selectedFile.getAbsolutePath());
                        int n = pdfReader.getNumberOfPages();
                        // PdfReader pages are 1-based, which is why i + 1 is used. Each page's
                        // text is appended in order, one line break after each.
                        extractedText = "";
                        for (int i = 0; i < n; i++) {

                            extractedText += PdfTextExtractor.getTextFromPage(pdfReader, i + 1).trim() + "\n";

                        }

                        // Pages with no text add only line breaks, so nothing else means nothing
                        // to show.
                        if (extractedText.trim().isEmpty()) {
                            Toast.makeText(PdfReader_activity.this, "No Text Found! Please Try With Other Document.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The text, a fixed "pdf" marker value and the file's path travel to
                            // Text_activity as extras.
                            Intent i = new Intent(PdfReader_activity.this, Text_activity.class);
                            i.putExtra("pdftext", extractedText);
                            i.putExtra("pdf", "done");
                            i.putExtra("path", selectedFile.getAbsolutePath());
                            startActivity(i);
                        }


                        // Closing happens after the other activity is started, whether or not text
                        // was found.
                        pdfReader.close();
                    } catch (Exception ex) {
                        // A file iText cannot open or parse shows the same message as a document
                        // with no text.
                        Toast.makeText(PdfReader_activity.this, "No Text Found! Please Try With Other Document.", Toast.LENGTH_SHORT).show();

                        ex.printStackTrace();
                    }

                } else {
                    selectedFile = (File) listView.getItemAtPosition(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(PdfReader_activity.this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:

                                    Uri path = Uri.fromFile(selectedFile);
                                    // The viewer receives the plain file path as a string under
                                    // "PATH".
                                    Intent i = new Intent(PdfReader_activity.this, Showpdf_activity.class);
                                    i.putExtra("PATH", selectedFile.toString());
                                    Log.d("inteeee", "onClick: " + path);
                                    startActivity(i);
                                    break;
                                case 1:
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    share.setType("application/pdf");
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(selectedFile));
                                    startActivity(Intent.createChooser(share, "Share it via"));
                                    break;
                            }
                        }
                    });
                    builder.show();
                }


            }

        });
        // A long press enters a contextual action mode where several rows can be checked; ordinary
        // taps still go to the click listener above.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The list's own checked state picks the branch. For example, checking rows 0 and
                // 2 gives a count of 2 and two paths, and unchecking row 0 removes its stored path
                // and drops the count to 1.
                if (listView.isItemChecked(position)) {
                    selectedCount++;
                    mode.setTitle(selectedCount + "item selected");

                    selectedPaths.add(String.valueOf(pdfFiles.get(position)));

                } else {
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (selectedPaths.get(i).equals(pdfFiles.get(position).toString())) {
                            selectedPaths.remove(i);
                            selectedCount--;
                            mode.setTitle(selectedCount + "item selected");
                        }
                    }
                }
            }

            @Override
            public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
                final MenuInflater inflater = mode.getMenuInflater();
                // Returning true starts the mode with the delete menu.
                inflater.inflate(R.menu.dltmenu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        try {
                            // Dismissing any earlier dialog first keeps one on screen and leaves
                            // progressDialog pointing at the visible one.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // The ProgressDialog serves only as a window: its content is replaced
                            // by the delete layout, where tvOk2 becomes Yes and tvOk becomes No.
                            progressDialog = ProgressDialog.show(PdfReader_activity.this, "", "", true);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            progressDialog.setContentView(R.layout.delete_dialog_box);
                            TextView tvOk = progressDialog.findViewById(R.id.tvOk2);
                            tvOk.setText(R.string.yes);
                            TextView tvCancel = progressDialog.findViewById(R.id.tvOk);
                            tvCancel.setText(R.string.no);
                            TextView text = progressDialog.findViewById(R.id.text);
                            text.setText(R.string.delete);
                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deleting comes first because finishing the mode runs
                                    // onDestroyActionMode, which replaces selectedPaths with an
                                    // empty list.
                                    deleteSelectedFiles();
                                    mode.finish();

                                    progressDialog.dismiss();


                                }
                            });


                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    progressDialog.dismiss();
                                    mode.finish();
                                }

                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Returns false for every item, delete included.
                return false;
            }


            @Override
            public void onDestroyActionMode(ActionMode mode) {
                selectedCount = 0;
                // Starts a new, empty list so the next selection does not see old paths.
                selectedPaths = new ArrayList<>();
            }
        });
        // Walks the whole external storage tree recursively, on a background thread, collecting
        // files whose names end in ".pdf". The check is case-sensitive.
        final File f = Environment.getExternalStorageDirectory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanPdfFiles(f);
            }
        }).start();
    }

    /**
     * Adapter over the pdfFiles list that shows each file's name with a fixed PDF icon. getItem
     * returns the File itself, which the click listener casts back.
     */
    public class Savedpdfadapter extends BaseAdapter {
        Context context;
        ArrayList<File> files = new ArrayList<>();
        TextView textView;
        ImageView imageView;

        public Savedpdfadapter(Context context, ArrayList<File> files) {
            this.context = context;
            this.files = files;
        }

        @Override
        public int getCount() {
            return this.files.size();
        }

        @Override
        public Object getItem(int position) {
            return this.files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click and selection listeners work by position, not by
            // id.
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are inflated only when no recycled view is offered; a recycled row just has its
            // name and icon set again.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.pdflist_layout, null);


            }

            textView = convertView.findViewById(R.id.pdfname);
            textView.setText(files.get(position).getName());
            imageView = convertView.findViewById(R.id.pdf);
            imageView.setImageResource(R.drawable.pdf);
            return convertView;
        }
    }

    private void scanPdfFiles(File dir) {
        // A null directory, or one whose listFiles returns null because it cannot be read, is
        // skipped instead of failing the scan.
        if (dir != null && dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {

                    if (file.getName().endsWith(".pdf")) {
                        // The list and the adapter change on the main thread only.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Each found file triggers a full re-sort and a new adapter, so
                                // the list grows on screen while the scan runs.
                                pdfFiles.add(file);


                                Collections.sort(pdfFiles, new Comparator<Object>() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return this.compareFileNames((File) o1, (File) o2);
                                    }

                                    public int compareFileNames(File f1, File f2) {
                                        // Lower-casing makes the order ignore case: "b.pdf",
                                        // "A.pdf" and "c.pdf" sort to "A.pdf", "b.pdf", "c.pdf".
                                        return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
                                    }
                                });
                                Savedpdfadapter savedpdfadapter = new Savedpdfadapter(PdfReader_activity.this, pdfFiles);
                                listView.setAdapter(savedpdfadapter);
                            }
                        });

                    }
                } else {
                    // Anything that is not a plain file is descended into, so the recursion goes
                    // as deep as the directory tree.
                    scanPdfFiles(file);
                }
            }
        }
    }

    /**
     * Goes through each selected path and silently skips paths whose file no longer exists. Each
     * successful delete shows a toast, asks for a media rescan and calls recreate. The rebuilt
     * activity runs a fresh scan that no longer finds the deleted files.
     */
    public void deleteSelectedFiles() {
        for (int i = 0; i < selectedPaths.size(); i++) {
            fileToDelete =
                    new File(selectedPaths.get(i));
            if (fileToDelete.exists()) {
                if (fileToDelete.delete()) {

                    Toast.makeText(this, "Deleted Succesfully ", Toast.LENGTH_SHORT).show();
                    callBroadCast();
                    recreate();
                } else {
                    Toast.makeText(this, "Filed To Delete", Toast.LENGTH_SHORT).show();


                }
            }
        }
    }

    /**
     * Tells the system to re-index after a delete. On API 16 and up, the media scanner is asked to
     * scan the storage root with a callback that only logs; older versions get a media-mounted
     * broadcast for the same root.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this,
                    new String[]{Environment.getExternalStorageDirectory().toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } else {
            Log.e("-->", " < 14");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }
}
