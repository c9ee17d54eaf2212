/*
 * Keeps the about dialog's views in step with four model values. Each setter stores its value, ORs
 * one bit into mDirtyFlags, notifies observers and requests a rebind. executeBindings later copies
 * and clears the flags and updates only the views whose inputs changed. Bit 0x10 means a full
 * refresh set by invalidateAll, and every update group tests it together with its own bit. Player
 * info becomes display text through string resources (channel, beat time, resolution, rooted
 * state). The download item drives a progress bar, and the button status sets the latest-version
 * button's text and enabled state.
 */
package co.belsano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.belsano.R;
import co.belsano.player.ui.about.AppFirmwareProgressViewModelItem;
import co.belsano.player.ui.about.ButtonStatusViewModelItem;
import co.belsano.player.ui.about.PlayerInfoViewModelItem;

public class FragmentDialogAboutBindingImpl extends FragmentDialogAboutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without bound values get slots 12 to 17 by id. Slots 1 to 11 hold views with bound
        // values, which mapBindings finds through their layout tags, and 18 is the slot count
        // including the root in slot 0.
        sViewsWithIds.put(R.id.image_logo, 12);
        sViewsWithIds.put(R.id.btn_close, 13);
        sViewsWithIds.put(R.id.guideline_brand, 14);
        sViewsWithIds.put(R.id.cardViewItem, 15);
        sViewsWithIds.put(R.id.image_network, 16);
        sViewsWithIds.put(R.id.container_contact, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentDialogAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentDialogAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must match the superclass constructor. Slots map as follows: btnClose 13,
        // btnLatestVersion 9, cardViewItem 15, containerContact 17, guidelineBrand 14, imageLogo
        // 12, imageNetwork 16, progressDownload 11. The text views map as: app version 8, beat
        // time 6, channel 2, device name 1, domain 4, new version 10, resolution 3, root state 7,
        // web server 5.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.Button) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (android.widget.ImageView) bindings[12]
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
        // Clears the binding tags that mapBindings read from each view with bound values (slots 1
        // to 11) and from the root.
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
        // setRootTag links the root view to this binding, and invalidateAll then schedules the
        // first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 alone passes every group test, since 0x10 & 0x11,
                // 0x12, 0x14 and 0x18 are all non-zero, so the next pass refreshes every bound
                // view.
                mDirtyFlags = 0x10L;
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
        // Dispatches by variable id: 1 download, 4 about, 2 buttonStatus, 6 description. A value
        // of the wrong type makes the cast throw ClassCastException, and an unknown id returns
        // false without changing anything.
        boolean variableSet = true;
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

    @Override
    public void setDownload(@Nullable AppFirmwareProgressViewModelItem Download) {
        this.mDownload = Download;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setAbout(@Nullable PlayerInfoViewModelItem About) {
        this.mAbout = About;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setButtonStatus(@Nullable ButtonStatusViewModelItem ButtonStatus) {
        this.mButtonStatus = ButtonStatus;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setDescription(@Nullable String Description) {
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
        // The flags are copied and zeroed in one locked step, so a setter running during this pass
        // sets its bit afresh and that bit survives for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are the defaults used when a model is null: false for visibility, rooted and
        // enable, 0 for progress and beat time, and null for every string.
        boolean displayProgress = false;
        co.belsano.player.ui.about.AppFirmwareProgressViewModelItem download = mDownload;
        co.belsano.player.ui.about.PlayerInfoViewModelItem about = mAbout;
        int beatTime = 0;
        boolean aboutRooted = false;
        co.belsano.player.ui.about.ButtonStatusViewModelItem buttonStatus = mButtonStatus;
        java.lang.String description = mDescription;
        java.lang.String aboutScreenHeight = null;
        java.lang.String beatTimeText = null;
        boolean buttonEnable = false;
        java.lang.String resolutionText = null;
        java.lang.String buttonStatusMessage = null;
        java.lang.String aboutDeviceName = null;
        java.lang.String channelText = null;
        java.lang.String aboutScreenWidth = null;
        java.lang.String aboutWebServer = null;
        java.lang.String rootStateText = null;
        java.lang.String aboutChannelId = null;
        java.lang.String aboutAppVersion = null;
        int downloadProgress = 0;
        java.lang.String aboutDomain = null;
        java.lang.String aboutChannelName = null;

        // 0x11 is the download bit plus the full-refresh bit. For example, after only setDownload
        // the flags are 0x1, so this group runs while the 0x12, 0x14 and 0x18 groups are skipped.
        if ((dirtyFlags & 0x11L) != 0) {
                if (download != null) {
                    // read download.progressBarVisible
                    displayProgress = download.isProgressBarVisible();
                    // read download.progress
                    downloadProgress = download.getProgress();
                }
        }
        // Runs after setAbout or a full refresh. Besides reading the player info, it builds four
        // display strings from string resources. These strings are built even when about is null,
        // using the defaults: beat time 0, not rooted, null channel id, name and screen sizes.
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
                    // read about.rooted
                    aboutRooted = about.isRooted();
                    // read about.webServer
                    aboutWebServer = about.getWebServer();
                    // read about.domain
                    aboutDomain = about.getDomain();
                    // read about.beatTime
                    beatTime = about.getBeatTime();
                    // read about.screenHeight
                    aboutScreenHeight = about.getScreenHeight();
                    // read about.deviceName
                    aboutDeviceName = about.getDeviceName();
                }

                if((dirtyFlags & 0x12L) != 0) {
                    if(aboutRooted) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // format @string/about_channel_id_name_format with channel id and name
                channelText = java.lang.String.format(this.textChannel.getResources().getString(R.string.about_channel_id_name_format), aboutChannelId, aboutChannelName);
                // read rooted ? @string/rooted : @string/not_rooted
                rootStateText = this.textRootState.getResources().getString(aboutRooted ? R.string.rooted : R.string.not_rooted);
                // format @string/about_beat_time_format with beatTime
                beatTimeText = java.lang.String.format(this.textBeatTime.getResources().getString(R.string.about_beat_time_format), java.lang.Integer.valueOf(beatTime));
                // format @string/about_resolution_format with screen height and width
                resolutionText = java.lang.String.format(this.textResolution.getResources().getString(R.string.about_resolution_format), aboutScreenHeight, aboutScreenWidth);
        }
        // The 0x14 test covers setButtonStatus and a full refresh. With a null status the button
        // gets null text and enable receives false.
        if ((dirtyFlags & 0x14L) != 0) {
                if (buttonStatus != null) {
                    // read buttonStatus.message
                    buttonStatusMessage = buttonStatus.getMessage();
                    // read buttonStatus.enable
                    buttonEnable = buttonStatus.getEnable();
                }
        }
        // View writes come after all reads and use the same bit masks, so each view is written
        // only when one of its inputs or the full-refresh bit is set.
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnLatestVersion, buttonStatusMessage);
            co.belsano.player.ui.util.ViewBindingAdaptersKt.enable(this.btnLatestVersion, buttonEnable);
        }
        // Progress and visibility both come from the one download snapshot read above, so they
        // always describe the same item.
        if ((dirtyFlags & 0x11L) != 0) {
            this.progressDownload.setProgress(downloadProgress);
            co.belsano.player.ui.util.ViewBindingAdaptersKt.viewVisible(this.progressDownload, displayProgress);
        }
        // All eight player-info text views are rewritten together whenever about is set, even if
        // only one of its values differs.
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAppVersion, aboutAppVersion);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textBeatTime, beatTimeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textChannel, channelText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDeviceName, aboutDeviceName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDomain, aboutDomain);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textResolution, resolutionText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textRootState, rootStateText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textWebServer, aboutWebServer);
        }
        // Description has its own bit 0x8, so setDescription updates only the new-version text.
        // For example, flags 0x8 give 0x8 & 0x18 = 0x8, while every other mask yields 0.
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
        flag 5 (0x20L): !aboutRooted ? @string/rooted : @string/not_rooted
        flag 6 (0x40L): aboutRooted ? @string/rooted : @string/not_rooted
    flag mapping end*/
}
