/*
 * Draws a centered "page X of N" footer on PDF pages. onChapter resets the page counter to 1, and
 * each onStartPage adds one. onEndPage skips pages whose counter is 1 and otherwise prints the
 * counter minus one, so the first page started after a chapter shows as page 1. The writer must
 * have an "art" box set, because the footer sits 18 units below its bottom edge.
 */
package org.quadarix.handwriting.render;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

public final class PageFooterPainter extends PdfPageEventHelper {

    /**
     * Static, so the last constructed painter sets N for every instance.
     */
    private static int pageCount = 0;

    private int currentPage;

    private Phrase[] labels = new Phrase[2];

    public PageFooterPainter(int count) {
        pageCount = count;
    }

    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        labels[0] = new Phrase("HandWriting");
    }

    @Override
    public void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title) {
        labels[1] = new Phrase(title.getContent());
        currentPage = 1;
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {
        currentPage += 1;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        Rectangle artBox = writer.getBoxSize("art");
        if (currentPage != 1) {
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                    new Phrase(String.format("page %d of %d", currentPage - 1, pageCount)),
                    (artBox.getLeft() + artBox.getRight()) / 2.0F, artBox.getBottom() - 18.0F, 0f);
        }

    }

}
