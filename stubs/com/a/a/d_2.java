package com.a.a;

import com.lowagie.text.Paragraph;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: a paragraph.
 */
public class d_2 extends Paragraph {
    public d_2(Paragraph paragraph) {
        super(paragraph);
    }

    public String q() {
        return getContent();
    }
}
