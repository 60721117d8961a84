// Stand-in for io.karim:materialtabs (MaterialTabs), which no registry serves: a row of tabs for
// a ViewPager, one custom view per page; a tap shows that page, the current tab is selected.
package io.karim;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Unlike the library's scrolling strip, tabs here share the width equally without scrolling, and
 * the adapter must implement CustomTabProvider, where the library falls back to title tabs.
 */
public class MaterialTabs extends LinearLayout {

    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);
    }

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = ((CustomTabProvider) adapter).getCustomTabView(this, i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
    }
}
