/*
 * Stand-in for the design library's AppBarLayout: a vertical LinearLayout that collapses to its
 * toolbar by hiding its other children, and expands by showing them again.
 */
package android.support.design.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toolbar;

public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        setLayoutTransition(animate ? new LayoutTransition() : null);
        for (int index = 0; index < getChildCount(); index++) {
            if (!(getChildAt(index) instanceof Toolbar)) {
                getChildAt(index).setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }
}
