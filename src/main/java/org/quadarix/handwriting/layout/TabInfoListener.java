/*
 * Receives the target tab's title, the tab count and the target index when a slide starts.
 */
package org.quadarix.handwriting.layout;

public interface TabInfoListener {

    public void onTabInfoChanged(String title, int total, int position);
    
}
