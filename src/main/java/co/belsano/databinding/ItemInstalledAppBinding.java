/*
 * Holds typed references to an installed-app row: an icon image, the root ConstraintLayout, a
 * block switch, and the app name and package name texts. It also carries two bindable variables,
 * an InstalledAppActions listener and an InstalledAppViewModelItem. The setters are abstract, so
 * an implementation decides how a change marks the binding dirty. The getters return the protected
 * fields as they are. The static factories inflate R.layout.item_installed_app or bind a view that
 * is already inflated, and the overloads without a component use DataBindingUtil's default
 * component.
 */
package co.belsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.belsano.R;
import co.belsano.player.ui.lock.InstalledAppActions;
import co.belsano.player.ui.lock.InstalledAppViewModelItem;

public abstract class ItemInstalledAppBinding extends ViewDataBinding {

    /**
     * Handles actions on the row. Only the subclass setter should assign it.
     */
    @Bindable
    protected InstalledAppActions mListener;

    /**
     * Holds the row's app data. It stays null until setInstalledApp is called.
     */
    @Bindable
    protected InstalledAppViewModelItem mInstalledApp;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ConstraintLayout itemInstalledApp;

    @NonNull
    public final SwitchCompat switchBlock;

    @NonNull
    public final TextView textAppName;

    @NonNull
    public final TextView textPackageName;

    /**
     * Subclasses pass the views in this parameter order. The row's root layout comes in as
     * itemInstalledApp.
     */
    protected ItemInstalledAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView imageView, ConstraintLayout itemInstalledApp, SwitchCompat switchBlock,
        TextView textAppName, TextView textPackageName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.itemInstalledApp = itemInstalledApp;
        this.switchBlock = switchBlock;
        this.textAppName = textAppName;
        this.textPackageName = textPackageName;
    }

    /**
     * Abstract so the implementation can mark the binding dirty and request a rebind. Assigning
     * the field directly would skip the view refresh.
     */
    public abstract void setListener(@Nullable InstalledAppActions listener);

    @Nullable
    public InstalledAppActions getListener() {
        return mListener;
    }

    /**
     * Callers should go through this setter, so the row's views show the new item.
     */
    public abstract void setInstalledApp(@Nullable InstalledAppViewModelItem installedApp);

    @Nullable
    public InstalledAppViewModelItem getInstalledApp() {
        return mInstalledApp;
    }

    /**
     * When attachToRoot is true, the row is added to root. Otherwise root only supplies layout
     * parameters.
     */
    @NonNull
    public static ItemInstalledAppBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, co.belsano.R.layout.item_installed_app, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static ItemInstalledAppBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemInstalledAppBinding>inflateInternal(inflater, R.layout.item_installed_app, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, leaving placement to the caller.
     */
    @NonNull
    public static ItemInstalledAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, co.belsano.R.layout.item_installed_app, null, false, component)
     */
    @Deprecated
    @NonNull
    public static ItemInstalledAppBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ItemInstalledAppBinding>inflateInternal(inflater, R.layout.item_installed_app, null, false, component);
    }

    /**
     * The view must be the root of an inflated item_installed_app layout, and the result is cast
     * to this type.
     */
    @NonNull
    public static ItemInstalledAppBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static ItemInstalledAppBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemInstalledAppBinding)bind(component, view, R.layout.item_installed_app);
    }
}
