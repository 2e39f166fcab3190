/*
 * Walks external storage recursively for files ending in .jpg, .jpeg or .png and sorts them by
 * name, ignoring case. The list's rows are built from those files: either the files themselves, or
 * their parent folders without duplicates. onCreateView rebuilds imageFiles and rows each time.
 * The click listener later reads the same two lists, so a clicked position indexes the row the
 * adapter showed. A tap sends a File array and a start index to one of two pager screens.
 */
package com.evrebex.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the images on external storage, by name ignoring case: each image file, or with the
 * FOLDERS argument each folder that holds images. A tap pages through the images from the chosen
 * row.
 */
public class Imagefragment extends Fragment {
    static final String FOLDERS = "folders";
    /**
     * Every image found, in name order; folder mode filters it again on a tap, so this order is
     * also the order inside each folder's pager.
     */
    ArrayList<File> imageFiles;
    /**
     * The adapter is given this very list, so click positions index straight into it.
     */
    ArrayList<File> rows;
    ListView listView;

    public Imagefragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdffragment, container, false);
        final boolean folders = getArguments().getBoolean(FOLDERS);
        imageFiles = new ArrayList<>();
        rows = new ArrayList<>();
        scanImageFiles(Environment.getExternalStorageDirectory());
        Collections.sort(imageFiles, byName);
        for (File image : imageFiles) {
            // Example: with Pictures/A.jpg, Pictures/b.png and Camera/c.jpeg in folder mode, the
            // parents are Pictures, Pictures and Camera. The contains check drops the second
            // Pictures, giving Pictures and Camera before the sort below.
            File row = folders ? image.getParentFile() : image;
            if (!rows.contains(row)) {
                rows.add(row);
            }
        }
        // Folders are sorted again by their own names, because first appearance follows the image
        // names; the example above ends as Camera, Pictures.
        Collections.sort(rows, byName);
        listView = view.findViewById(R.id.pdflist);
        listView.setAdapter(new ArrayAdapter<File>(getActivity(), R.layout.pdflist_layout, R.id.pdfname, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.pdfname)).setText(getItem(position).getName());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                if (folders) {
                    ArrayList<File> folderImages = new ArrayList<>();
                    for (File image : imageFiles) {
                        // Parents are matched with File.equals, so an image belongs to a row only
                        // when its parent is that exact folder; images in subfolders of the row
                        // are left out.
                        if (image.getParentFile().equals(rows.get(position))) {
                            folderImages.add(image);
                        }
                    }
                    intent = new Intent(getActivity(), Folderimage_activity.class);
                    intent.putExtra("array", folderImages.toArray(new File[0]));
                    // The folder pager always opens on the folder's first image in name order.
                    intent.putExtra("pos", 0);
                } else {
                    intent = new Intent(getActivity(), Showimage_activity.class);
                    // Single-image mode passes every row, so the pager can move through all images
                    // starting at the tapped one.
                    intent.putExtra("array", rows.toArray(new File[0]));
                    intent.putExtra("pos", position);
                }
                startActivity(intent);
            }
        });
        return view;
    }

    private final Comparator<File> byName = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            return f1.getName().compareToIgnoreCase(f2.getName());
        }
    };

    private void scanImageFiles(File dir) {
        // listFiles returns null for a directory it cannot read, and that directory is then
        // skipped.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Lowercased so extensions match in any case, such as .JPG. Directories are tested
                // first, so a folder whose name ends in .jpg is descended into rather than listed.
                String name = file.getName().toLowerCase();
                if (file.isDirectory()) {
                    scanImageFiles(file);
                } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    imageFiles.add(file);
                }
            }
        }
    }
}
