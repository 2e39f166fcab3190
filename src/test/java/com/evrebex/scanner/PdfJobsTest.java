/*
 * Writes PDFs with iText under external storage and drives the screens that use them: the reader,
 * which lists every PDF on storage; PDF to text, with its history of saved PDFs; the text editor's
 * three save formats; and the viewer's share and print. The reader fills its list from a
 * background walk, so scanned polls the main looper until the list has as many rows as there are
 * .pdf files. Print is caught by a PrintManager shadow that keeps the adapter, which the test then
 * drives by hand through layout and write.
 */
package com.evrebex.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** The PDF reader, PDF to text, the text editor's saves and the PDF viewer. */
public class PdfJobsTest extends AppTest {

    /** Writes a PDF under external storage with one page per text; "" gives a page with no text. */
    static File pdf(String path, String... pages) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (String page : pages) {
            // newPage ends the current page only when it is not empty, and setPageEmpty(false)
            // marks each new page as used. With two texts, the first newPage has nothing to end;
            // the second ends page 1, and close ends page 2, so "" still yields its own page.
            document.newPage();
            writer.setPageEmpty(false);
            if (!page.isEmpty()) {
                document.add(new Paragraph(page));
            }
        }
        document.close();
        return file;
    }

    static void longPress(ListView list, int position) {
        View row = list.getChildAt(position);
        // The press lands at the row's centre in the list's coordinates, since the list hands the
        // events to its children itself.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The list waits a tap's time before it starts to wait for the long press.
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        // Holding for the long-press timeout after that fires the long click, which the tests use
        // to start selecting rows.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The reader's list, once its walk of storage in the background has listed every PDF there. */
    static ListView scanned(PdfReader_activity reader) throws Exception {
        ListView list = reader.findViewById(R.id.pdflist);
        try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            // Counts every path ending in .pdf, including files that are not real PDFs, so the
            // wait expects all of them listed.
            long pdfs = files.filter(path -> path.toString().endsWith(".pdf")).count();
            // Up to 1000 rounds of a real 10 ms sleep, about 10 seconds, let the background walk
            // run while the looper delivers its results; after that the list is returned as it is,
            // and the caller's assertions catch a shortfall.
            for (int wait = 0; list.getCount() < pdfs && wait < 1000; wait++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
        return list;
    }

    static PdfReader_activity openReader() throws Exception {
        click(start(), R.id.pdfreader);
        PdfReader_activity reader = next(PdfReader_activity.class);
        scanned(reader);
        return reader;
    }

    @Test
    public void readerListsEveryPdfAndViewsOrSharesOne() throws Exception {
        pdf("A.pdf", "a");
        File b = pdf("docs/b.pdf", "b");
        pdf("docs/deep/C.pdf", "c");
        new File(b.getParentFile(), "notes.txt").createNewFile();
        // Three PDFs at three depths, plus a text file that must not appear; the name order
        // ignores case, since ordinal order would put C.pdf before b.pdf.
        ListView list = openReader().findViewById(R.id.pdflist);
        assertEquals(List.of("A.pdf", "b.pdf", "C.pdf"), names(list));
        assertNotNull(withText(list, "b.pdf"));

        tap(list, 1);
        // The row's dialog offers view at 0 and share at 1; view passes the path as the PATH
        // extra.
        choose(0);
        assertEquals(b.toString(), opened(Showpdf_activity.class).getStringExtra("PATH"));
        tap(list, 1);
        choose(1);
        Intent share = shared();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals(Uri.fromFile(b), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void readerDeletesTheSelectedFilesOnlyOnYes() throws Exception {
        File a = pdf("A.pdf", "a");
        File b = pdf("docs/b.pdf", "b");
        pdf("docs/deep/C.pdf", "c");
        PdfReader_activity reader = openReader();
        ListView list = reader.findViewById(R.id.pdflist);
        // A long press on row 0 starts a selection, and a tap on row 1 adds to it, giving the
        // 2item selected text.
        longPress(list, 0);
        tap(list, 1);
        assertNotNull(withText(reader.getWindow().getDecorView(), "2item selected"));
        clickText(reader, "Delete");
        // tvOk declines, so both files stay; the second round uses tvOk2, and both are deleted.
        clickInDialog(R.id.tvOk);
        assertTrue(a.exists() && b.exists());

        longPress(list, 0);
        tap(list, 1);
        clickText(reader, "Delete");
        clickInDialog(R.id.tvOk2);
        assertFalse(a.exists() || b.exists());
        // The list is read from the newest resumed reader, after waiting again for its walk, since
        // it may be a fresh instance.
        assertEquals(List.of("C.pdf"), names(scanned(resumed(PdfReader_activity.class))));
    }

    static Pdftotext openPdfToText() {
        click(start(), R.id.pdftotext);
        return next(Pdftotext.class);
    }

    /** Opens the text of a PDF on storage in the editor, through PDF to text's chooser. */
    static Text_activity openText(int row) throws Exception {
        // R.id.multiple opens the reader as a chooser, where a tap on a row opens the editor with
        // that PDF's text instead of the view or share dialog.
        click(openPdfToText(), R.id.multiple);
        tap(scanned(next(PdfReader_activity.class)), row);
        return next(Text_activity.class);
    }

    @Test
    public void historyListsSavedPdfsNewestFirst() throws Exception {
        File old = pdf("Scanner/Pdf/old.pdf", "old");
        File recent = pdf("Scanner/Pdf/recent.pdf", "recent");
        File middle = pdf("Scanner/Pdf/middle.pdf", "middle");
        pdf("elsewhere.pdf", "elsewhere");
        // Modification times rise as old, middle, recent, which differs from the write order, so
        // the history has to sort by time rather than by name or creation.
        old.setLastModified(1_000_000_000_000L);
        middle.setLastModified(1_100_000_000_000L);
        recent.setLastModified(1_200_000_000_000L);
        Pdftotext screen = openPdfToText();
        ListView history = screen.findViewById(R.id.pdflist);
        // Only PDFs under Scanner/Pdf appear, newest first; elsewhere.pdf is left out.
        assertEquals(List.of("recent.pdf", "middle.pdf", "old.pdf"), names(history));

        tap(history, 1);
        choose(0);
        assertEquals(middle.toString(), opened(Showpdf_activity.class).getStringExtra("PATH"));
        // Here a long press goes straight to a Delete action for old.pdf, with no second tap.
        longPress(history, 2);
        clickText(screen, "Delete");
        clickInDialog(R.id.tvOk2);
        assertFalse(old.exists());
        assertEquals(List.of("recent.pdf", "middle.pdf"), names((ListView) resumed(Pdftotext.class).findViewById(R.id.pdflist)));

        // PDFs removed outside the app leave the list when the screen comes back.
        ActivityController<Pdftotext> again = Robolectric.buildActivity(Pdftotext.class).setup();
        recent.delete();
        middle.delete();
        // Pausing and resuming the kept instance reloads the list from storage, which is now
        // empty, since old.pdf was deleted earlier.
        again.pause().resume();
        assertEquals(0, ((ListView) again.get().findViewById(R.id.pdflist)).getCount());
    }

    @Test
    public void pdfToTextOpensTheTextOfEveryPage() throws Exception {
        pdf("two.pdf", "First page", "Second page");
        Text_activity editor = openText(0);
        // Each page's text ends with a newline and comes in page order.
        assertEquals("First page\nSecond page\n", ((EditText) editor.findViewById(R.id.textbox)).getText().toString());
    }

    @Test
    public void pdfToTextRefusesPdfsWithoutText() throws Exception {
        // Two pages without text and a .pdf file that holds no PDF must both give the same toast
        // and start nothing.
        pdf("blank.pdf", "", "");
        Files.write(new File(Environment.getExternalStorageDirectory(), "broken.pdf").toPath(), "no pdf".getBytes());
        click(openPdfToText(), R.id.multiple);
        ListView list = scanned(next(PdfReader_activity.class));
        // Rows 0 and 1 are the two files in whatever order the list shows them; the toast and
        // start queue are reset for each row, so each check sees only that tap.
        for (int row = 0; row < 2; row++) {
            ShadowToast.reset();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            tap(list, row);
            assertEquals("No Text Found! Please Try With Other Document.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void editorSavesTheTextAsTxtPdfAndDoc() throws Exception {
        pdf("note.pdf", "Some words");
        // Each format needs its own editor because saving finishes it; the pdf button opens the
        // format dialog, and the format id is clicked inside it.
        for (int format : new int[]{R.id.text, R.id.pdf, R.id.word}) {
            Text_activity editor = openText(0);
            ((EditText) editor.findViewById(R.id.textbox)).setText("Edited words");
            click(editor, R.id.pdf);
            clickInDialog(format);
            assertTrue(editor.isFinishing());
        }
        // Each format goes to its own Scanner folder with a prefix and extension; txt and doc hold
        // the edited text as raw bytes, and the PDF holds it as page text.
        File text = only("Scanner/Text");
        assertTrue(text.getName().matches("TXT.*\\.txt"));
        assertEquals("Edited words", new String(Files.readAllBytes(text.toPath())));
        File doc = only("Scanner/DOC");
        assertTrue(doc.getName().matches("Doc_.*\\.doc"));
        assertEquals("Edited words", new String(Files.readAllBytes(doc.toPath())));
        File saved = only("Scanner/Pdf");
        assertTrue(saved.getName().matches("PDF_.*\\.pdf"));
        assertEquals("Edited words", PdfTextExtractor.getTextFromPage(new PdfReader(saved.getPath()), 1));
        // The saved PDF is also the only entry in PDF to text's history.
        assertEquals(List.of(saved.getName()), names((ListView) openPdfToText().findViewById(R.id.pdflist)));
    }

    /** The print service: it keeps the adapter that the app hands it. */
    @Implements(PrintManager.class)
    public static class ShadowPrintService {
        /**
         * Static, so the test can reach the adapter without the shadow instance that Robolectric
         * creates.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowPrintService.class)
    public void viewerShowsThePageCountPrintsAndShares() throws Exception {
        File two = pdf("two.pdf", "First page", "Second page");
        tap((ListView) openReader().findViewById(R.id.pdflist), 0);
        choose(0);
        Showpdf_activity viewer = next(Showpdf_activity.class);
        // The action bar shows the file name, while the activity title holds the path with the
        // current and total page, 1/ 2 for this two-page file.
        assertEquals("two.pdf", viewer.getSupportActionBar().getTitle().toString());
        assertEquals(two + " 1/ 2", viewer.getTitle().toString());
        // The viewer offers no Edit action.
        assertNull(withText(viewer.getWindow().getDecorView(), "Edit"));
        clickText(viewer, "Share");
        assertEquals(Uri.fromFile(two), shared().getParcelableExtra(Intent.EXTRA_STREAM));

        clickText(viewer, "Print");
        final PrintDocumentInfo[] layout = new PrintDocumentInfo[1];
        // Layout is run before write, the order the print framework uses, with no old attributes
        // and empty metadata; a non-null info shows that the adapter reported its document.
        ShadowPrintService.adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        layout[0] = info;
                    }
                }, new Bundle());
        assertNotNull(layout[0]);
        // The adapter writes into a new file beside the PDF, opened read-write and created if
        // absent.
        File copy = new File(two.getParent(), "printed");
        final PageRange[][] written = new PageRange[1][];
        final boolean[] failed = {false};
        PrintDocumentAdapter.WriteResultCallback result = new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                written[0] = pages;
            }

            @Override
            public void onWriteFailed(CharSequence error) {
                failed[0] = true;
            }
        };
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
        ShadowPrintService.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(), result);
        // All pages are reported written, and the copy matches the source byte for byte.
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(copy.toPath()));

        // A file gone before printing fails the job.
        two.delete();
        // Reuses the same destination; only the failure flag is checked, since written keeps its
        // value from the first write.
        ShadowPrintService.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(), result);
        assertTrue(failed[0]);
    }
}
