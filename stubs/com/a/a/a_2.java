package com.a.a;

import com.lowagie.text.Image;

import java.io.IOException;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: an image.
 */
public class a_2 {
    final Image image;

    private a_2(Image image) {
        this.image = image;
    }

    public static a_2 a(String path) throws IOException {
        return new a_2(Image.getInstance(path));
    }

    /** Fits the image into the A4 page inside 54 pt margins, as PdfExportTask sets them. */
    public void q() {
        image.scaleToFit(k.a.W() - 108f, k.a.Z() - 108f);
    }

    /** OpenPDF's Image alignment bits: 9 = UNDERLYING | MIDDLE, 5 = TEXTWRAP | MIDDLE. */
    public void a(int alignment) {
        image.setAlignment(alignment);
    }
}
