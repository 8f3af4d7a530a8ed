package com.a.a;

import com.lowagie.text.Document;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: the document.
 */
public class u extends Document {

    /** The page size, the left and right margin, and the top and bottom margin. */
    public u(w pageSize, float marginX, float marginY) {
        super(pageSize, marginX, marginX, marginY, marginY);
    }

    public void a() {
        open();
    }

    public void b() {
        newPage();
    }

    public void c() {
        close();
    }

    public void a(a_2 image) {
        add(image.image);
    }
}
