package com.a.a;

import com.lowagie.text.PageSize;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: the page sizes.
 */
public final class k {
    public static final w a = new w(PageSize.A4);
}
