package com.a.a.a;

import com.a.a.d_2;
import com.a.a.u;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: the page-event helper. OpenPDF's open, chapter, start
 * page and end page events reach a(cv, u), a(cv, u, float, d_2), b(cv, u) and c(cv, u), with the
 * writer and document the helper was registered with (cv.a(bf)).
 */
public class bf extends PdfPageEventHelper {
    cv writer;

    public void a(cv writer, u document) {
    }

    public void a(cv writer, u document, float position, d_2 title) {
    }

    public void b(cv writer, u document) {
    }

    public void c(cv writer, u document) {
    }

    @Override
    public void onOpenDocument(PdfWriter w, Document d) {
        a(writer, writer.document);
    }

    @Override
    public void onChapter(PdfWriter w, Document d, float position, Paragraph title) {
        a(writer, writer.document, position, new d_2(title));
    }

    @Override
    public void onStartPage(PdfWriter w, Document d) {
        b(writer, writer.document);
    }

    @Override
    public void onEndPage(PdfWriter w, Document d) {
        c(writer, writer.document);
    }
}
