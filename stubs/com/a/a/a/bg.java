package com.a.a.a;

import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: a base font.
 */
public class bg {
    final BaseFont font;

    private bg(BaseFont font) {
        this.font = font;
    }

    /** The standard Helvetica font. */
    public static bg c() throws IOException {
        return new bg(BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED));
    }
}
