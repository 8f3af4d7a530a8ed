package org.quadarix.handwriting.render;

import com.a.a.a.bg;
import com.a.a.a.ce;
import com.a.a.a.cv;

import java.io.IOException;

public final class TextDrawer {

    public static void drawText(String text, cv contentByte, float x, float y, int r, int g, int b,
            float fontSize)
            throws com.a.a.e, IOException {
        // x and y are passed to both c(x, y) and a(text, x, y). r, g and b go to a(r, g, b)
        // unchanged.
        ce directContent = contentByte.f();
        directContent.B();
        bg baseFont = bg.c();
        directContent.z();
        directContent.c(0.0F);
        directContent.a(baseFont, fontSize);
        directContent.a(r, g, b);
        directContent.c(x, y);
        directContent.a(text, x, y);
        directContent.A();
        directContent.C();
    }
}
