/*
 * Holds typed references to a Wi-Fi list row: signal and state images, the root ConstraintLayout
 * and the SSID text. It also carries two bindable variables, an actions listener and the row's
 * AvailableWifiViewModelItem. The setters are abstract, so the subclass decides how a change marks
 * the binding dirty. The getters return the protected fields directly. The static factories
 * inflate R.layout.item_available_network or bind an existing view, and the overloads without a
 * component use DataBindingUtil's default component.
 */
package co.belsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.belsano.R;
import co.belsano.player.ui.main.wifi.AvailableWifiActions;
import co.belsano.player.ui.main.wifi.AvailableWifiViewModelItem;

public abstract class ItemAvailableNetworkBinding extends ViewDataBinding {

    /**
     * Receives the row's clicks. Only the subclass setter should assign it.
     */
    @Bindable
    protected AvailableWifiActions mListener;

    /**
     * Supplies the row's displayed data. It stays null until setAvailableWifi runs.
     */
    @Bindable
    protected AvailableWifiViewModelItem mAvailableWifi;

    @NonNull
    public final ImageView imageViewSignal;

    @NonNull
    public final ImageView imageViewState;

    @NonNull
    public final ConstraintLayout itemAvailableNetwork;

    @NonNull
    public final TextView ssidTextView;

    /**
     * Subclasses must pass the views in this parameter order. The row's root layout is exposed as
     * itemAvailableNetwork.
     */
    protected ItemAvailableNetworkBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView imageViewSignal, ImageView imageViewState,
        ConstraintLayout itemAvailableNetwork, TextView ssidTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewSignal = imageViewSignal;
        this.imageViewState = imageViewState;
        this.itemAvailableNetwork = itemAvailableNetwork;
        this.ssidTextView = ssidTextView;
    }

    /**
     * Abstract so the implementation can set a dirty bit and request a rebind. Writing mListener
     * directly would skip both.
     */
    public abstract void setListener(@Nullable AvailableWifiActions listener);

    @Nullable
    public AvailableWifiActions getListener() {
        return mListener;
    }

    /**
     * Callers should use this setter rather than the field, so the row's views get refreshed.
     */
    public abstract void setAvailableWifi(@Nullable AvailableWifiViewModelItem availableWifi);

    @Nullable
    public AvailableWifiViewModelItem getAvailableWifi() {
        return mAvailableWifi;
    }

    /**
     * When attachToRoot is true, the row is added to root. List adapters usually pass false and
     * let the list attach the row.
     */
    @NonNull
    public static ItemAvailableNetworkBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, co.belsano.R.layout.item_available_network, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static ItemAvailableNetworkBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemAvailableNetworkBinding>inflateInternal(inflater, R.layout.item_available_network, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching the row.
     */
    @NonNull
    public static ItemAvailableNetworkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, co.belsano.R.layout.item_available_network, null, false, component)
     */
    @Deprecated
    @NonNull
    public static ItemAvailableNetworkBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ItemAvailableNetworkBinding>inflateInternal(inflater, R.layout.item_available_network, null, false, component);
    }

    /**
     * The view must be the root of an inflated item_available_network layout, and the result is
     * cast to this type.
     */
    @NonNull
    public static ItemAvailableNetworkBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static ItemAvailableNetworkBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemAvailableNetworkBinding)bind(component, view, R.layout.item_available_network);
    }
}
