package com.a.a.a;

import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfContentByte;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: the writer's content (PdfContentByte).
 */
public class ce {
    final PdfContentByte content;

    ce(PdfContentByte content) {
        this.content = content;
    }

    public void B() {
        content.saveState();
    }

    public void C() {
        content.restoreState();
    }

    public void a(ap state) {
        content.setGState(state);
    }

    /** Fill colour, for shapes and text. */
    public void a(int r, int g, int b) {
        content.setRGBColorFill(r, g, b);
    }

    public void c(float width) {
        content.setLineWidth(width);
    }

    public void c(float x, float y, float width, float height) {
        content.rectangle(x, y, width, height);
    }

    public void v() {
        content.fill();
    }

    public void t() {
        content.fill();
    }

    public void z() {
        content.beginText();
    }

    public void A() {
        content.endText();
    }

    public void a(bg font, float size) {
        content.setFontAndSize(font.font, size);
    }

    public void c(float x, float y) {
        content.setTextMatrix(x, y);
    }

    /** The text centred on x. */
    public void a(String text, float x, float y) {
        content.showTextAligned(Element.ALIGN_CENTER, text, x, y, 0f);
    }
}
