/*
 * Pairs a tab's view with its title and attaches the view to the owning container; the view must
 * implement Tabable, or the cast in the constructor throws.
 */
package org.quadarix.handwriting.layout;

import android.view.View;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class Tab {
    private View view;

    private ConcurrentMap cache;

    private TabTag tag;

    private String title;

    private TabContainer container;

    Tab(TabContainer container, View view, String title) {
        this.container = container;
        this.view = view;
        this.title = title;
        cache = new ConcurrentHashMap();
        ((Tabable) view).setContainer(container);
    }

    public final View getView() {
        return view;
    }

    public final String getTitle() {
        return title;
    }
    
    /**
     * Detaches the view from the container and drops every reference, after which getView returns
     * null.
     */
    public final void release() {
        if (tag != null) {
            tag = null;
        }
        if (view != null) {
            ((Tabable) view).setContainer(null);
            view = null;
        }
        cache.clear();
        cache = null;
        container = null;
    }

}
