package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Base of every detail and row widget. A widget inflates getLayout() in createView and stores the
 * holder built by createWidgetViewHolder() as the view tag; setupView re-reads it. Sections and
 * adapters then run setupView, bindView and styleView in that order.
 */
public abstract class QMWidget {

    protected Context mContext;
    protected QMContext qmContext;
    protected QMStyleSheet mStyleSheet;
    protected View mView;
    protected int mVisibility = View.VISIBLE;

    protected QMWidgetActionListener mClickListener;
    private String mContentDescriptor;
    private boolean mShowMore = false;
    private boolean mEnabled = true;
    private int mBackgroundResource = 0;
    private WidgetBackgroundRoundedType mBackgroundType = WidgetBackgroundRoundedType.none;

    protected QMWidget() {
    }

    public QMWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet) {
        mContext = context;
        this.qmContext = qmContext;
        mStyleSheet = styleSheet;
    }

    protected abstract int getLayout();

    public abstract ViewHolder createWidgetViewHolder();

    public View createView(ViewGroup parent, LayoutInflater inflater) {
        mView = inflater.inflate(getLayout(), parent, false);
        ViewHolder holder = createWidgetViewHolder();
        if (holder != null) {
            holder.putParent(mView); // the cursor adapters bind the row through its holder's parent
        }
        mView.setTag(holder);
        return mView;
    }

    public View getView() {
        return mView;
    }

    /**
     * Makes the given view (a data-binding root, or the recycled row being bound) the widget's view.
     */
    protected void updateView(View view) {
        mView = view;
    }

    /**
     * For widgets inflated through data binding: the binding's root becomes the widget's view,
     * tagged with the widget's holder.
     */
    protected View createView(ViewDataBinding binding) {
        updateView(binding.getRoot());
        if (mContext == null) {
            mContext = mView.getContext();
        }
        ViewHolder holder = createWidgetViewHolder();
        if (holder != null) {
            holder.putParent(mView);
            mView.setTag(holder);
        }
        return mView;
    }

    /**
     * A null view keeps the view made by createView. Applies the visibility, background and click
     * action set before the view existed.
     */
    public void setupView(View view) {
        if (view != null) {
            mView = view;
        }
        if (mView == null) {
            return;
        }
        mView.setVisibility(mVisibility);
        if (!mEnabled) {
            applyEnabled(mView, false);
        }
        if (mBackgroundResource != 0) {
            mView.setBackgroundResource(mBackgroundResource);
        }
        bindWidgetActionListener();
    }

    public void styleView() {
    }

    public void bindView(View view) {
    }

    /**
     * Recycler rows bind through this; the default is the plain bind.
     */
    public void bindView(View view, QMRecyclerViewWidgetHolder holder) {
        bindView(view);
    }

    public void refresh() {
        if (mView != null) {
            bindView(mView);
            styleView();
        }
    }

    public QMContext getQMContext() {
        return qmContext;
    }

    public void setItemClick(final QMWidgetAction action) {
        if (action == null) {
            mClickListener = null;
            return;
        }
        mClickListener = new QMWidgetActionListener(mContext) {
            @Override
            public void onClick(View v) {
                try {
                    action.click(v, action.getActionObj());
                } catch (Exception e) {
                    QL.with(qmContext, QMWidget.this).e("Widget click action failed", e);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                try {
                    return action.longClick(v, action.getActionObj());
                } catch (Exception e) {
                    return false;
                }
            }
        };
        if (mView != null) {
            bindWidgetActionListener();
        }
    }

    public QMWidgetActionListener getOnClickListener() {
        return mClickListener;
    }

    /**
     * Wires the click action onto the widget's view; nothing happens without an action.
     */
    public void bindWidgetActionListener() {
        if (mView != null && mClickListener != null) {
            mView.setOnClickListener(mClickListener);
            mView.setOnLongClickListener(mClickListener);
        }
    }

    public void setVisible(int visibility) {
        mVisibility = visibility;
        if (mView != null) {
            mView.setVisibility(visibility);
        }
    }

    public boolean isVisible() {
        return mVisibility == View.VISIBLE;
    }

    /**
     * Enables or disables the widget's view and everything inside it (a disabled button ignores
     * taps and shows its disabled state).
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (mView != null) {
            applyEnabled(mView, enabled);
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    private static void applyEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public void setContentDescriptor(String contentDescriptor) {
        mContentDescriptor = contentDescriptor;
    }

    public String getContentDescriptor() {
        return mContentDescriptor;
    }

    public void bindContentDescriptor() {
        if (mView != null) {
            mView.setContentDescription(mContentDescriptor);
        }
    }

    public boolean isShowMore() {
        return mShowMore;
    }

    public void setShowMore(boolean showMore) {
        mShowMore = showMore;
    }

    /**
     * Flips show-more and asks the recycler list to rebind this widget.
     */
    protected View.OnClickListener getShowMoreOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowMore(!isShowMore());
                RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(QMWidget.this));
            }
        };
    }

    /**
     * Shows or hides the widget's content while its view stays in place.
     */
    protected void showSectionContent(boolean showSection) {
        if (mView != null) {
            mView.setVisibility(showSection ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackgroundResource(int resID) {
        mBackgroundResource = resID;
        if (mView != null) {
            mView.setBackgroundResource(resID);
        }
    }

    public void setBackgroundByType(WidgetBackgroundRoundedType type, boolean isInteractive) {
        mBackgroundType = type;
        if (mStyleSheet != null) {
            setBackgroundResource(mStyleSheet.getWidgetBackground(type, isInteractive));
        }
    }

    /**
     * The pressable (selector) background for this widget's corner type, for widgets that act on
     * a tap.
     */
    public int getActionBackgroundDrawableResource() {
        return mStyleSheet.getWidgetBackground(mBackgroundType, true);
    }

    public WidgetBackgroundRoundedType getWidgetBackgroundType() {
        return mBackgroundType;
    }
}
