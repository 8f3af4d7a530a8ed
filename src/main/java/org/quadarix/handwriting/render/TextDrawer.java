package org.quadarix.handwriting.render;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;

public final class TextDrawer {

    public static void drawText(String text, PdfWriter writer, float x, float y, int r, int g, int b,
            float fontSize)
            throws DocumentException, IOException {
        // x and y are passed to both setTextMatrix(x, y) and showTextAligned(..., text, x, y, 0). r, g
        // and b go to setRGBColorFill(r, g, b) unchanged.
        PdfContentByte directContent = writer.getDirectContent();
        directContent.saveState();
        BaseFont baseFont = BaseFont.createFont();
        directContent.beginText();
        directContent.setLineWidth(0.0F);
        directContent.setFontAndSize(baseFont, fontSize);
        directContent.setRGBColorFill(r, g, b);
        directContent.setTextMatrix(x, y);
        directContent.showTextAligned(Element.ALIGN_CENTER, text, x, y, 0f);
        directContent.endText();
        directContent.restoreState();
    }
}
