package com.a.a;

import com.lowagie.text.Rectangle;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: a rectangle.
 */
public class w extends Rectangle {

    public w(float llx, float lly, float urx, float ury) {
        super(llx, lly, urx, ury);
    }

    public w(Rectangle rect) {
        super(rect);
    }

    public float W() {
        return getWidth();
    }

    public float Z() {
        return getHeight();
    }

    public float U() {
        return getLeft();
    }

    public float V() {
        return getRight();
    }

    public float Y() {
        return getBottom();
    }
}
