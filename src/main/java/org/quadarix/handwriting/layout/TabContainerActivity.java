package org.quadarix.handwriting.layout;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.quadarix.activities.CommonActivity;
import org.quadarix.handwriting.log.Logger;

public class TabContainerActivity extends CommonActivity implements TabInfoListener {
    
    private static int maxTabs = 5;
    private static String[] dotIndicators = new String[maxTabs + 1];
    private TabContainer tabContainer;
    
    private Integer lastPosition = null;
    
    private Integer lastTotal = null;
    
    private Integer lastHighlight = null;
    
    private TextView indexView;
    
    private TextView titleView;
    
    /**
     * Pre-built dot strings for the tab indicator.
     */
    static {
        // Entry n holds n dots joined by single spaces, so entry 3 is ". . .". Dot k therefore
        // sits at character 2k.
        dotIndicators[0] = "";
        dotIndicators[1] = ".";
        if (maxTabs > 1) {
            for (int i = 2; i <= maxTabs; i++) {
                dotIndicators[i] = dotIndicators[i - 1] + " .";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from the subclass's onCreate with its own views; the tabs are added to the result.
     */
    protected final TabContainer createTabContainer(ViewAnimator animator, TextView titleView,
            TextView indexView, boolean circular) {
        this.titleView = titleView;
        this.indexView = indexView;
        tabContainer = new TabContainer(this, animator, this, circular);
        return tabContainer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TabContainer.release() runs checkThread, so this must run on the container's owner
        // thread.
        tabContainer.release();
        tabContainer = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tab currentTab = tabContainer.getCurrentTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tab currentTab = tabContainer.getCurrentTab();
    }

    @Override
    public final void onTabInfoChanged(String title, int total, int position) {
        // An empty title is only logged. It is still shown.
        if ((title == null) || (title.trim().length() == 0)) {
            Logger.error(TabContainerActivity.class.getSimpleName(),
                    "The title is null or empty!");
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        
        // The highlight is centred at maxTabs / 2 = 2 unless near an end. For example, with total
        // 10 and position 8: tabsAfter = 1 < 2, so highlight = 5 - (10 - 8) = 3. Position 0 gives
        // highlight 0.
        int dotCount = total > maxTabs ? maxTabs : total;
        int highlight = maxTabs / 2;
        int tabsAfter = total - position - 1;
        // Keep the highlight centered unless the position is near either end
        if (position < highlight || tabsAfter < highlight) {
            if (position >= highlight && tabsAfter < highlight) {
                highlight = dotCount - (total - position);
            } else {
                highlight = position;
            }
        }
        
        if (indexView != null) {
            if (total > 0) {
                // Zero-based position 2 of 10 shows "3/10".
                indexView.setText((position + 1) + "/" + total);
            } else {
                // Colours the single character at highlight * 2, which is one dot of the indicator
                // string.
                indexView.setText(dotIndicators[dotCount], TextView.BufferType.SPANNABLE);
                ((Spannable)indexView.getText()).setSpan(
                        new ForegroundColorSpan(Color.GREEN), 
                        highlight * 2, 
                        highlight * 2 + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

}
