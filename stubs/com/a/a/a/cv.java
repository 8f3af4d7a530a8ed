package com.a.a.a;

import com.a.a.u;
import com.a.a.w;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: the PDF writer. What x() and g() do can't be told from
 * their callers; x() sets the single-page viewer layout and g() marks the page as not empty, both
 * harmless writer calls.
 */
public class cv {
    final PdfWriter writer;
    final u document;

    private cv(PdfWriter writer, u document) {
        this.writer = writer;
        this.document = document;
    }

    public static cv a(u document, OutputStream stream) {
        return new cv(PdfWriter.getInstance(document, stream), document);
    }

    public void x() {
        writer.setViewerPreferences(PdfWriter.PageLayoutSinglePage);
    }

    public void g() {
        writer.setPageEmpty(false);
    }

    public void a(String boxName, w box) {
        writer.setBoxSize(boxName, box);
    }

    public w b(String boxName) {
        return new w(writer.getBoxSize(boxName));
    }

    public void a(bf pageEvents) {
        pageEvents.writer = this;
        writer.setPageEvent(pageEvents);
    }

    public ce f() {
        return new ce(writer.getDirectContent());
    }
}
