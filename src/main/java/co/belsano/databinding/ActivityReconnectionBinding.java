/*
 * Declares the typed view handles and the reconnectInfo variable for the activity_reconnection
 * layout, plus static entry points that inflate or bind that layout. The overloads without a
 * component fill in DataBindingUtil.getDefaultComponent() and delegate to the Object-component
 * forms, which pass R.layout.activity_reconnection to ViewDataBinding so the mapper can return the
 * concrete implementation.
 */
package co.belsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.belsano.R;

public abstract class ActivityReconnectionBinding extends ViewDataBinding {
  @NonNull
  public final Button connectMeButton;

  /**
   * Current value of the reconnectInfo variable; in this code it is written only by the subclass
   * setter and read by getReconnectInfo.
   */
  @Bindable
  protected String mReconnectInfo;

  @NonNull
  public final TextView reconnectInfoTextView;

  @NonNull
  public final TextView reconnectMeTextView;

  @NonNull
  public final Button skipButton;

  /**
   * View references arrive already located and cast by the subclass; _localFieldCount goes
   * straight to ViewDataBinding.
   */
  protected ActivityReconnectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button connectMeButton, TextView reconnectInfoTextView, TextView reconnectMeTextView,
      Button skipButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectMeButton = connectMeButton;
    this.reconnectInfoTextView = reconnectInfoTextView;
    this.reconnectMeTextView = reconnectMeTextView;
    this.skipButton = skipButton;
  }

  @NonNull
  public static ActivityReconnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityReconnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReconnectionBinding>inflateInternal(inflater, R.layout.activity_reconnection, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReconnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityReconnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ActivityReconnectionBinding>inflateInternal(inflater, R.layout.activity_reconnection, null, false, component);
  }

  public static ActivityReconnectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityReconnectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_reconnection layout; the cast relies on
    // the mapper returning this layout's binding class for that id.
    return (ActivityReconnectionBinding)bind(component, view, R.layout.activity_reconnection);
  }

  @Nullable
  public String getReconnectInfo() {
    return mReconnectInfo;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind so the text view updates.
   */
  public abstract void setReconnectInfo(@Nullable String reconnectInfo);
}
