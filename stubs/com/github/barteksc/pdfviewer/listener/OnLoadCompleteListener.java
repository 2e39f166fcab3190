/*
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener (see PDFView).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
