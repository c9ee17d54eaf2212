/*
 * Binds one installed-app row, made of an image, two texts, a switch and a clickable root layout,
 * from an item model and an actions listener. Each setter stores its value, sets a dirty bit and
 * requests a rebind. executeBindings later takes and clears those bits under the lock and writes
 * only the views the bits affect. A click on the root goes through the callback object built in
 * the constructor to _internalCallbackOnClick, which reads the listener and item current at click
 * time.
 */
package co.belsano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemInstalledAppBindingImpl extends ItemInstalledAppBinding implements co.belsano.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Both stay null because the layout has no included layouts and no views that are found by
        // id alone, so mapping finds all five views through their tags.
        sIncludes = null;
        sViewsWithIds = null;
    }

    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // runtime flag
    private long mDirtyFlags = -1L;

    public ItemInstalledAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of exactly 5 views, and the private constructor's casts
        // depend on that index order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemInstalledAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root layout, 1 the image, 2 the package text, 3 the app name and 4 the
        // switch. The 0 means no observable fields are watched, which is why onFieldChange never
        // accepts an id.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.appcompat.widget.SwitchCompat) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the tags that mapping used to find each view.
        this.imageView.setTag(null);
        this.itemInstalledApp.setTag(null);
        this.switchBlock.setTag(null);
        this.textAppName.setTag(null);
        this.textPackageName.setTag(null);
        // Links this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback1 = new co.belsano.generated.callback.OnClickListener(this, 1);
        // The first executeBindings then fills every view and attaches the click listener, which
        // only the full-refresh bit 0x4 triggers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough here, because 0x4 also satisfies the item check: 0x4 &
            // 0x6 = 0x4, which is nonzero.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so the caller can tell that this binding does not hold that
        // variable.
        if (3 == variableId) {
            setListener((co.belsano.player.ui.lock.InstalledAppActions) variable);
        }
        else if (7 == variableId) {
            setInstalledApp((co.belsano.player.ui.lock.InstalledAppViewModelItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable co.belsano.player.ui.lock.InstalledAppActions Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x1 alone rewrites no view, since 0x1 & 0x6 = 0 and 0x1 & 0x4 = 0. A new
            // listener takes effect anyway, because the click handler reads mListener when the
            // click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setInstalledApp(@Nullable co.belsano.player.ui.lock.InstalledAppViewModelItem InstalledApp) {
        this.mInstalledApp = InstalledApp;
        synchronized(this) {
            // 0x2 & 0x6 = 0x2, so the next pass rewrites the image, the texts and the switch.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every id, since no observable fields are registered.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared together under the lock, so a setter that runs during
        // binding marks a bit for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String installedAppSubtitle = null;
        boolean installedAppChecked = false;
        co.belsano.player.ui.lock.InstalledAppActions listener = mListener;
        java.lang.String installedAppTitle = null;
        co.belsano.player.ui.lock.InstalledAppViewModelItem installedApp = mInstalledApp;

        if ((dirtyFlags & 0x6L) != 0) {
            // With a null item the locals keep their defaults, so the texts get null and the
            // switch is unchecked rather than keeping an earlier row's values.
            if (installedApp != null) {
                // read installedApp.subtitle
                installedAppSubtitle = installedApp.getSubtitle();
                // read installedApp.checked
                installedAppChecked = installedApp.getChecked();
                // read installedApp.title
                installedAppTitle = installedApp.getTitle();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The image is chosen from the subtitle string, which also fills the package text
            // below.
            co.belsano.player.ui.lock.InstalledAppAdapterKt.setImageResource(this.imageView, installedAppSubtitle);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchBlock, installedAppChecked);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAppName, installedAppTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPackageName, installedAppSubtitle);
        }
        // The listener is attached only on a full refresh. mCallback1 is final and resolves its
        // targets at click time, so it never needs replacing.
        if ((dirtyFlags & 0x4L) != 0) {
            this.itemInstalledApp.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // localize variables for thread safety
        co.belsano.player.ui.lock.InstalledAppActions listener = mListener;
        co.belsano.player.ui.lock.InstalledAppViewModelItem installedApp = mInstalledApp;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        // A null listener makes the click do nothing. The item is passed as it is and may be null.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            listener.onClick(installedApp);
        }
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): installedApp
        flag 2 (0x4L): null
    flag mapping end*/
}
