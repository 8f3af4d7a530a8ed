package com.a.a.a;

import com.lowagie.text.pdf.PdfGState;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: a graphics state. What a() does can't be told from its
 * caller; it sets full fill opacity, a harmless call.
 */
public class ap extends PdfGState {
    public void a() {
        setFillOpacity(1f);
    }
}
