/*
 * Concrete binding for the document row. It assigns a slot index to each view in the row that has
 * an id, then resolves the inflated tree into those slots. The views are cast to their widget
 * types and passed to the parent constructor. It declares no bindable variables and observes no
 * fields, so its dirty flag only records that a rebind was requested. executeBindings clears that
 * flag and updates no view.
 */
package com.dralatix.conference.documents;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference13.R;

public class QMDocumentBindingImpl extends QMDocumentBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slots 1 to 13 are for views with ids. Slot 0 is left for the root view, which becomes
   * widgetBackground.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.widgetSectionLayout, 1);
    sViewsWithIds.put(R.id.multiTextLayout, 2);
    sViewsWithIds.put(R.id.leftImage, 3);
    sViewsWithIds.put(R.id.textViewsLayout, 4);
    sViewsWithIds.put(R.id.multiTextRow1, 5);
    sViewsWithIds.put(R.id.multiTextRow2, 6);
    sViewsWithIds.put(R.id.multiTextRow3, 7);
    sViewsWithIds.put(R.id.multiTextRow4, 8);
    sViewsWithIds.put(R.id.multiTextRow5, 9);
    sViewsWithIds.put(R.id.rowRightAction, 10);
    sViewsWithIds.put(R.id.rightBadge, 11);
    sViewsWithIds.put(R.id.topRightImage, 12);
    sViewsWithIds.put(R.id.rightOverflowMenu, 13);
  }

  public QMDocumentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 slots: the root plus the 13 views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private QMDocumentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields because nothing is observed. Each cast index matches the slot set above;
    // for example, leftImage comes from slot 3 and rightBadge from slot 11.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[11]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.FrameLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.view.View) bindings[1]
        );
    // Clears the tag the layout left on the root so that setRootTag can store this binding there;
    // a later bind() on the same view then finds it.
    this.widgetBackground.setTag(null);
    setRootTag(root);
    // Sets the flag and schedules the first pass of executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit is enough because there are no variables or fields whose changes need to be
        // told apart.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Stays true from invalidateAll until executeBindings resets the flag to zero.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
        return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reads and clears the flag under the same lock as invalidateAll, so a request made during the
    // swap is not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
