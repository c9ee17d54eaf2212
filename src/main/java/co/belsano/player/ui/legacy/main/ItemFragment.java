/*
 * Builds and runs the on-screen layout for one playlist item: it reads the item's template,
 * creates one control view per template element, stacks them by z-order inside an inner frame, and
 * wraps that frame in a rotatable container that becomes the fragment's view. The fragment plays
 * in one of three modes set by its arguments: plain item, parent template, or child template
 * placed inside a parent's channel container. A parent-template instance stores its computed
 * transform in a static field, and child-template instances read it later, so the parent must lay
 * out before its children. After creation, the public play, stop, data, ticket and volume calls
 * fan out to the direct children of the inner frame that implement the matching control interface.
 * Clicks from the controls are passed on to the listener given at creation.
 */
package co.belsano.player.ui.legacy.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import co.belsano.player.legacy.core.content.ContentManager;
import co.belsano.player.legacy.core.network.webSockets.Ticket;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.content.Channel;
import co.belsano.player.model.legacy.content.Item;
import co.belsano.player.model.legacy.xml.SerializableBackground;
import co.belsano.player.model.legacy.xml.SerializableButton;
import co.belsano.player.model.legacy.xml.SerializableChannelContainer;
import co.belsano.player.model.legacy.xml.SerializableDataSource;
import co.belsano.player.model.legacy.xml.SerializableFlash;
import co.belsano.player.model.legacy.xml.SerializableImage;
import co.belsano.player.model.legacy.xml.SerializableImageSlider;
import co.belsano.player.model.legacy.xml.SerializableLabel;
import co.belsano.player.model.legacy.xml.SerializableMedia;
import co.belsano.player.model.legacy.xml.SerializableMediaSlider;
import co.belsano.player.model.legacy.xml.SerializableQueueViewer;
import co.belsano.player.model.legacy.xml.SerializableRss;
import co.belsano.player.model.legacy.xml.SerializableStream;
import co.belsano.player.model.legacy.xml.SerializableTemplate;
import co.belsano.player.model.legacy.xml.SerializableTwitter;
import co.belsano.player.model.legacy.xml.SerializableVideo;
import co.belsano.player.model.legacy.xml.SerializableVideoSlider;
import co.belsano.player.model.legacy.xml.SerializableWebView;
import co.belsano.player.model.legacy.xml.SerializableYoutube;
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository;
import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.ui.legacy.controls.AXSoundController;
import co.belsano.player.ui.legacy.controls.AXVideoController;
import co.belsano.player.ui.legacy.controls.AxBackgroundImageView;
import co.belsano.player.ui.legacy.controls.AxButton;
import co.belsano.player.ui.legacy.controls.AxFlashView;
import co.belsano.player.ui.legacy.controls.AxImageView;
import co.belsano.player.ui.legacy.controls.AxLabelView;
import co.belsano.player.ui.legacy.controls.AxLowVersionsVideoView;
import co.belsano.player.ui.legacy.controls.AxMarqueeSliderView;
import co.belsano.player.ui.legacy.controls.AxMarqueeView;
import co.belsano.player.ui.legacy.controls.AxMediaSliderView;
import co.belsano.player.ui.legacy.controls.AxMediaSliderViewProtyposis;
import co.belsano.player.ui.legacy.controls.AxQueueViewer;
import co.belsano.player.ui.legacy.controls.AxRssView;
import co.belsano.player.ui.legacy.controls.AxRtspView;
import co.belsano.player.ui.legacy.controls.AxTwitterView;
import co.belsano.player.ui.legacy.controls.AxVideoView;
import co.belsano.player.ui.legacy.controls.AxWebView;
import co.belsano.player.ui.legacy.controls.AxYoutubeView;
import co.belsano.player.ui.legacy.controls.IAxControl;
import co.belsano.player.ui.legacy.controls.IAxController;
import co.belsano.player.ui.legacy.controls.IAxDataSourceListener;
import co.belsano.player.ui.legacy.controls.IAxTicketListener;
import co.belsano.player.ui.legacy.utils.SortBelsanoView;
import co.belsano.player.ui.legacy.utils.views.WithoutContentView;
import co.belsano.player.ui.main.player.ItemPlayerViewModel;
import co.belsano.player.ui.util.ColorUtilities;

import dagger.android.support.DaggerFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Fragment that renders one item's template and relays playback, data and click events between its
 * host and the controls it creates.
 */
