/*
 * Builds a small tree of images on external storage before each test, then reaches Scan Image
 * through the launcher. It checks the names on both tabs, the pager opened from a single image
 * with its image and PDF shares, and the pager opened from a folder. Native graphics mode makes
 * Bitmap compress and decode real, so each page's bitmap width tells which file it shows.
 */
package com.evrebex.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Scan Image's two tabs, the image pager with its shares, and the folder pager. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageJobsTest extends AppTest {
    /**
     * Set before each test; the folder test expects exactly these two as the images of the
     * Pictures folder.
     */
    File first;
    File second;

    /** Writes a red image, 20 pixels high and the given width wide, under external storage. */
    static File image(String path, int width, Bitmap.CompressFormat format) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates the folder first, since FileOutputStream does not create missing directories.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // All images are red and 20 pixels high, so only the width tells them apart later.
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    @Before
    public void images() throws Exception {
        // Widths 10, 20 and 30 let shownWidths name each file, and the names cover all three
        // accepted extensions.
        first = image("Pictures/A.jpg", 10, Bitmap.CompressFormat.JPEG);
        second = image("Pictures/b.png", 20, Bitmap.CompressFormat.PNG);
        image("Camera/c.jpeg", 30, Bitmap.CompressFormat.JPEG);
        // A non-image file in the same folder must not show up on either tab.
        new File(first.getParentFile(), "notes.txt").createNewFile();
    }

    static Animate_activity openScanImage() {
        click(start(), R.id.scanimage);
        return next(Animate_activity.class);
    }

    /** The list on a page of Scan Image: 0 single images, 1 folders. */
    static ListView page(Animate_activity screen, int page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // The two Imagefragments are told apart by their FOLDERS argument, not by their order
            // in the fragment manager.
            if (fragment.getArguments().getBoolean(Imagefragment.FOLDERS) == (page == 1)) {
                // Casts the fragment's root view directly, so the list is expected to be the root
                // of its layout.
                return (ListView) fragment.getView();
            }
        }
        return null;
    }

    /** The widths of the images that the pager's pages show. */
    static Set<Integer> shownWidths(ViewPager pager) {
        Set<Integer> widths = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only pages the pager has instantiated are children: the current one and those within
            // its offscreen limit, which is one page on each side by default.
            widths.add(((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap().getWidth());
        }
        return widths;
    }

    @Test
    public void scanImageListsImagesAndFoldersInTwoTabs() {
        Animate_activity screen = openScanImage();
        TabLayout tabs = screen.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertNotSame(tabs.getTabAt(0).getIcon().getConstantState(), tabs.getTabAt(1).getIcon().getConstantState());
        // Single images come in name order, and the folders come as Camera then Pictures, even
        // though Pictures holds the first images.
        assertEquals(List.of("A.jpg", "b.png", "c.jpeg"), names(page(screen, 0)));
        assertEquals(List.of("Camera", "Pictures"), names(page(screen, 1)));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, screen.viewPager.getCurrentItem());
        // After the switch the selected tab's icon is tinted white and the other tab's icon gets
        // the other colour, both in SRC_IN mode.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), tabs.getTabAt(1).getIcon().getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#FFEAE8E8"), PorterDuff.Mode.SRC_IN),
                tabs.getTabAt(0).getIcon().getColorFilter());
    }

    @Test
    public void imagePagerSharesTheShownImageAsImageOrPdf() throws Exception {
        // Row 1 is b.png, so the pager opens at position 1 with all three images in its array.
        tap(page(openScanImage(), 0), 1);
        Showimage_activity pager = next(Showimage_activity.class);
        ViewPager viewPager = pager.findViewById(R.id.viewpager);
        assertEquals(1, viewPager.getCurrentItem());
        // With the current page at 1, pages 0 and 2 are within range too, so all three widths
        // appear.
        assertEquals(Set.of(10, 20, 30), shownWidths(viewPager));

        clickText(pager, "Done");
        // tvOk2 in the Done dialog shares the current page's file, b.png, as a stream.
        clickInDialog(R.id.tvOk2);
        Intent share = shared();
        assertEquals("image/jpg", share.getType());
        assertEquals(Uri.fromFile(second), share.getParcelableExtra(Intent.EXTRA_STREAM));

        clickText(pager, "Done");
        // tvOk instead builds a PDF, which must be the only file in Scanner/.Pdf and is the one
        // shared.
        clickInDialog(R.id.tvOk);
        File pdf = only("Scanner/.Pdf");
        share = shared();
        assertEquals("application/pdf", share.getType());
        assertEquals(Uri.fromFile(pdf), share.getParcelableExtra(Intent.EXTRA_STREAM));
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        // A one-element array, so the anonymous listener can count into it.
        final int[] images = {0};
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            @Override
            public void renderImage(ImageRenderInfo info) {
                images[0]++;
            }

            @Override
            public void beginTextBlock() {
            }

            @Override
            public void renderText(TextRenderInfo info) {
            }

            @Override
            public void endTextBlock() {
            }
        });
        // The single page holds exactly one image, the one the pager showed.
        assertEquals(1, images[0]);

        // A file where the folder goes: no PDF can be made, so none is shared.
        pdf.delete();
        // The PDF must be deleted first, because File.delete removes a folder only when it is
        // empty.
        pdf.getParentFile().delete();
        pdf.getParentFile().createNewFile();
        // Clears earlier starts, so the null check below sees only what this last Done might
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(pager, "Done");
        clickInDialog(R.id.tvOk);
        assertEquals("PDF Not Created", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void folderPagerPagesThroughTheFolderFromItsFirstImage() {
        // Folder row 1 is Pictures after sorting; it holds A.jpg and b.png, but not c.jpeg, which
        // is in Camera.
        tap(page(openScanImage(), 1), 1);
        Folderimage_activity pager = next(Folderimage_activity.class);
        // The extra arrives as a File array in name order.
        assertArrayEquals(new File[]{first, second}, (File[]) pager.getIntent().getSerializableExtra("array"));
        ViewPager viewPager = pager.findViewById(R.id.viewpager);
        assertEquals(0, viewPager.getCurrentItem());
        // Only the two Pictures images are paged, with widths 10 and 20.
        assertEquals(Set.of(10, 20), shownWidths(viewPager));
    }
}
