package com.a.a;

import com.lowagie.text.DocumentException;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: the document exception.
 */
public class e extends DocumentException {
}
