/*
 * Shows editable text taken from the starting Intent and saves it as a plain text file, a
 * one-paragraph PDF or a .doc file on external storage. The pdf button opens a three-choice
 * dialog, and each choice dismisses it and calls savePdf, saveText or saveDocs. All three work the
 * same way: create an app-name subfolder, name the file after the current time to the second,
 * write the text box contents and finish the activity on success.
 */
package com.evrebex.scanner;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.scanlibrary.Helper.LocaleHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Text_activity extends AppCompatActivity {
    EditText textBox;
    LinearLayout pdfButton;
    String pdfExtra;
    String editExtra;
    /**
     * Kept as a field so a repeated tap on the pdf button can dismiss the previous dialog first.
     */
    private ProgressDialog saveDialog;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en "));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.abs_layout);
        final AppCompatTextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.app_name);
        textBox = findViewById(R.id.textbox);
        pdfExtra = getIntent().getStringExtra("pdf");
        editExtra=getIntent().getStringExtra("edit");
        // Extras are checked in order: if "edit" is set, "newtext" is shown; else if "pdf" is set,
        // "pdftext" is shown; else "text". Only whether "edit" and "pdf" are present matters, not
        // their values. A missing text extra leaves the box empty.
        if(editExtra!=null)
        {
            String newtext = getIntent().getStringExtra("newtext");
            textBox.setText(newtext);
        }
        else
        {
            if(pdfExtra!=null)
            {
                String pdfText=getIntent().getStringExtra("pdftext");
                textBox.setText(pdfText);
            }
            else
            {
                String extra=getIntent().getStringExtra("text");
                textBox.setText(extra);
            }
        }
        textBox.setMovementMethod(new ScrollingMovementMethod());
        pdfButton = findViewById(R.id.pdf);
        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (saveDialog != null) {
                        if (saveDialog.isShowing()) {
                            saveDialog.dismiss();
                        }
                    }
                    saveDialog = ProgressDialog.show(Text_activity.this, "", "", true);
                    saveDialog.setCanceledOnTouchOutside(false);
                    // Back dismisses the dialog, but taps outside it do not.
                    saveDialog.setCancelable(true);
                    saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    saveDialog.setContentView(R.layout.savelayout);
                    // These views exist only after setContentView loads savelayout. The relabelled
                    // text, pdf and word entries become the three save choices.
                    TextView text = saveDialog.findViewById(R.id.text);
                    text.setText(R.string.text);
                    TextView pdf = saveDialog.findViewById(R.id.pdf);
                    pdf.setText(R.string.PDF);
                    TextView doc = saveDialog.findViewById(R.id.word);
                    doc.setText(R.string.word);
                    final TextView dialogText = saveDialog.findViewById(R.id.tvDialogText);
                    dialogText.setText(R.string.doc);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveDialog.dismiss();
                            saveText();
                        }
                    });
                    pdf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Like the other two options, the dialog goes before saving. savePdf
                            // finishes the activity on success.
                            saveDialog.dismiss();
                            savePdf();
                        }
                    });
                    doc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveDialog.dismiss();
                            saveDocs();

                        }
                    });
                } catch (Exception e) {
                    // Errors while building the dialog are only printed, and nothing is saved.
                    e.printStackTrace();
                }
            }
        });
    }
    public void savePdf()
    {
        try {
            Document document = new Document();
            File pdfFolder = Environment.getExternalStorageDirectory();
            // Saves under the app-name /Pdf folder. The result of mkdirs is not checked, so a
            // folder that cannot be made shows up as the FileNotFoundException below.
            pdfFolder = new File(pdfFolder, getResources().getString(R.string.app_name) + "/Pdf");
            if (!pdfFolder.exists()) {
                pdfFolder.mkdirs();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US);
            Date date=new Date();
            String pdfDate=format.format(date);
            File pdfFile=new File(pdfFolder,"PDF_"+pdfDate+".pdf");
            PdfWriter.getInstance(document,new FileOutputStream(pdfFile));
            document.open();
            String text=textBox.getText().toString();
            // The whole text goes into a single Paragraph, which iText flows across as many pages
            // as it needs.
            Paragraph paragraph=new Paragraph(text);
            document.add(paragraph);
            // Only a save that succeeds reaches the toast and finish. On an error, the exception
            // is printed, the user is told and the screen stays open.
            document.close();
            Toast.makeText(getApplicationContext(),"Document Save",Toast.LENGTH_SHORT).show();
            // Called from a click on the main thread, runOnUiThread runs finish() at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    finish();
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this,"Document Not Saved",Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(this,"Document Not Saved",Toast.LENGTH_SHORT).show();
        }
    }
    public void saveText()
    {
        try {
            File textFolder = Environment.getExternalStorageDirectory();
            textFolder = new File(textFolder, getResources().getString(R.string.app_name) + "/Text");
            if (!textFolder.exists()) {
                textFolder.mkdirs();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US);
            Date date=new Date();
            String textDate=format.format(date);
            // The name is TXT followed by the time, with no separator. A second save in the same
            // second overwrites the first, because FileWriter truncates the file.
            File textFile=new File(textFolder,"TXT"+textDate+".txt");
            // FileWriter encodes with the platform default charset.
            FileWriter fileWriter=new FileWriter(textFile);
            fileWriter.append(textBox.getText().toString());
            fileWriter.flush();
            fileWriter.close();
            Toast.makeText(this,"Document Save",Toast.LENGTH_SHORT).show();
            runOnUiThread(new Runnable() {
                public void run() {
                    finish();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this,"Document Not Saved",Toast.LENGTH_SHORT).show();
        }

    }
    public void saveDocs()
    {
        try {
            File docFolder = Environment.getExternalStorageDirectory();
            docFolder = new File(docFolder, getResources().getString(R.string.app_name) + "/DOC");
            if (!docFolder.exists()) {
                docFolder.mkdirs();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US);
            Date date=new Date();
            String docDate=format.format(date);
            // Despite the .doc extension, the content is the raw text written exactly as in
            // saveText, with no Word formatting.
            File docFile=new File(docFolder,"Doc_"+docDate+".doc");
            FileWriter fileWriter=new FileWriter(docFile);
            fileWriter.append(textBox.getText().toString());
            fileWriter.flush();
            fileWriter.close();
            Toast.makeText(this,"Document Saved",Toast.LENGTH_SHORT).show();
            runOnUiThread(new Runnable() {
                public void run() {
                    finish();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this,"Document Not Saved",Toast.LENGTH_SHORT).show();
        }
    }
}
