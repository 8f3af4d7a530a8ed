package com.a.a;

import com.lowagie.text.Phrase;

/*
 * Stand-in for the obfuscated names of a PDF library (not available here), handing on to OpenPDF
 * (com.lowagie.text). Here: a phrase.
 */
public class p extends Phrase {
    public p(String text) {
        super(text);
    }
}
