package org.quadarix.handwriting.render;

import com.a.a.a.ac;
import com.a.a.a.bf;
import com.a.a.a.cv;
import com.a.a.d_2;
import com.a.a.p;
import com.a.a.u;
import com.a.a.w;

public final class PageFooterPainter extends bf {

    /**
     * This is static, so all instances share it and the most recent constructor call sets it.
     */
    private static int pageCount = 0;

    private int currentPage;

    private p[] labels = new p[2];

    public PageFooterPainter(int count) {
        pageCount = count;
    }

    @Override
    public void a(cv cv, u mi) {
        labels[0] = new p("HandWriting");
    }

    @Override
    public void a(cv cv, u mi, float numberingX, d_2 imgHeading) {
        labels[1] = new p(imgHeading.q());
        currentPage = 1;
    }

    @Override
    public void b(cv cv, u mi) {
        currentPage += 1;
    }

    @Override
    public void c(cv cv, u mi) {
        w artBox = cv.b("art");
        // The footer prints currentPage - 1: with currentPage 3 and 10 pages it shows "page 2 of
        // 10". While currentPage is 1 it prints nothing.
        if (currentPage != 1) {
            ac.a(cv.f(), 1, new p(String.format("page %d of %d", currentPage - 1, pageCount)),
                    (artBox.U() + artBox.V()) / 2.0F, artBox.Y() - 18.0F);
        }

    }

}
