package org.quadarix.handwriting.views;

public interface NoteIndicator {
}
