/*
 * Declares the about dialog's binding, which has seventeen view fields set once by the constructor
 * and four bindable model values: download progress, player info, button status and a description
 * text. The setters for those values are abstract, and the subclass that implements them also
 * refreshes the views. Callers get an instance from inflate, which inflates
 * R.layout.fragment_dialog_about, or from bind on a view that is already inflated. The overloads
 * that take a component are deprecated, and the others pass DataBindingUtil's default component.
 * Each getter returns the stored value, which stays null until its setter is called.
 */
package co.belsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.belsano.R;
import co.belsano.player.ui.about.AppFirmwareProgressViewModelItem;
import co.belsano.player.ui.about.ButtonStatusViewModelItem;
import co.belsano.player.ui.about.PlayerInfoViewModelItem;

public abstract class FragmentDialogAboutBinding extends ViewDataBinding {

  public final ImageView btnClose;

  public final Button btnLatestVersion;

  public final CardView cardViewItem;

  public final LinearLayout containerContact;

  public final Guideline guidelineBrand;

  public final ImageView imageLogo;

  public final ImageView imageNetwork;

  public final ProgressBar progressDownload;

  public final TextView textAppVersion;

  public final TextView textBeatTime;

  public final TextView textChannel;

  public final TextView textDeviceName;

  public final TextView textDomain;

  public final TextView textNewVersion;

  public final TextView textResolution;

  public final TextView textRootState;

  public final TextView textWebServer;

  @Bindable
  protected AppFirmwareProgressViewModelItem mDownload;

  @Bindable
  protected PlayerInfoViewModelItem mAbout;

  @Bindable
  protected ButtonStatusViewModelItem mButtonStatus;

  @Bindable
  protected String mDescription;

  /**
   * _localFieldCount tells the base class how many observable model fields it will watch. The view
   * arguments arrive already cast from the mapped bindings array and are kept in final fields, so
   * they cannot be replaced after construction.
   */
  protected FragmentDialogAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose, Button btnLatestVersion, CardView cardViewItem,
      LinearLayout containerContact, Guideline guidelineBrand, ImageView imageLogo,
      ImageView imageNetwork, ProgressBar progressDownload, TextView textAppVersion,
      TextView textBeatTime, TextView textChannel, TextView textDeviceName, TextView textDomain,
      TextView textNewVersion, TextView textResolution, TextView textRootState,
      TextView textWebServer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnLatestVersion = btnLatestVersion;
    this.cardViewItem = cardViewItem;
    this.containerContact = containerContact;
    this.guidelineBrand = guidelineBrand;
    this.imageLogo = imageLogo;
    this.imageNetwork = imageNetwork;
    this.progressDownload = progressDownload;
    this.textAppVersion = textAppVersion;
    this.textBeatTime = textBeatTime;
    this.textChannel = textChannel;
    this.textDeviceName = textDeviceName;
    this.textDomain = textDomain;
    this.textNewVersion = textNewVersion;
    this.textResolution = textResolution;
    this.textRootState = textRootState;
    this.textWebServer = textWebServer;
  }

  public abstract void setDownload(@Nullable AppFirmwareProgressViewModelItem download);

  public AppFirmwareProgressViewModelItem getDownload() {
    return mDownload;
  }

  public abstract void setAbout(@Nullable PlayerInfoViewModelItem about);

  public PlayerInfoViewModelItem getAbout() {
    return mAbout;
  }

  public abstract void setButtonStatus(@Nullable ButtonStatusViewModelItem buttonStatus);

  public abstract void setDescription(@Nullable String description);

  public String getDescription() {
    return mDescription;
  }

  public ButtonStatusViewModelItem getButtonStatus() {
    return mButtonStatus;
  }

  @NonNull
  public static FragmentDialogAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDialogAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // inflateInternal inflates the layout through data binding and returns the binding made for
    // it, passing the component argument on unchanged.
    return ViewDataBinding.<FragmentDialogAboutBinding>inflateInternal(inflater, R.layout.fragment_dialog_about, null, false, component);
  }

  @NonNull
  public static FragmentDialogAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is added to root; the binding is returned in
    // either case.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDialogAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogAboutBinding>inflateInternal(inflater, R.layout.fragment_dialog_about, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDialogAboutBinding bind(@NonNull View view) {
    // Used when the view was inflated elsewhere; the default component is supplied here, as in the
    // no-component inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDialogAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id choosing this layout's binding class for the view.
    return (FragmentDialogAboutBinding)bind(component, view, R.layout.fragment_dialog_about);
  }
}
