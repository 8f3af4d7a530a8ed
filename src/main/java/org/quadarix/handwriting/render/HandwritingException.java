/*
 * A checked exception, built with or without a detail message.
 */
package org.quadarix.handwriting.render;

public final class HandwritingException extends Exception {

    public HandwritingException() {
        super();
    }

    public HandwritingException(String message) {
        super(message);
    }

}