public class ItemFragment extends DaggerFragment implements IAxControl {
    private static Logger logger = Logger.getLogger(ItemFragment.class);
    private Item item = null;
    private Activity activity;
    /**
     * Outer transform for the whole screen, given by the caller before the view is created; layout
     * code dereferences it without a null check, so a missing value fails view creation.
     */
    private AspectTransform _aspectTransform;
    /**
     * Outermost view for plain and parent-template items; it receives the inner frame and any menu
     * buttons.
     */
    private RotatedFrameLayout frameContainer;
    /**
     * Inner frame holding every template control; each fan-out method walks only its direct
     * children.
     */
    private FrameLayout frameChild;
    /**
     * Set from the arguments in onCreateView, and the parent flag wins if both are true, so at
     * most one of them is set.
     */
    private boolean isChildTemplate = false, isParentTemplate = false;
    /**
     * Outermost view used instead of frameContainer when this item is a child template, offset to
     * the scaled position of its channel container.
     */
    private RotatedFrameLayout frameContainerChannelContent;
    /**
     * Position and size of the parent's slot, in template units; read only when isChildTemplate is
     * set.
     */
    private SerializableChannelContainer serializableChannelContainer;
    private BelsanoPreferences belsanoPreferences;
    /**
     * Receives forwarded clicks and supplies the menu item; must be set before any control is
     * clicked or a menu is built.
     */
    private IAxInteractiveItem iAxInteractiveItem;
    private Channel channel;

    /**
     * Static, so it is shared by every instance: a parent-template fragment writes it in
     * validateItemProportion and child-template fragments read the latest value when they build
     * their container.
     */
    private static AspectTransform parentFragmentTransform = null;
    /**
     * Guards buildMenuTemplate so the menu buttons are added once per show; reset when the menu is
     * hidden or the view is destroyed.
     */
    private boolean menuTemplateCreated = false;
    // Menu buttons currently added to the container, kept so they can be removed again
    private final List<SortBelsanoView> menuTemplateViews = new ArrayList<>();

    private ItemPlayerViewModel itemPlayerViewModel;

    /**
     * Holds the audio-state subscription; cleared, not disposed, in onDestroyView so a later
     * onCreateView can add a new subscription to it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Item and listener are kept in fields rather than the Bundle, so only the template flags and
     * channel container travel in the arguments.
     */
    public static ItemFragment newInstance(Item item, Bundle arg, IAxInteractiveItem iAxInteractiveItem) {
        ItemFragment itemFragment = new ItemFragment();
        itemFragment.setItem(item);
        itemFragment.setListener(iAxInteractiveItem);
        if (arg != null)
            itemFragment.setArguments(arg);
        return itemFragment;
    }

    /**
     * Returns the shared static transform, which is null until some parent-template fragment has
     * computed one.
     */
    public AspectTransform getParentItemTransform() {
        return parentFragmentTransform;
    }

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setAspectTransform(AspectTransform aspectTransform) {
        this._aspectTransform = aspectTransform;
    }

    public void setListener(IAxInteractiveItem iAxInteractiveItem) {
        this.iAxInteractiveItem = iAxInteractiveItem;
    }

    public ItemFragment() {
    }

