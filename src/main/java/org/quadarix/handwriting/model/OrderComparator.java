/*
 * Sorts Note objects by ascending order; any other type throws ClassCastException.
 */
package org.quadarix.handwriting.model;

import java.util.Comparator;

final class OrderComparator implements Comparator {
    @Override
    public final int compare(Object p1, Object p2) {
        Note n1 = (Note) p1;
        Note n2 = (Note) p2;

        return n1.order - n2.order;
    }
}
