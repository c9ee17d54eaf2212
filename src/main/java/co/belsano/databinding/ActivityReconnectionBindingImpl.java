/*
 * Binds activity_reconnection's views and pushes the reconnectInfo string into
 * reconnectInfoTextView. setReconnectInfo and invalidateAll record work as bits in mDirtyFlags and
 * request a rebind; executeBindings later takes and clears those bits under the object lock and
 * sets the text only when a relevant bit was on.
 */
package co.belsano.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.belsano.BR;
import co.belsano.R;

public class ActivityReconnectionBindingImpl extends ActivityReconnectionBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Values are slots in the bindings array built by mapBindings; slot 0 is the root and slot 1
    // holds reconnectInfoTextView.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.reconnect_me_text_view, 2);
    sViewsWithIds.put(R.id.skip_button, 3);
    sViewsWithIds.put(R.id.connect_me_button, 4);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public ActivityReconnectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the size of the bindings array, slots 0 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityReconnectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[4]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (Button) bindings[3]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.reconnectInfoTextView.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass sets the text even if no variable was ever
    // assigned.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs the invalidate-all bit 0x2, which still passes the 0x3 test in
        // executeBindings.
        mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // Only the reconnectInfo id is accepted; any other id returns false and changes nothing.
    if (BR.reconnectInfo == variableId) {
      setReconnectInfo((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setReconnectInfo(@Nullable String ReconnectInfo) {
    this.mReconnectInfo = ReconnectInfo;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.reconnectInfo);
    super.requestRebind();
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
      mDirtyFlags = 0;
    }
    java.lang.String reconnectInfo = mReconnectInfo;
    // Example: after setReconnectInfo the flags are 0x1, and 0x1 & 0x3 is nonzero, so the text is
    // set; once a pass clears them to 0, nothing runs.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.reconnectInfoTextView, reconnectInfo);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): reconnectInfo
      flag 1 (0x2L): null
    flag mapping end*/
}
