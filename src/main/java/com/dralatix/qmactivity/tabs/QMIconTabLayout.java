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
     * Adapters without icons leave the field unchanged, so any earlier icon adapter is kept.
     */
    private void setIconPagerAdapter(@Nullable PagerAdapter viewPagerAdapter) {
        if (viewPagerAdapter != null && viewPagerAdapter instanceof QMIconPagerAdapter) {
            iconPagerAdapter = (QMIconPagerAdapter) viewPagerAdapter;
        }
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // The adapter is captured before super runs, because super adds the tabs and addTab needs
        // the icon source already set.
        if (viewPager != null) {
            setIconPagerAdapter(viewPager.getAdapter());
        }
        // The one-argument form always turns auto-refresh on, so tabs are rebuilt when the
        // adapter's data changes.
        super.setupWithViewPager(viewPager, true);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        if (viewPager != null) {
            setIconPagerAdapter(viewPager.getAdapter());
        }
        super.setupWithViewPager(viewPager, autoRefresh);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (iconPagerAdapter != null) {
            int iconResId = iconPagerAdapter.getIcon(position);
            // An icon id of 0 means no icon, so the tab stays text only.
            if (iconResId != 0) {
                tab.setIcon(iconResId);
            }
        }
    }
}
