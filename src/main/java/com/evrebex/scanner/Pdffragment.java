/*
 * Lists the PDF files in a Pdf folder under the app-named directory on external storage, newest
 * first, and lets the user open, share or delete them. allPDF fills the ListView from that folder
 * when the view is created and again on every resume. A tap offers View or Share for one file. A
 * long press starts a multi-select action mode that collects the checked paths in selectedPaths,
 * and confirming delete passes them to deleteSelectedFiles, which removes the files, rescans
 * storage and recreates the activity.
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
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

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Pdffragment extends Fragment {
    /**
     * Current folder listing, replaced by each allPDF call and held by the adapter as the same
     * array, so a row position indexes straight into it.
     */
    File[] pdfFiles;
    ListView listView;
    Uri fileUri;
    /**
     * Chooser labels; their indices 0 and 1 are the two cases handled in the item-click switch.
     */
    final String[] actionOptions = {"View", "Share"};
    File selectedFile;
    /**
     * Path strings of the checked rows, as File.toString gives them; onDestroyActionMode replaces
     * this with a new empty list.
     */
    ArrayList<String>selectedPaths = new ArrayList<>();
    /**
     * Kept in step with selectedPaths only to build the action-mode title.
     */
    int selectedCount = 0;
    /**
     * Reused as the delete confirmation dialog rather than as a progress indicator.
     */
    private ProgressDialog progressDialog;
    /**
     * Written only by deleteSelectedFiles, one path at a time.
     */
    File currentFile;

    public Pdffragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pdffragment, container, false);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        listView = view.findViewById(R.id.pdflist);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // getItemAtPosition returns the adapter's getItem, which is the File at that index
                // of pdfFiles.
                selectedFile = (File) listView.getItemAtPosition(position);
                AlertDialog.Builder listChooser = new AlertDialog.Builder(getActivity());
                listChooser.setItems(actionOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0:
                                // fileUri is read only by the log call in allPDF.
                                fileUri = Uri.fromFile(selectedFile);
                                Intent intent = new Intent(getActivity(), Showpdf_activity.class);
                                // Showpdf_activity gets the file's path string under the key
                                // "PATH", not a URI.
                                intent.putExtra("PATH", selectedFile.toString());
                                startActivity(intent);
                                break;
                            case 1:
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.setType("application/pdf");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(selectedFile));
                                startActivity(Intent.createChooser(shareIntent, "Share it via"));
                                break;
                        }
                    }
                });
                listChooser.show();
            }
        });
        // In this mode a long press starts the action mode below, while a single tap still reaches
        // the click listener above.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
                // Row position maps straight to pdfFiles[position], so this relies on the adapter
                // showing the same array in the same order.
                if (listView.isItemChecked(position)) {
                    // Checking rows 0 and 2 adds both path strings and sets the title to "2item
                    // selected".
                    selectedCount++;
                    actionMode.setTitle(selectedCount + "item selected");
                    selectedPaths.add(String.valueOf(pdfFiles[position]));
                } else {
                    // Removes each entry equal to the unchecked row's path and decrements the
                    // count once per removal.
                    for (int j = 0; j < selectedPaths.size(); j++) {
                        if (selectedPaths.get(j).equals(pdfFiles[position].toString())) {
                            selectedPaths.remove(j);
                            selectedCount--;
                            actionMode.setTitle(selectedCount + "item selected");
                        }
                    }
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // dltmenu supplies the delete item handled in onActionItemClicked.
                actionMode.getMenuInflater().inflate(R.menu.dltmenu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // False tells the framework the menu was not changed after creation.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
                // Only the delete item is handled, and the method returns false for every item,
                // the delete case included.
                switch (menuItem.getItemId()) {
                    case R.id.delete:
                        try {
                            // Dismisses a confirmation dialog that is still showing before a new
                            // one replaces the field.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Shown with an empty title and message, then made non-cancellable and
                            // given a transparent background so that only the delete_dialog_box
                            // layout is visible.
                            progressDialog = ProgressDialog.show(getActivity(), "", "", true);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            progressDialog.setContentView(R.layout.delete_dialog_box);
                            // The view with id tvOk2 becomes the Yes button and the view with id
                            // tvOk becomes the No button.
                            final TextView tvOk = progressDialog.findViewById(R.id.tvOk2);
                            tvOk.setText(R.string.yes);
                            final TextView tvCancel = progressDialog.findViewById(R.id.tvOk);
                            tvCancel.setText(R.string.no);

                            ((TextView) progressDialog.findViewById(R.id.text)).setText(R.string.delete);
                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    progressDialog.dismiss();
                                    // Deletion runs before finish, because finishing the action
                                    // mode calls onDestroyActionMode, which empties selectedPaths.
                                    deleteSelectedFiles();
                                    actionMode.finish();
                                }
                            });
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    progressDialog.dismiss();
                                    actionMode.finish();
                                }
                            });
                        } catch (Exception e) {
                            // On any failure building the dialog, the trace is printed and the
                            // action mode stays open.
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Clears the selection whenever the mode ends, whether after Yes, after No or when
                // it is dismissed.
                selectedCount = 0;
                selectedPaths = new ArrayList<>();
            }
        });
        allPDF();
        return view;
    }

    /**
     * Reloads the list of PDFs and attaches a new adapter, an empty one when none is left; if the
     * folder is missing or listFiles returns null, the old adapter stays as it was.
     */
    public void allPDF () {
        File basedir = Environment.getExternalStorageDirectory();
        // If app_name resolved to "Scan", the folder would be <external storage root>/Scan/Pdf.
        File appdir = new File(basedir, getResources().getString(R.string.app_name) + "/Pdf");
        Log.d("saibaba", "allPDF: " + fileUri);
        if (appdir.exists()) {
            pdfFiles = appdir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // The suffix test is case-sensitive, so "a.pdf" is listed but "a.PDF" is not.
                    return !file.isDirectory() && file.getName().endsWith(".pdf");
                }
            });
            if (pdfFiles != null) {
                // An empty folder yields a zero-length array, so the list is shown empty rather
                // than left unchanged.
                listView.setAdapter(new Savedpdfadapter(getActivity(), pdfFiles));
                for (int i = 0; i < pdfFiles.length; i++) {
                    // The array holds only the PDFs; the adapter is rebuilt once for each of them.
                    if (!(pdfFiles[i].isDirectory()) && pdfFiles[i].getName().endsWith(".pdf")) {
                        Savedpdfadapter adapter = new Savedpdfadapter(getActivity(), pdfFiles);
                        listView.setAdapter(adapter);

                    }
                }
                // Newest files first
                Arrays.sort(pdfFiles, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByDate((File) o1, (File) o2);
                    }

                    public int compareByDate(File left, File right) {

                        if (left.lastModified() > right.lastModified()) {
                            return -1;
                        }
                        if (left.lastModified() < right.lastModified()) {
                            return 1;
                        }

                        return 0;
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        // Reloading on each resume picks up PDFs added or removed while the fragment was hidden.
        allPDF();
        super.onResume();
    }

    /**
     * Shows one row per File, with its name and a fixed PDF icon.
     */
    public class Savedpdfadapter extends BaseAdapter {
        Context context;
        File[] files;
        ImageView iconView;
        TextView nameView;

        public Savedpdfadapter(Context context, File[] files) {
            this.context = context;
            this.files = files;

        }


        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int position) {
            return this.files[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell the rows apart.
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.pdflist_layout, null);
            }

            // nameView and iconView are fields that are overwritten on every call, so they hold
            // the views of the last row bound.
            nameView = convertView.findViewById(R.id.pdfname);
            nameView.setText(files[position].getName());
            iconView = convertView.findViewById(R.id.pdf);
            iconView.setImageResource(R.drawable.pdf);


            return convertView;
        }

    }


    public void deleteSelectedFiles () {
        // Paths whose files no longer exist are skipped without a message.
        for (int i = 0; i < selectedPaths.size(); i++) {
            currentFile = new File(selectedPaths.get(i));
            if (currentFile.exists()) {
                if (currentFile.delete()) {
                    Toast.makeText(getActivity(), "Deleted Succesfully ", Toast.LENGTH_SHORT).show();
                    callBroadCast();
                    // Each successful deletion also recreates the host activity.
                    getActivity().recreate();
                } else {
                    Toast.makeText(getActivity(), "Filed To Delete", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void callBroadCast () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Log.e("-->", " >= 16");
            MediaScannerConnection.scanFile(getActivity(), new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } else {
            Log.e("-->", " < 16");
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }
}
