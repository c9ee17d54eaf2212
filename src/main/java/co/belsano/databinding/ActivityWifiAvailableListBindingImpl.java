/*
 * Locates activity_wifi_available_list's views and hands them to the base binding; no data is
 * bound. Its dirty-flag bookkeeping only serves ViewDataBinding: invalidateAll sets one bit,
 * hasPendingBindings reports it, and executeBindings clears it without touching any view.
 */
package co.belsano.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.belsano.R;

public class ActivityWifiAvailableListBindingImpl extends ActivityWifiAvailableListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers follow the layout rather than field order: guideline4 is slot 6, while
    // linearLayout2 is 4 and recyclerView is 5.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.guideline, 1);
    sViewsWithIds.put(R.id.guideline2, 2);
    sViewsWithIds.put(R.id.guideline3, 3);
    sViewsWithIds.put(R.id.linearLayout2, 4);
    sViewsWithIds.put(R.id.recyclerView, 5);
    sViewsWithIds.put(R.id.guideline4, 6);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public ActivityWifiAvailableListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 slots: the root at 0 plus the six identified views at 1 to 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityWifiAvailableListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (Guideline) bindings[1]
        , (Guideline) bindings[2]
        , (Guideline) bindings[3]
        , (Guideline) bindings[6]
        , (LinearLayout) bindings[4]
        , (RecyclerView) bindings[5]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the single 0x1 bit so one pass runs and clears it.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id and stores nothing; this layout has no variables to set.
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
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Taking and clearing the flags under the lock is the whole pass; there are no expressions
      // to evaluate.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
