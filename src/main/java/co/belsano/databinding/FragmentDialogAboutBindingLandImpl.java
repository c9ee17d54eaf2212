/*
 * Binds the landscape about-dialog layout to four variables: a download progress item, a player
 * info item, a button status item and a description string. Each setter stores its variable, sets
 * that variable's bit in mDirtyFlags under the instance lock, and requests a rebind.
 * executeBindings later takes a copy of the mask and clears it, reads only the variables whose
 * bits are set, builds display strings from string resources, and writes only the views those bits
 * govern. The constructor places the inflated views into an 18-slot array, hands them to the
 * superclass, and calls invalidateAll so the first pass fills every view.
 */
package co.belsano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.belsano.R;

public class FragmentDialogAboutBindingLandImpl extends FragmentDialogAboutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no expressions to array slots 12 to 17. Slots 0 to 11 hold
     * the root and the views that carry binding tags, and the constructor clears those tags
     * afterwards.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cardViewItem, 12);
        sViewsWithIds.put(R.id.guideline_brand, 13);
        sViewsWithIds.put(R.id.image_logo, 14);
        sViewsWithIds.put(R.id.container_contact, 15);
        sViewsWithIds.put(R.id.image_network, 16);
        sViewsWithIds.put(R.id.btn_close, 17);
    }
    /**
     * The root ConstraintLayout in slot 0 has no public field in the superclass. It is kept here
     * only so its binding tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentDialogAboutBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 18 covers the root plus slots 1 to 17, which is the highest slot number
        // used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentDialogAboutBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must follow the superclass constructor's parameter order, so slot 17
        // (btn_close) comes first. A local field count of 0 means no observable fields are
        // watched, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[17]
            , (android.widget.Button) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Each view found by its binding tag has that tag cleared. This is done once the view sits
        // in a field, so only the binding keeps the marker.
        this.btnLatestVersion.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressDownload.setTag(null);
        this.textAppVersion.setTag(null);
        this.textBeatTime.setTag(null);
        this.textChannel.setTag(null);
        this.textDeviceName.setTag(null);
        this.textDomain.setTag(null);
        this.textNewVersion.setTag(null);
        this.textResolution.setTag(null);
        this.textRootState.setTag(null);
        this.textWebServer.setTag(null);
        setRootTag(root);
        // This must come after all fields are assigned, because the rebind it requests writes to
        // those views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask that executeBindings tests (0x11, 0x12, 0x14 and
                // 0x18). Setting only this bit therefore rebinds every view group from the current
                // variables, even when no variable bit is set.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero mask means a setter or invalidateAll has run since executeBindings last
            // cleared it. Bits 0x20 and 0x40 are set only in the local copy, so they never show up
            // here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids 1, 4, 2 and 6 go to download, about, buttonStatus and description. Any
        // other id returns false and stores nothing. A value of the wrong type fails at the cast.
        if (1 == variableId) {
            setDownload((co.belsano.player.ui.about.AppFirmwareProgressViewModelItem) variable);
        }
        else if (4 == variableId) {
            setAbout((co.belsano.player.ui.about.PlayerInfoViewModelItem) variable);
        }
        else if (2 == variableId) {
            setButtonStatus((co.belsano.player.ui.about.ButtonStatusViewModelItem) variable);
        }
        else if (6 == variableId) {
            setDescription((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed. In that case the next pass passes progress 0 and false to the progress bar
     * adapters. The property id 1 passed to notifyPropertyChanged is the same id that setVariable
     * uses for this variable.
     */
    public void setDownload(@Nullable co.belsano.player.ui.about.AppFirmwareProgressViewModelItem Download) {
        this.mDownload = Download;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Marks 0x2, so the next pass re-reads every about field and rebuilds the four formatted
     * strings.
     */
    public void setAbout(@Nullable co.belsano.player.ui.about.PlayerInfoViewModelItem About) {
        this.mAbout = About;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Marks 0x4, which rewrites only the latest-version button's text and enabled state.
     */
    public void setButtonStatus(@Nullable co.belsano.player.ui.about.ButtonStatusViewModelItem ButtonStatus) {
        this.mButtonStatus = ButtonStatus;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Marks 0x8. The string goes to textNewVersion unchanged.
     */
    public void setDescription(@Nullable java.lang.String Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed together under the lock. A setter that runs during this
        // pass then sets bits for the next pass instead of having them wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep the whole pass on one set of values, even if a setter swaps a field
        // while the pass is running.
        co.belsano.player.ui.about.AppFirmwareProgressViewModelItem download = mDownload;
        co.belsano.player.ui.about.PlayerInfoViewModelItem about = mAbout;
        co.belsano.player.ui.about.ButtonStatusViewModelItem buttonStatus = mButtonStatus;
        java.lang.String description = mDescription;

        // These defaults (false, 0 and null) stay in place when the matching variable is null or
        // its bit is not set.
        boolean aboutIsRooted = false;
        java.lang.String aboutChannelName = null;
        java.lang.String aboutAppVersion = null;
        java.lang.String aboutChannelId = null;
        java.lang.String stringFormatChannelAboutChannelIdAboutChannelName = null;
        java.lang.String aboutScreenWidth = null;
        java.lang.String stringFormatResolutionAbou = null;
        int downloadProgress = 0;
        boolean downloadProgressBarVisible = false;
        java.lang.String stringFormatBeatTimeAboutBe = null;
        java.lang.String aboutWebServer = null;
        java.lang.String aboutDomain = null;
        java.lang.String textRootStateGetResou = null;
        java.lang.String aboutScreenHeight = null;
        java.lang.String aboutDeviceName = null;
        int aboutBeatTime = 0;
        java.lang.String buttonStatusMessage = null;
        boolean buttonStatusEnable = false;

        // True when download changed (0x1) or on an invalidate pass (0x10). For example, a mask of
        // 0x10 gives 0x10 & 0x11 = 0x10, which is non-zero.
        if ((dirtyFlags & 0x11L) != 0) {



                if (download != null) {
                    // read download.progressBarVisible
                    downloadProgressBarVisible = download.isProgressBarVisible();
                    // read download.progress
                    downloadProgress = download.getProgress();
                }
        }
        // With a null about, the string fields stay null and beatTime stays 0. The format calls
        // below still run with those values.
        if ((dirtyFlags & 0x12L) != 0) {



                if (about != null) {
                    // read about.channelName
                    aboutChannelName = about.getChannelName();
                    // read about.appVersion
                    aboutAppVersion = about.getAppVersion();
                    // read about.channelId
                    aboutChannelId = about.getChannelId();
                    // read about.screenWidth
                    aboutScreenWidth = about.getScreenWidth();
                    // read about.isRooted()
                    aboutIsRooted = about.isRooted();
                    // read about.webServer
                    aboutWebServer = about.getWebServer();
                    // read about.domain
                    aboutDomain = about.getDomain();
                    // read about.beatTime
                    aboutBeatTime = about.getBeatTime();
                    // read about.screenHeight
                    aboutScreenHeight = about.getScreenHeight();
                    // read about.deviceName
                    aboutDeviceName = about.getDeviceName();
                }
            // The rooted branch is recorded as 0x40 and the other branch as 0x20, but only in the
            // local copy. The block then builds four strings: channel id and name, rooted or
            // not-rooted text, beat time, and resolution with height before width. Each resource
            // is taken from the view it is shown in.
            if((dirtyFlags & 0x12L) != 0) {
                if(aboutIsRooted) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read String.format(@string/about_channel_id_name_format, about.channelId, about.channelName)
                stringFormatChannelAboutChannelIdAboutChannelName = java.lang.String.format(textChannel.getResources().getString(R.string.about_channel_id_name_format), aboutChannelId, aboutChannelName);


                // read about.isRooted() ? @string/rooted : @string/not_rooted
                textRootStateGetResou = textRootState.getResources().getString(aboutIsRooted ? R.string.rooted : R.string.not_rooted);


                // read String.format(@string/about_beat_time_format, about.beatTime)
                stringFormatBeatTimeAboutBe = java.lang.String.format(textBeatTime.getResources().getString(R.string.about_beat_time_format), aboutBeatTime);


                // read String.format(@string/about_resolution_format, about.screenHeight, about.screenWidth)
                stringFormatResolutionAbou = java.lang.String.format(textResolution.getResources().getString(R.string.about_resolution_format), aboutScreenHeight, aboutScreenWidth);
        }
        // A null buttonStatus leaves the message null and enable false.
        if ((dirtyFlags & 0x14L) != 0) {



                if (buttonStatus != null) {
                    // read buttonStatus.message
                    buttonStatusMessage = buttonStatus.getMessage();
                    // read buttonStatus.enable
                    buttonStatusEnable = buttonStatus.getEnable();
                }
        }
        // The enabled state goes through the project's enable adapter rather than a direct setter
        // call.
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnLatestVersion, buttonStatusMessage);
            co.belsano.player.ui.util.ViewBindingAdaptersKt.enable(this.btnLatestVersion, buttonStatusEnable);
        }
        // Progress and visibility update together, so the bar never shows a value from a different
        // download item.
        if ((dirtyFlags & 0x11L) != 0) {

            this.progressDownload.setProgress(downloadProgress);
            co.belsano.player.ui.util.ViewBindingAdaptersKt.viewVisible(this.progressDownload, downloadProgressBarVisible);
        }
        // Each text view gets either a raw about field or one of the formatted strings built
        // above. A null value is passed through to setText as it is.
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAppVersion, aboutAppVersion);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textBeatTime, stringFormatBeatTimeAboutBe);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textChannel, stringFormatChannelAboutChannelIdAboutChannelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDeviceName, aboutDeviceName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDomain, aboutDomain);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textResolution, stringFormatResolutionAbou);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textRootState, textRootStateGetResou);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textWebServer, aboutWebServer);
        }
        // True for a description change (0x8) or an invalidate pass (0x10).
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textNewVersion, description);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): download
        flag 1 (0x2L): about
        flag 2 (0x4L): buttonStatus
        flag 3 (0x8L): description
        flag 4 (0x10L): null
        flag 5 (0x20L): about.rooted ? @string/rooted : @string/not_rooted
        flag 6 (0x40L): about.rooted ? @string/rooted : @string/not_rooted
    flag mapping end*/
}
