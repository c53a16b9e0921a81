package com.dralatix.qmactivity.tabs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that sets each tab's icon from the pager adapter when that adapter also implements
 * QMIconPagerAdapter.
 */
public class QMIconTabLayout extends TabLayout {

    QMIconPagerAdapter iconPagerAdapter;

    private ViewPager iconViewPager;

    public QMIconTabLayout(Context context) {
        super(context);
    }

    public QMIconTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMIconTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adapters without icons clear the field, so no earlier icon adapter is kept.
     */
    private void setIconPagerAdapter(@Nullable PagerAdapter viewPagerAdapter) {
        if (viewPagerAdapter != null && viewPagerAdapter instanceof QMIconPagerAdapter) {
            iconPagerAdapter = (QMIconPagerAdapter) viewPagerAdapter;
        } else {
            iconPagerAdapter = null;
        }
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // The pager is kept before super runs, because super adds the tabs and addTab reads the
        // icons from the pager's current adapter, also after that adapter is replaced.
        iconViewPager = viewPager;
        // The one-argument form always turns auto-refresh on, so tabs are rebuilt when the
        // adapter's data changes.
        super.setupWithViewPager(viewPager, true);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        iconViewPager = viewPager;
        super.setupWithViewPager(viewPager, autoRefresh);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        setIconPagerAdapter(iconViewPager != null ? iconViewPager.getAdapter() : null);
        if (iconPagerAdapter != null) {
            int iconResId = iconPagerAdapter.getIcon(position);
            // An icon id of 0 means no icon, so the tab stays text only.
            if (iconResId != 0) {
                tab.setIcon(iconResId);
            }
        }
    }
}