    /**
     * Builds the fragment's view: a placeholder for an item with id -1, otherwise the rotated
     * frame, which is null when the item has no template or the build fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The view model is scoped to this fragment, and the injected factory must be present by
        // now, so injection has to run before the view is created.
        itemPlayerViewModel = new ViewModelProvider(this, viewModelFactory).get(ItemPlayerViewModel.class);

        if (belsanoPreferences == null)
            belsanoPreferences = new BelsanoPreferences(getActivity());

        // Channel background colour is the fallback when the item has none; see
        // initContainerFrame.
        channel = ContentManager.getInstance(getActivity()).getValidatedChannel();

        // Only the first true flag is taken: a bundle with both flags set is treated as a parent
        // template and no channel container is read.
        if (this.getArguments() != null) {
            if(this.getArguments().getBoolean("isParentTemplate")){
                isParentTemplate = true;
            }else if (this.getArguments().getBoolean("isChildTemplate")) {
                isChildTemplate = true;
                serializableChannelContainer = (SerializableChannelContainer) this.getArguments().getSerializable("serializableChannelContainer");
            }
        }

        // Subscribes before the view exists; the handler checks frameChild for null, so events
        // that arrive before the controls are built are ignored.
        bindViewModel();

        // An item id of -1 marks an empty slot and gets a placeholder view with no controls.
        if (item != null && item.ItemId == -1)
            return new WithoutContentView(getContext(), null);
        else
            return loadRotatedFrame();
    }

    /**
     * Pushes every change of the view model's audio-enabled state onto the main thread and into
     * updateVolumeMedia, which touches views.
     */
    private void bindViewModel() {
        disposable.add(
                itemPlayerViewModel.getAudioActivatedOutput()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateVolumeMedia)
        );
    }

    /**
     * Creates the outer container, sets its background, size and position, and places the inner
     * frame; prepareItemFragment must have set frameChild first, and aspectTransform is the value
     * computed by validateItemProportion.
     */
    private void initContainerFrame(AspectTransform aspectTransform) {
        FrameLayout.LayoutParams layoutParams;
        int childX = 0, childY = 0;

        // Child offset is the container origin times the screen scale, truncated, e.g. x 101 with
        // ScaleWidthRatio 1.5 gives 151.5 and becomes 151.
        if (isChildTemplate) {
            childX = (int) (serializableChannelContainer.x * _aspectTransform.ScaleWidthRatio);
            childY = (int) (serializableChannelContainer.y * _aspectTransform.ScaleHeightRatio);
            // The child container gets the shared parent transform, which is null if no
            // parent-template fragment has laid out yet.
            frameContainerChannelContent = new RotatedFrameLayout(activity, parentFragmentTransform, childX, childY);
        } else {
            frameContainer = new RotatedFrameLayout(getActivity());
        }

        // Background precedence is item colour, then channel colour, then black for child
        // templates only; a plain container with neither colour keeps the default background.
        // Color.parseColor throws on a malformed string, and loadRotatedFrame catches it and
        // returns no view.
        if (item != null && item.BackgroundColor != null) {
            if (isChildTemplate) {
                frameContainerChannelContent.setBackgroundColor(Color.parseColor(item.BackgroundColor));
            } else {
                frameContainer.setBackgroundColor(Color.parseColor(item.BackgroundColor));
            }
        } else if (channel != null && channel.BackgroundColor != null) {
            if (isChildTemplate) {
                frameContainerChannelContent.setBackgroundColor(Color.parseColor(channel.BackgroundColor));
            } else {
                frameContainer.setBackgroundColor(Color.parseColor(channel.BackgroundColor));
            }
        } else {
            if (isChildTemplate) {
                frameContainerChannelContent.setBackgroundColor(Color.parseColor("#000000"));
            }
        }

        // Plain and parent containers fill their parent whatever the stretch mode, since the fill
        // branch and the final else produce the same match-parent params.
        if (!isChildTemplate && _aspectTransform.Stretch.equals("fill")) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameContainer.setLayoutParams(layoutParams);
        } else if (isChildTemplate) {
            // With software rotation at 90 or 270 degrees the scaled width and height are swapped,
            // e.g. a 400 x 300 slot with ScaleWidthRatio 2 and ScaleHeightRatio 1 is 800 x 300
            // normally but 300 x 800 when rotated.
            if (belsanoPreferences.getSoftwareRotation() && (belsanoPreferences.getSoftwareAngleRotation() == 90 || belsanoPreferences.getSoftwareAngleRotation() == 270)) {
                layoutParams = new FrameLayout.LayoutParams((int) (serializableChannelContainer.Height * _aspectTransform.ScaleHeightRatio),
                        (int) (serializableChannelContainer.Width * _aspectTransform.ScaleWidthRatio));
            } else {
                layoutParams = new FrameLayout.LayoutParams((int) (serializableChannelContainer.Width * _aspectTransform.ScaleWidthRatio),
                        (int) (serializableChannelContainer.Height * _aspectTransform.ScaleHeightRatio));
            }
            // setX/setY move the child container to its slot inside the parent's layout, using the
            // same truncated offsets passed to its constructor.
            frameContainerChannelContent.setX(childX);
            frameContainerChannelContent.setY(childY);
            frameContainerChannelContent.setLayoutParams(layoutParams);
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameContainer.setLayoutParams(layoutParams);
        }

        // The inner frame is offset by the pivot of the outer transform, except for a non-custom
        // child template, which uses the pivot of the transform computed for its own slot.
        if(!isChildTemplate) {
            frameChild.setX(_aspectTransform.PivotX);
            frameChild.setY(_aspectTransform.PivotY);
        } else if(!item.Template.Custom) {
            frameChild.setX(aspectTransform.PivotX);
            frameChild.setY(aspectTransform.PivotY);
        } else {
            frameChild.setX(_aspectTransform.PivotX);
            frameChild.setY(_aspectTransform.PivotY);
        }
        // The inner frame shares the container's LayoutParams instance, so it takes the same size:
        // match-parent or the scaled slot.
        frameChild.setLayoutParams(layoutParams);
    }

    /**
     * Creates one control per template element, sorts them with SortBelsanoView.COMPARATOR on
     * their ZIndex and appends them to parent; since later children draw on top, the sorted order
     * sets the stacking.
     */
    private void loadViews(FrameLayout parent, Item item, AspectTransform aspectTransform) {
        // Collected before adding so that ordering can be applied across element types and so the
        // error path can find views that were never attached.
        List<SortBelsanoView> sortViews = new ArrayList<>();
        try {
            SerializableTemplate template = item.Template.template;
            List<SerializableLabel> labels = template.Labels;
            List<SerializableImageSlider> imageSliders;
            List<SerializableImage> images = template.Images;
            List<SerializableVideoSlider> videoSliders = template.VideoSliders;
            List<SerializableStream> streams = template.Stream;
            List<SerializableMediaSlider> mediaSliders = template.MediaSliders;
            List<SerializableVideo> videos = template.Videos;
            List<SerializableTwitter> twitters = template.Twitter;
            List<SerializableRss> rssFeeds = template.Rss;
            List<SerializableFlash> flashObjects = template.FlashObjects;
            List<SerializableWebView> webViews = template.WbView;
            List<SerializableYoutube> youtubes = template.Youtube;
            List<SerializableQueueViewer> queueViewers = template.QueueViewers;
            List<SerializableButton> buttons = template.Button;
            // SDK_INT above 23 gets AxVideoView, which also takes the current audio state; older
            // versions fall back to AxLowVersionsVideoView.
            if (videos != null) {
                for (SerializableVideo sm : videos) {
                    if (Build.VERSION.SDK_INT > 23) {
                        AxVideoView axVideoView = new AxVideoView(activity, sm, item.Template.Custom, aspectTransform, item, isAudioPlaying());
                        sortViews.add(new SortBelsanoView(sm.ZIndex, axVideoView));
                        axVideoView.setListener(this);
                    } else {
                        AxLowVersionsVideoView axLowVersionsVideoView = new AxLowVersionsVideoView(activity, sm, item.Template.Custom, aspectTransform, item);
                        sortViews.add(new SortBelsanoView(sm.ZIndex, axLowVersionsVideoView));
                        axLowVersionsVideoView.setListener(this);
                    }
                }
            }

            if (streams != null) {
                for (SerializableStream sm : streams) {
                    AxRtspView axRtspView = new AxRtspView(activity, sm);
                    sortViews.add(new SortBelsanoView(sm.ZIndex, axRtspView));
                }
            }

            // Image sliders with Period under 200 are rewritten as media sliders of image entries
            // that each last Period, e.g. Period 150 gives every image Duration 150; Period 200 or
            // more gives a marquee slider instead.
            if (null != (imageSliders = template.ImageSliders)) {
                for (SerializableImageSlider sis : imageSliders) {
                    try {
                        if (sis.Period < 200) {
                            SerializableMediaSlider serializableMediaSlider = new SerializableMediaSlider();
                            serializableMediaSlider.Id = sis.Id;
                            serializableMediaSlider.Background = sis.Background;
                            serializableMediaSlider.x = sis.x;
                            serializableMediaSlider.y = sis.y;
                            serializableMediaSlider.Width = sis.Width;
                            serializableMediaSlider.Height = sis.Height;
                            serializableMediaSlider.ZIndex = sis.ZIndex;
                            serializableMediaSlider.Stretch = sis.Stretch;

                            // A null Images list throws here; the per-slider catch logs it and
                            // skips only this slider.
                            List<SerializableMedia> __media = new ArrayList<SerializableMedia>();
                            for (int i = 0; i < sis.Images.size(); i++) {
                                SerializableMedia serializableMedia = new SerializableMedia();
                                serializableMedia.Id = sis.Images.get(i).Id;
                                serializableMedia.MediaId = sis.Images.get(i).MediaId;
                                serializableMedia.Url = sis.Images.get(i).Url;
                                serializableMedia.Type = "image";
                                serializableMedia.Volume = 0;
                                serializableMedia.Start = 0;
                                serializableMedia.Duration = 0;
                                // The earlier zero Duration is overwritten; the slide length is
                                // the slider's Period.
                                serializableMedia.Duration = sis.Period;
                                __media.add(serializableMedia);
                            }

                            serializableMediaSlider.Media = __media;
                            // This converted image slider is given null in place of a MediaPlayer,
                            // whereas video and native media sliders get a new one.
                            if (Build.VERSION.SDK_INT > 20) {
                                AxMediaSliderView axMediaSliderView = new AxMediaSliderView(activity, serializableMediaSlider, aspectTransform, null, item, isParentTemplate);
                                sortViews.add(new SortBelsanoView(serializableMediaSlider.ZIndex, axMediaSliderView));
                            } else {
                                AxMediaSliderViewProtyposis axMediaSliderViewProtyposis = new AxMediaSliderViewProtyposis(activity, serializableMediaSlider, aspectTransform, isParentTemplate, item);
                                sortViews.add(new SortBelsanoView(serializableMediaSlider.ZIndex, axMediaSliderViewProtyposis));
                            }
                        } else {
                            AxMarqueeSliderView axMarqueeSliderView = new AxMarqueeSliderView(activity, sis, aspectTransform);
                            sortViews.add(new SortBelsanoView(sis.ZIndex, axMarqueeSliderView));
                        }
                    } catch (Exception ex) {
                        logger.error("cast imageSlider to MediaSlider", ex);
                    }
                }
            }

            // Each video slider becomes a media slider of video entries with Stretch forced to
            // "uniform"; an entry's Duration is taken from the video's End and its Url is left
            // empty, so the slider works from MediaId.
            if (videoSliders != null) {
                for (SerializableVideoSlider sis : videoSliders) {
                    try {
                        SerializableMediaSlider serializableMediaSlider = new SerializableMediaSlider();
                        serializableMediaSlider.Id = sis.Id;
                        serializableMediaSlider.Background = sis.Background;
                        serializableMediaSlider.x = sis.x;
                        serializableMediaSlider.y = sis.y;
                        serializableMediaSlider.Width = sis.Width;
                        serializableMediaSlider.Height = sis.Height;
                        serializableMediaSlider.ZIndex = sis.ZIndex;
                        serializableMediaSlider.Stretch = "uniform";
                        List<SerializableMedia> __media = new ArrayList<SerializableMedia>();

                        for (int i = 0; i < sis.Videos.size(); i++) {
                            SerializableMedia serializableMedia = new SerializableMedia();
                            serializableMedia.Id = sis.Videos.get(i).Id;
                            serializableMedia.MediaId = sis.Videos.get(i).MediaId;
                            serializableMedia.Url = "";

                            serializableMedia.Type = "video";
                            serializableMedia.Volume = sis.Videos.get(i).Volume;
                            serializableMedia.Start = sis.Videos.get(i).Start;
                            serializableMedia.Duration = sis.Videos.get(i).End;
                            __media.add(serializableMedia);
                        }

                        serializableMediaSlider.Media = __media;
                        // Video sliders need SDK_INT above 23 for AxMediaSliderView; image sliders
                        // above need only above 20 and native media sliders 20 or more.
                        if (Build.VERSION.SDK_INT > 23) {
                            AxMediaSliderView axMediaSliderView = new AxMediaSliderView(activity, serializableMediaSlider, aspectTransform, new MediaPlayer(), item, isParentTemplate);
                            sortViews.add(new SortBelsanoView(serializableMediaSlider.ZIndex, axMediaSliderView));
                        } else {
                            AxMediaSliderViewProtyposis axMediaSliderViewProtyposis = new AxMediaSliderViewProtyposis(activity, serializableMediaSlider, aspectTransform, isParentTemplate, item);
                            sortViews.add(new SortBelsanoView(serializableMediaSlider.ZIndex, axMediaSliderViewProtyposis));
                        }
                    } catch (Exception ex) {
                        // Logged per slider, so one malformed slider does not stop the remaining
                        // elements from loading.
                        logger.error("cast imageSlider to MediaSlider", ex);
                    }
                }
            }

            if (webViews != null) {
                for (SerializableWebView sm : webViews) {
                    AxWebView axWebView = new AxWebView(activity, sm, aspectTransform);
                    sortViews.add(new SortBelsanoView(sm.ZIndex, axWebView));
                    axWebView.setListener(this);
                }
            }
            if (images != null) {
                for (SerializableImage sm : images) {
                    // Images, videos, web views, labels and buttons get this fragment as listener,
                    // so only their clicks reach onControlActionClick or onViewClick.
                    AxImageView axImage = new AxImageView(activity, sm, item.Template.Custom, aspectTransform, item.ItemId);
                    sortViews.add(new SortBelsanoView(sm.ZIndex, axImage));
                    axImage.setListener(this);
                }
            }

            // YouTube views are skipped entirely when there is no activity.
            if (youtubes != null && activity != null) {
                for (SerializableYoutube sm : youtubes) {
                    AxYoutubeView axYoutubeView = new AxYoutubeView(activity, sm, aspectTransform, isAudioPlaying());
                    sortViews.add(new SortBelsanoView(sm.ZIndex, axYoutubeView));
                }
            }
            if (flashObjects != null) {
                for (SerializableFlash sm : flashObjects) {
                    AxFlashView axFlashView = new AxFlashView(activity, sm, aspectTransform);
                    sortViews.add(new SortBelsanoView(sm.ZIndex, axFlashView));
                }
            }

            if (twitters != null) {
                for (SerializableTwitter sm : twitters) {
                    AxTwitterView axTwitterView = new AxTwitterView(activity, sm, aspectTransform);
                    sortViews.add(new SortBelsanoView(sm.ZIndex, axTwitterView));
                }
            }

            if (rssFeeds != null) {
                for (SerializableRss sm : rssFeeds) {
                    AxRssView axRssView = new AxRssView(activity, sm);
                    sortViews.add(new SortBelsanoView(sm.ZIndex, axRssView));
                }
            }

            if (labels != null) {
                for (SerializableLabel serializableLabel : labels) {
                    // Rolling labels become marquees, which also receive the parent frame; other
                    // labels are static AxLabelView.
                    if (!serializableLabel.isRoll) {
                        AxLabelView label = new AxLabelView(activity, serializableLabel, aspectTransform, item.ItemId);
                        sortViews.add(new SortBelsanoView(serializableLabel.ZIndex, label));
                        label.setListener(this);
                    } else {
                        AxMarqueeView label = new AxMarqueeView(getContext(), serializableLabel, aspectTransform, parent, item.ItemId);
                        sortViews.add(new SortBelsanoView(serializableLabel.ZIndex, label));
                        label.setListener(this);
                    }
                }
            }

            if (queueViewers != null) {
                for (SerializableQueueViewer sm : queueViewers) {
                    AxQueueViewer axQueueViewer = new AxQueueViewer(activity, sm, aspectTransform);
                    sortViews.add(new SortBelsanoView(sm.ZIndex, axQueueViewer));
                }
            }

            if (buttons != null) {
                for (SerializableButton sm : buttons) {
                    AxButton axButton = new AxButton(activity, sm, aspectTransform, item.ItemId);
                    sortViews.add(new SortBelsanoView(sm.ZIndex, axButton));
                    axButton.setListener(this);
                }
            }

            if (mediaSliders != null) {
                for (SerializableMediaSlider sm : mediaSliders) {
                    if (Build.VERSION.SDK_INT >= 20) {
                        AxMediaSliderView axMediaSliderView = new AxMediaSliderView(activity, sm, aspectTransform, new MediaPlayer(), item, isParentTemplate);
                        sortViews.add(new SortBelsanoView(sm.ZIndex, axMediaSliderView));
                    } else {
                        AxMediaSliderViewProtyposis axMediaSliderViewProtyposis = new AxMediaSliderViewProtyposis(activity, sm, aspectTransform, isParentTemplate, item);
                        sortViews.add(new SortBelsanoView(sm.ZIndex, axMediaSliderViewProtyposis));
                    }
                }
            }

            // Sorting happens only once every element type has been built, so z-order holds across
            // types.
            Collections.sort(sortViews, SortBelsanoView.COMPARATOR);
            for (SortBelsanoView aView : sortViews) {
                parent.addView(aView.getView());
            }
        } catch (Exception ex) {
            logger.error("", ex);
            for (SortBelsanoView aView : sortViews) {
                View view = aView.getView();
                // Only views with no parent were never attached, so only they are released here;
                // attached ones remain reachable from frameChild.
                if (view != null && view.getParent() == null && view instanceof IAxController) {
                    try {
                        ((IAxController) view).releaseResources();
                    } catch (Exception ex1) {
                        logger.error("Error release resources IAxController", ex1);
                    }
                }
            }
        }
    }

    /**
     * Returns false when the fragment is detached and has no context, so controls built then start
     * as if no audio were playing.
     */
    private boolean isAudioPlaying() {
        boolean isAudioPlaying = false;
        final Context context = getContext();
        if (context != null) {
            AppStateRepository appStatePreferenceRepository = AppStatePreferenceRepository.getInstance(context);
            isAudioPlaying = appStatePreferenceRepository.isAudioPlaying();
        }
        return isAudioPlaying;
    }

    /**
     * Returns the filled container, or null when the item lacks a template, when no activity was
     * available for the inner frame, or when any step throws.
     */
    private RotatedFrameLayout loadRotatedFrame() {
        RotatedFrameLayout rotatedFrameLayout = null;
        try {
            if (item != null && item.Template != null && item.Template.template != null) {
                frameChild = prepareItemFragment();
                // Chooses the child or plain container to match what initContainerFrame created.
                if (isChildTemplate && frameChild != null) {
                    frameContainerChannelContent.addView(frameChild);
                    rotatedFrameLayout = frameContainerChannelContent;
                } else if (frameChild != null) {
                    frameContainer.addView(frameChild);
                    rotatedFrameLayout = frameContainer;
                }
            }

        } catch (Exception ex) {
            logger.error("", ex);
        }
        return rotatedFrameLayout;
    }

    /**
     * Order matters: the inner frame is created before initContainerFrame positions it, and the
     * transform is computed before both layout and controls use it.
     */
    private FrameLayout prepareItemFragment() {
        if (item != null && item.Template != null && item.Template.template != null) {
            if(activity != null) {
                frameChild = new FrameLayout(activity);
                // A generated id gives the frame a unique id distinct from other views in the
                // hierarchy.
                frameChild.setId(View.generateViewId());
                AspectTransform aspectTransform = validateItemProportion();
                initContainerFrame(aspectTransform);
                loadViews(frameChild, item, aspectTransform);

                // Background precedence is media image, then template colour, then for non-parent
                // items the item colour or white; a parent template with neither media nor colour
                // leaves the frame without a background, and a null Background sets nothing at
                // all.
                SerializableBackground background = item.Template.template.Background;
                if (background != null) {
                    try {
                        // The background view is built with frameChild and its result is not kept
                        // here.
                        if (background.MediaId != null && !background.MediaId.equals("")) {
                            new AxBackgroundImageView(activity, background, item, aspectTransform, frameChild, item.Template.Custom);
                        } else if (background.Color != null && !background.Color.equals("")) {
                            frameChild.setBackgroundColor(ColorUtilities.parseColor(background.Color.trim()));
                        } else if (!isParentTemplate) {
                            if (item.BackgroundColor != null) {
                                frameChild.setBackgroundColor(Color.parseColor(item.BackgroundColor));
                            } else {
                                frameChild.setBackgroundColor(Color.WHITE);
                            }
                        }
                    } catch (Exception ex1) {
                        logger.error("Building Background", ex1);
                    }
                }
            }
        }
        // Returns the field, so with no activity it returns whatever frameChild already held,
        // which is null on first use.
        return frameChild;
    }


    /**
     * Releases only direct children of the inner frame that implement IAxController; menu buttons
     * live in the outer container and are not reached here.
     */
    public void releaseResources() {
        if (frameChild == null)
            return;
        // A failing child is logged and the loop moves on, so one bad control does not keep the
        // others from being released.
        for (int i = 0; i < frameChild.getChildCount(); i++) {
            try {
                View child = frameChild.getChildAt(i);
                if (child instanceof IAxController) {
                    IAxController control = (IAxController) child;
                    control.releaseResources();
                }
            } catch (Exception ex1) {
                logger.error("Error release resources IAxController", ex1);
            }
        }
    }

    /**
     * Releases only video controllers, leaving other controls for releaseResources when the view
     * is destroyed.
     */
    private void releaseVideoResources() {
        if (frameChild == null)
            return;
        for (int i = 0; i < frameChild.getChildCount(); i++) {
            try {
                View child = frameChild.getChildAt(i);
                if (child instanceof AXVideoController) {
                    AXVideoController control = (AXVideoController) child;
                    control.releaseResources();
                }
            } catch (Exception ex1) {
                logger.error("Error release video resources AXVideoController", ex1);
            }
        }
    }

    /**
     * Fits the item's template size into the available area with the item's stretch mode; the
     * parent case also publishes the result in the shared static field.
     */
    private AspectTransform validateItemProportion() {
        if(isParentTemplate){
            parentFragmentTransform = AspectTransform.getTransform(_aspectTransform.Width, _aspectTransform.Height, item.Template.Width, item.Template.Height, item.Stretch);
            return parentFragmentTransform;
        }else if (isChildTemplate) {
            // A child's area is its slot scaled to the screen, truncated, e.g. Width 400 with
            // ScaleWidthRatio 1.5 gives 600.
            int width = (int) (serializableChannelContainer.Width * _aspectTransform.ScaleWidthRatio);
            int height = (int) (serializableChannelContainer.Height * _aspectTransform.ScaleHeightRatio);
            return AspectTransform.getTransform(width, height, item.Template.Width, item.Template.Height, item.Stretch);
        } else {
            return AspectTransform.getTransform(_aspectTransform.Width, _aspectTransform.Height, item.Template.Width, item.Template.Height, item.Stretch);
        }
    }

    /**
     * Runs on the main thread from the view-model subscription and applies the new audio state to
     * each sound-capable child, logging failures per child.
     */
    private void updateVolumeMedia(boolean audioActivated) {
        try {
            if(frameChild != null) {
                int ch = frameChild.getChildCount();
                for (int i = 0; i < ch; i++) {
                    try {
                        View child = frameChild.getChildAt(i);
                        if (child instanceof AXSoundController) {
                            AXSoundController control = (AXSoundController) child;
                            try {
                                control.updateVolumeMedia(audioActivated);
                            } catch (Exception ex1) {
                                logger.error("Error update volume media", ex1);
                            }
                        }
                    } catch (Exception ex) {
                        logger.error("Getting layout children", ex);
                    }
                }
            }
        } catch (Exception ex2) {
            logger.error("Playing item", ex2);
        }
    }

    /**
     * Starts every controller child; the nested catches keep one failing control from stopping the
     * others.
     */
    public void play() {
        try {
            if(frameChild != null) {
                for (int i = 0; i < frameChild.getChildCount(); i++) {
                    try {
                        View child = frameChild.getChildAt(i);
                        if (child instanceof IAxController) {
                            IAxController control = (IAxController) child;
                            try {
                                control.play();
                            } catch (Exception ex1) {
                                logger.error("Disposing controls play", ex1);
                            }
                        }
                    } catch (Exception ex) {
                        logger.error("Getting layout children", ex);
                    }
                }
            }
        } catch (Exception ex2) {
            logger.error("Playing item", ex2);
        }

    }

    /**
     * Stops every controller child, logging each failure and carrying on.
     */
    public void stop() {
        if(frameChild != null) {
            for (int i = 0; i < frameChild.getChildCount(); i++) {
                try {
                    View child = frameChild.getChildAt(i);
                    if (child instanceof IAxController) {
                        IAxController control = (IAxController) child;
                        try {
                            control.stop();
                        } catch (Exception ex1) {
                            logger.error("Disposing controls stop", ex1);
                        }
                    }
                } catch (Exception ex) {
                    logger.error("Getting layout children", ex);
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent data updates do not interleave over the same children;
     * dataSource must be non-null because its Id is read before any check.
     */
    public synchronized void updateData(SerializableDataSource dataSource, Document data) {
        // Updates are skipped unless the item's template declares this data source id.
        if (frameChild != null && item != null && item.Template != null && item.Template.containsDataSource(dataSource.Id)) {
            for (int i = 0; i < frameChild.getChildCount(); i++) {
                try {
                    View child = frameChild.getChildAt(i);
                    if (child instanceof IAxDataSourceListener) {
                        IAxDataSourceListener control = (IAxDataSourceListener) child;
                        try {
                            control.updateData(dataSource, data);
                        } catch (Exception ex1) {
                            logger.error("Updating label", ex1);
                        }
                    }
                } catch (Exception ex) {
                    logger.error("Getting label interface", ex);
                }
            }
        }
    }

    /**
     * Each child has its own catch here, so one failing listener does not stop the rest.
     */
    public void updateDataTicketsList(ArrayList<Ticket> groupTicket) {
        if(null == frameChild){
            return;
        }
        if (null != item && item.Template != null && item.Template.containsDataTickets()) {
            for (int i = 0; i < frameChild.getChildCount(); i++) {
                try {
                    View child = frameChild.getChildAt(i);
                    if (child instanceof IAxTicketListener) {
                        IAxTicketListener control = (IAxTicketListener) child;
                        control.updateDataList(groupTicket);
                    }
                } catch (Exception ex) {
                    logger.error("", ex);
                }
            }
        }
    }

    /**
     * A single catch wraps the whole loop, so an exception from one listener stops the children
     * after it.
     */
    public void updateDataTickets(Ticket ticket) {
        try {
            if(null == frameChild){
                return;
            }
            if (null != item && item.Template != null && item.Template.containsDataTickets()) {
                for (int i = 0; i < frameChild.getChildCount(); i++) {
                    View child = frameChild.getChildAt(i);
                    if (child instanceof IAxTicketListener) {
                        IAxTicketListener control = (IAxTicketListener) child;
                        control.updateData(ticket);
                    }
                }
            }
        }catch (Exception ex){
            logger.error("", ex);
        }
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are cleared first so no volume update reaches controls while the view is
        // torn down.
        disposable.clear();
        super.onDestroyView();
        // Controls are released after the base view teardown; frameChild is still referenced here,
        // so its children can still be reached.
        releaseResources();
        // Reset so the menu is rebuilt into the new container if the view is created again.
        menuTemplateCreated = false;
    }

    /**
     * Stop runs before video release so that players are halted before their resources are freed.
     */
    @Override
    public void onStop() {
        stop();
        releaseVideoResources();
        super.onStop();
    }

    @Override
    public String toString() {
        return item != null ? item.toString() : "Empty Item";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Retaining the instance keeps fields set only through setters, such as item, listener and
        // transform, across activity recreation, since they are not in the arguments.
        setRetainInstance(true);
        if (item != null && item.ItemId == -1) {
            if (this.getContext() != null)
                new WithoutContentView(getContext(), null);
        }
    }

    /**
     * Forwards to the listener given at creation; a null listener makes this throw.
     */
    @Override
    public void onControlActionClick(String controlId, int itemId, String action) {
        iAxInteractiveItem.onControlActionClick(controlId, itemId, action);
    }

    @Override
    public void onViewClick() {
        iAxInteractiveItem.onViewClick();
    }

    /**
     * Shows or hides the listener's menu-item buttons over this item; this needs the outer
     * container from a successful onCreateView and does nothing unless the listener has a menu
     * item and the channel is interactive.
     */
    public void buildMenuTemplate(boolean isPlayerOverMenu) {
        if (null != iAxInteractiveItem.getMenuItem() && iAxInteractiveItem.isInteractiveChannel()) {
            List<SortBelsanoView> sortViews = menuTemplateViews;
            // Showing happens only once per cycle: a second call with true while the menu exists
            // adds nothing.
            if (!menuTemplateCreated && isPlayerOverMenu) {
                sortViews.clear();
                List<SerializableButton> buttons = iAxInteractiveItem.getMenuItem().Template.template.Button;
                if (buttons != null) {
                    for (SerializableButton sm : buttons) {
                        AxButton axButton;
                        if (isChildTemplate)
                            axButton = new AxButton(activity, sm, validateItemProportion(), iAxInteractiveItem.getMenuItem().ItemId);
                        else
                            axButton = new AxButton(activity, sm, validateItemProportion(), iAxInteractiveItem.getMenuItem().ItemId);
                        axButton.setListener(this);
                        // Every menu button gets ZIndex 999999, but the list is not sorted; the
                        // buttons are appended to the outer container after the inner frame, so
                        // they draw above the item's controls.
                        sortViews.add(new SortBelsanoView(999999, axButton));
                    }
                }
                // Buttons go into the outer container, not frameChild, so play, stop and
                // releaseResources do not reach them.
                for (SortBelsanoView aView : sortViews) {
                    if (isChildTemplate)
                        frameContainerChannelContent.addView(aView.getView());
                    else
                        frameContainer.addView(aView.getView());
                }
                menuTemplateCreated = true;
            } else if (!isPlayerOverMenu) {
                for (SortBelsanoView aView : sortViews) {
                    if (isChildTemplate)
                        frameContainerChannelContent.removeView(aView.getView());
                    else
                        frameContainer.removeView(aView.getView());
                }
                sortViews.clear();
                menuTemplateCreated = false;
            }
        }
    }
}
