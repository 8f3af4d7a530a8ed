package com.a.a.a;

import com.a.a.p;
import com.lowagie.text.pdf.ColumnText;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: column text, for one aligned line.
 */
public final class ac {
    public static void a(ce canvas, int alignment, p phrase, float x, float y) {
        ColumnText.showTextAligned(canvas.content, alignment, phrase, x, y, 0f);
    }
}
