/*
 * Fills a Wi-Fi row from an AvailableWifiViewModelItem: signal level, connection status,
 * capabilities text and SSID. It also passes row clicks to an AvailableWifiActions listener. The
 * setters set dirty bit 0x1 (listener) or 0x2 (item), and invalidateAll sets 0x4. executeBindings
 * rewrites the four views when the item bit or the invalidate bit is set. It attaches the click
 * listener only on an invalidate pass. The click handler reads mListener and mAvailableWifi when
 * the click happens, so swapping either one takes effect without waiting for a rebind.
 */
package co.belsano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemAvailableNetworkBindingImpl extends ItemAvailableNetworkBinding implements co.belsano.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, every view, including the root, is found through its binding tag. The tag is
     * cleared once it has been read.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * The capabilities text has no public field in the superclass, so it is held here.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * The row's single click listener. It is built with this binding as its Listener and source id
     * 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ItemAvailableNetworkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 5 covers slots 0 to 4: the root, the SSID text, the capabilities text,
        // the state image and the signal image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemAvailableNetworkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order: the signal image in slot 4, the state image in
        // slot 3, the root in slot 0 and the SSID in slot 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.imageViewSignal.setTag(null);
        this.imageViewState.setTag(null);
        this.itemAvailableNetwork.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.ssidTextView.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, so the first pass attaches a non-null listener.
        mCallback2 = new co.belsano.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both the 0x6 and 0x4 masks, so an invalidate pass rewrites
                // every view and reattaches the click listener.
                mDirtyFlags = 0x4L;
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
        // Id 3 goes to the listener and id 5 to the item. Any other id returns false.
        if (3 == variableId) {
            setListener((co.belsano.player.ui.main.wifi.AvailableWifiActions) variable);
        }
        else if (5 == variableId) {
            setAvailableWifi((co.belsano.player.ui.main.wifi.AvailableWifiViewModelItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * No view block tests 0x1. A listener change requests a pass that writes nothing, and clicks
     * pick up the new listener straight from the field.
     */
    public void setListener(@Nullable co.belsano.player.ui.main.wifi.AvailableWifiActions Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Marks 0x2, which the 0x6 block picks up.
     */
    public void setAvailableWifi(@Nullable co.belsano.player.ui.main.wifi.AvailableWifiViewModelItem AvailableWifi) {
        this.mAvailableWifi = AvailableWifi;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes inside the item show only after
        // setAvailableWifi is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a setter running during the pass
        // leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        co.belsano.player.ui.main.wifi.AvailableWifiActions listener = mListener;
        co.belsano.player.ui.main.wifi.AvailableWifiViewModelItem availableWifi = mAvailableWifi;

        boolean availableWifiStatus = false;
        java.lang.String availableWifiSsid = null;
        int availableWifiLevel = 0;
        java.lang.String availableWifiCapabilities = null;

        // A null item leaves the level at 0, the status false and both texts null. Those defaults
        // are still written to the views.
        if ((dirtyFlags & 0x6L) != 0) {



                if (availableWifi != null) {
                    // read availableWifi.status
                    availableWifiStatus = availableWifi.getStatus();
                    // read availableWifi.level
                    availableWifiLevel = availableWifi.getLevel();
                    // read availableWifi.capabilities
                    availableWifiCapabilities = availableWifi.getCapabilities();
                    // read availableWifi.ssid
                    availableWifiSsid = availableWifi.getSsid();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The project's adapters choose the signal image from the level and the status image
            // from the boolean.
            co.belsano.player.ui.main.wifi.AvailableWifiAdapterKt.setSignalImageResource(this.imageViewSignal, availableWifiLevel);
            co.belsano.player.ui.main.wifi.AvailableWifiAdapterKt.setStatusImageResource(this.imageViewState, availableWifiStatus);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, availableWifiCapabilities);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ssidTextView, availableWifiSsid);
        }
        // Only the invalidate bit attaches the listener. After the first pass the root keeps the
        // same listener object.
        if ((dirtyFlags & 0x4L) != 0) {

            this.itemAvailableNetwork.setOnClickListener(mCallback2);
        }
    }
    /**
     * The sourceId is not checked, since this binding creates only one callback.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // listener
        co.belsano.player.ui.main.wifi.AvailableWifiActions listener = mListener;
        // availableWifi
        co.belsano.player.ui.main.wifi.AvailableWifiViewModelItem availableWifi = mAvailableWifi;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // With no listener set, the click is ignored. The item is passed on even when it is null.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onClick(availableWifi);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): availableWifi
        flag 2 (0x4L): null
    flag mapping end*/
}
