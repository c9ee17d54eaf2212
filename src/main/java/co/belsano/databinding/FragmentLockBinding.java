/*
 * Holds typed references to the lock layout's views: two buttons, a button container, a top image,
 * a recycler list and two text views. The constructor fills them once. The static factories
 * inflate R.layout.fragment_lock or wrap a view that is already inflated. The overloads without a
 * component pass DataBindingUtil's default component to the overloads that take one, and those
 * call inflateInternal or bind with the layout id. The layout declares no variables, so this class
 * has no setters or getters.
 */
package co.belsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.belsano.R;

public abstract class FragmentLockBinding extends ViewDataBinding {

    @NonNull
    public final Button btnLockAll;

    @NonNull
    public final Button btnUnlockAll;

    @NonNull
    public final LinearLayout containerBtn;

    @NonNull
    public final ImageView imageTop;

    @NonNull
    public final RecyclerView recyclerAppLock;

    @NonNull
    public final TextView textLockMessage;

    @NonNull
    public final TextView textTitleLock;

    /**
     * Subclasses must pass the views in exactly this parameter order. The local field count tells
     * the base class how many observable fields to track.
     */
    protected FragmentLockBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Button btnLockAll, Button btnUnlockAll, LinearLayout containerBtn,
        ImageView imageTop, RecyclerView recyclerAppLock, TextView textLockMessage,
        TextView textTitleLock) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLockAll = btnLockAll;
        this.btnUnlockAll = btnUnlockAll;
        this.containerBtn = containerBtn;
        this.imageTop = imageTop;
        this.recyclerAppLock = recyclerAppLock;
        this.textLockMessage = textLockMessage;
        this.textTitleLock = textTitleLock;
    }

    /**
     * When attachToRoot is true, the inflated tree is added to root. Otherwise root only provides
     * layout parameters.
     */
    @NonNull
    public static FragmentLockBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_lock, root, attachToRoot, component)
     */
    @Deprecated
    @NonNull
    public static FragmentLockBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentLockBinding>inflateInternal(inflater, R.layout.fragment_lock, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root view
     * to a hierarchy.
     */
    @NonNull
    public static FragmentLockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_lock, null, false, component)
     */
    @Deprecated
    @NonNull
    public static FragmentLockBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentLockBinding>inflateInternal(inflater, R.layout.fragment_lock, null, false, component);
    }

    /**
     * The view must be the root of an inflated fragment_lock layout.
     */
    @NonNull
    public static FragmentLockBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @Deprecated Use DataBindingUtil.bind(view, component)
     */
    @Deprecated
    @NonNull
    public static FragmentLockBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding created for R.layout.fragment_lock being a
        // FragmentLockBinding.
        return (FragmentLockBinding)bind(component, view, R.layout.fragment_lock);
    }
}
