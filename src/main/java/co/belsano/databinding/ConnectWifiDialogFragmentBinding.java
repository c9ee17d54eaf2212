/*
 * Gives typed access to the connect_wifi_dialog_fragment layout's views: two buttons, an EditText,
 * a ProgressBar and a TextView. No binding variables are declared. The static inflate and bind
 * helpers replace a missing component with DataBindingUtil.getDefaultComponent() and end in
 * ViewDataBinding calls keyed by R.layout.connect_wifi_dialog_fragment, through which the mapper
 * picks the concrete class by the root tag.
 */
package co.belsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.belsano.R;

public abstract class ConnectWifiDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button connectButton;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView ssidTextView;

  /**
   * The fields are set only here and are final, so a binding instance keeps referring to the same
   * views.
   */
  protected ConnectWifiDialogFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cancelButton, Button connectButton, EditText passwordEditText,
      ProgressBar progressBar, TextView ssidTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.connectButton = connectButton;
    this.passwordEditText = passwordEditText;
    this.progressBar = progressBar;
    this.ssidTextView = ssidTextView;
  }

  @NonNull
  public static ConnectWifiDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil.getDefaultComponent() so any default component is applied without the
    // caller naming it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ConnectWifiDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ConnectWifiDialogFragmentBinding>inflateInternal(inflater, R.layout.connect_wifi_dialog_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ConnectWifiDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ConnectWifiDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root view is not attached to anything.
    return ViewDataBinding.<ConnectWifiDialogFragmentBinding>inflateInternal(inflater, R.layout.connect_wifi_dialog_fragment, null, false, component);
  }

  public static ConnectWifiDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ConnectWifiDialogFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Throws through the mapper if the view's tag is missing or is not this layout's tag, instead
    // of returning a binding of the wrong type.
    return (ConnectWifiDialogFragmentBinding)bind(component, view, R.layout.connect_wifi_dialog_fragment);
  }
}
