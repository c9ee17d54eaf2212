/*
 * Exposes typed handles to the views of the activity_wifi_available_list layout (four guidelines,
 * a LinearLayout and a RecyclerView) and offers static helpers that inflate or bind it. No binding
 * variables are declared, so callers use the binding only to reach these views. Overloads without
 * a component supply DataBindingUtil.getDefaultComponent() and forward to the Object-component
 * forms, which name R.layout.activity_wifi_available_list to ViewDataBinding.
 */
package co.belsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.belsano.R;

public abstract class ActivityWifiAvailableListBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The subclass passes views in an order that differs from their slot numbers, e.g. guideline4
   * comes from slot 6, so the argument order here is what must match the field order.
   */
  protected ActivityWifiAvailableListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline guideline, Guideline guideline2, Guideline guideline3,
      Guideline guideline4, LinearLayout linearLayout2, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.linearLayout2 = linearLayout2;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ActivityWifiAvailableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityWifiAvailableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated hierarchy is added to root during this call.
    return ViewDataBinding.<ActivityWifiAvailableListBinding>inflateInternal(inflater, R.layout.activity_wifi_available_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWifiAvailableListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityWifiAvailableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving the caller to add the returned root
    // view.
    return ViewDataBinding.<ActivityWifiAvailableListBinding>inflateInternal(inflater, R.layout.activity_wifi_available_list, null, false, component);
  }

  public static ActivityWifiAvailableListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityWifiAvailableListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view is this layout's root, since the mapper picks the binding class
    // from the view's tag.
    return (ActivityWifiAvailableListBinding)bind(component, view, R.layout.activity_wifi_available_list);
  }
}
