/*
 * Stand-in for com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle (see PDFView): the page
 * scroll handle, which has nothing to scroll in the stand-in.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * A plain class that keeps nothing from the context, unlike the library's, which is a view placed
 * beside the pages.
 */
public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
