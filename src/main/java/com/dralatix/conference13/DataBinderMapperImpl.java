/*
 * Resolves layout resource ids to the binding classes for this module's data-binding layouts.
 * getDataBinder first translates the resource id through INTERNAL_LAYOUT_ID_LOOKUP to a small
 * internal number. It then checks the root view's tag against the one tag string expected for that
 * layout before constructing the binding. getLayoutId runs the other way, from tag to resource id,
 * and convertBrIdToString turns a BR property id back into its name. All tables are static and are
 * filled once in static initializers, and collectDependencies chains in the base-adapters mapper
 * so that its layouts are resolved too.
 */
package com.dralatix.conference13;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.activityfeed.view.ActivityFeedPostFragmentBindingImpl;
import com.dralatix.conference.documents.QMDocumentBindingImpl;
import com.dralatix.conference.exhibitors.viewmodel.QMExhibitorWidgetBindingImpl;
import com.dralatix.conference.gallery.view.GalleryUploadFragmentBindingImpl;
import com.dralatix.conference.social.binding.QMAuthorSocialStatusBindingImpl;
import com.dralatix.conference.social.binding.QMEventSocialStatusBindingImpl;
import com.dralatix.conference.social.binding.QMGalleryDetailsSocialStatusBindingImpl;
import com.dralatix.conference.social.binding.QMGalleryThumbnailSocialStatusBindingImpl;
import com.dralatix.conference.social.binding.QMGeneralSocialStatusBindingImpl;
import com.dralatix.conference.social.binding.QMSpeakOutSocialStatusBindingImpl;
import com.dralatix.conference.social.binding.QMSpeakerSocialStatusBindingImpl;
import com.dralatix.conference.social.binding.QMTextInputBindingImpl;
import com.dralatix.conference.speakouts.view.SpeakOutPostFragmentBindingImpl;
import com.dralatix.conference13.databinding.CardItemGalleryBindingImpl;
import com.dralatix.conference13.databinding.CardItemPopularEventsBindingImpl;
import com.dralatix.conference13.databinding.CardItemSpeakoutsBindingImpl;
import com.dralatix.conference13.databinding.ContainerEventRowBindingImpl;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutTopicBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers for the 18 layouts run from 1 to 18 with no gaps. 0 is left unused because a
   * SparseIntArray lookup that misses returns 0, which getDataBinder reads as a layout this mapper
   * does not own.
   */
  private static final int LAYOUT_ACTIVITYFEEDPOST = 1;

  private static final int LAYOUT_CARDITEMGALLERY = 2;

  private static final int LAYOUT_CARDITEMPOPULAREVENTS = 3;

  private static final int LAYOUT_CARDITEMSPEAKOUTS = 4;

  private static final int LAYOUT_CONTAINEREVENTROW = 5;

  private static final int LAYOUT_GALLERYPHOTO = 6;

  private static final int LAYOUT_GALLERYTHUMBNAIL = 7;

  private static final int LAYOUT_QMAUTHORWIDGET = 8;

  private static final int LAYOUT_QMDOCUMENTROWWIDGET = 9;

  private static final int LAYOUT_QMEVENTWIDGET = 10;

  private static final int LAYOUT_QMEXHIBITORWIDGET = 11;

  private static final int LAYOUT_QMSOCIALWIDGET = 12;

  private static final int LAYOUT_QMSPEAKERWIDGET = 13;

  private static final int LAYOUT_QMSPEAKOUTROWWIDGET = 14;

  private static final int LAYOUT_QMSPEAKOUTTOPICROWWIDGET = 15;

  private static final int LAYOUT_SPEAKOUTPOST = 16;

  private static final int LAYOUT_TEXTINPUTWIDGET = 17;

  private static final int LAYOUT_UPLOADPHOTO = 18;

  /**
   * Maps R.layout resource ids to the internal numbers above. Each of the 18 layouts needs both an
   * entry here and a case in getDataBinder, or its binding is never created.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Keys are R.layout ids, which are large and not contiguous, hence a sparse array rather than
    // one indexed directly.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.activityfeed_post, LAYOUT_ACTIVITYFEEDPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.card_item_gallery, LAYOUT_CARDITEMGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.card_item_popular_events, LAYOUT_CARDITEMPOPULAREVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.card_item_speakouts, LAYOUT_CARDITEMSPEAKOUTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.container_event_row, LAYOUT_CONTAINEREVENTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.gallery_photo, LAYOUT_GALLERYPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.gallery_thumbnail, LAYOUT_GALLERYTHUMBNAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.qm_author_widget, LAYOUT_QMAUTHORWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.qm_document_row_widget, LAYOUT_QMDOCUMENTROWWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.qm_event_widget, LAYOUT_QMEVENTWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.qm_exhibitor_widget, LAYOUT_QMEXHIBITORWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.qm_social_widget, LAYOUT_QMSOCIALWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.qm_speaker_widget, LAYOUT_QMSPEAKERWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.qm_speakout_row_widget, LAYOUT_QMSPEAKOUTROWWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.qm_speakout_topic_row_widget, LAYOUT_QMSPEAKOUTTOPICROWWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.speakout_post, LAYOUT_SPEAKOUTPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.text_input_widget, LAYOUT_TEXTINPUTWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dralatix.conference13.R.layout.upload_photo, LAYOUT_UPLOADPHOTO);
  }

  /**
   * Builds the binding for a single-root layout. For example, R.layout.gallery_photo translates to
   * 6, the view's tag must equal layout/gallery_photo_0, and a
   * QMGalleryDetailsSocialStatusBindingImpl is returned. A resource id not in the table skips
   * every check and yields null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For example, R.layout.upload_photo yields 18, while an id not in the table yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only layouts known to this mapper are checked; anything else falls through to null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag cannot be matched, so this throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string. A tag from another layout throws
      // IllegalArgumentException, naming the expected layout and the tag that was received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFEEDPOST: {
          if("layout/activityfeed_post_0".equals(tag)) {
            return new ActivityFeedPostFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activityfeed_post is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDITEMGALLERY: {
          if("layout/card_item_gallery_0".equals(tag)) {
            return new CardItemGalleryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for card_item_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDITEMPOPULAREVENTS: {
          if("layout/card_item_popular_events_0".equals(tag)) {
            return new CardItemPopularEventsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for card_item_popular_events is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDITEMSPEAKOUTS: {
          if("layout/card_item_speakouts_0".equals(tag)) {
            return new CardItemSpeakoutsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for card_item_speakouts is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTAINEREVENTROW: {
          if("layout/container_event_row_0".equals(tag)) {
            return new ContainerEventRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for container_event_row is invalid. Received: " + tag);
        }
        // The layout file name and the binding class name differ here and in several cases below,
        // so these cases are the only place that shows which class serves which layout.
        case  LAYOUT_GALLERYPHOTO: {
          if("layout/gallery_photo_0".equals(tag)) {
            return new QMGalleryDetailsSocialStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for gallery_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_GALLERYTHUMBNAIL: {
          if("layout/gallery_thumbnail_0".equals(tag)) {
            return new QMGalleryThumbnailSocialStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for gallery_thumbnail is invalid. Received: " + tag);
        }
        case  LAYOUT_QMAUTHORWIDGET: {
          if("layout/qm_author_widget_0".equals(tag)) {
            return new QMAuthorSocialStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for qm_author_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_QMDOCUMENTROWWIDGET: {
          if("layout/qm_document_row_widget_0".equals(tag)) {
            return new QMDocumentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for qm_document_row_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_QMEVENTWIDGET: {
          if("layout/qm_event_widget_0".equals(tag)) {
            return new QMEventSocialStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for qm_event_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_QMEXHIBITORWIDGET: {
          if("layout/qm_exhibitor_widget_0".equals(tag)) {
            return new QMExhibitorWidgetBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for qm_exhibitor_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_QMSOCIALWIDGET: {
          if("layout/qm_social_widget_0".equals(tag)) {
            return new QMGeneralSocialStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for qm_social_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_QMSPEAKERWIDGET: {
          if("layout/qm_speaker_widget_0".equals(tag)) {
            return new QMSpeakerSocialStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for qm_speaker_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_QMSPEAKOUTROWWIDGET: {
          if("layout/qm_speakout_row_widget_0".equals(tag)) {
            return new QMSpeakOutSocialStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for qm_speakout_row_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_QMSPEAKOUTTOPICROWWIDGET: {
          if("layout/qm_speakout_topic_row_widget_0".equals(tag)) {
            return new QMSpeakOutTopicBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for qm_speakout_topic_row_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_SPEAKOUTPOST: {
          if("layout/speakout_post_0".equals(tag)) {
            return new SpeakOutPostFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for speakout_post is invalid. Received: " + tag);
        }
        case  LAYOUT_TEXTINPUTWIDGET: {
          if("layout/text_input_widget_0".equals(tag)) {
            return new QMTextInputBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_input_widget is invalid. Received: " + tag);
        }
        case  LAYOUT_UPLOADPHOTO: {
          if("layout/upload_photo_0".equals(tag)) {
            return new GalleryUploadFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for upload_photo is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any resource id missing from INTERNAL_LAYOUT_ID_LOOKUP, signalling that this
    // mapper has no binding for it.
    return null;
  }

  /**
   * Variant for layouts whose binding spans several root views; the tag is taken from the first
   * view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed. For a known layout with a tagged first view the switch does nothing and
      // the method returns null, while a known layout with an untagged first view still throws
      // above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check: turns a tag such as layout/upload_photo_0 into
   * R.layout.upload_photo.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get gives null for a tag not in the table. Both that case and a null tag map to 0,
    // the value meaning no layout.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids with no entry, so ids outside 0 to 51 give null rather
    // than a name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers to consult alongside this one, which here is only the library's
   * base-adapters mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because it has the same simple name as this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built when sKeys is first accessed; it maps each BR id back to its
   * field name in BR.
   */
  private static class InnerBrLookup {
    /**
     * Entries must mirror the constants in BR one for one, including the separate styleSheet and
     * stylesheet ids at 3 and 12.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(53);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "imageVisibility");
      sKeys.put(2, "speakerVisibility");
      sKeys.put(3, "styleSheet");
      sKeys.put(4, "likeCount");
      sKeys.put(5, "galleryDetailsFragment");
      sKeys.put(6, "subSessionMargin");
      sKeys.put(7, "speakOutCount");
      sKeys.put(8, "galleryComponent");
      sKeys.put(9, "flagVisibility");
      sKeys.put(10, "watcher");
      sKeys.put(11, "postPhotoIconVisibility");
      sKeys.put(12, "stylesheet");
      sKeys.put(13, "isAbleToSeeComments");
      sKeys.put(14, "isAbleToSeeWhoLikes");
      sKeys.put(15, "uploadFragment");
      sKeys.put(16, "socialStatus");
      sKeys.put(17, "speakOutWidget");
      sKeys.put(18, "textColor");
      sKeys.put(19, "commentCount");
      sKeys.put(20, "postPhotoIcon");
      sKeys.put(21, "flagStatus");
      sKeys.put(22, "contentFlag");
      sKeys.put(23, "isInMySchedule");
      sKeys.put(24, "likeButtonContentDescription");
      sKeys.put(25, "speakOutTopicWidget");
      sKeys.put(26, "commentButtonContentDescription");
      sKeys.put(27, "cameraButtonIcon");
      sKeys.put(28, "content");
      sKeys.put(29, "isLikesEnabled");
      sKeys.put(30, "statusObject");
      sKeys.put(31, "isCommentsEnabled");
      sKeys.put(32, "likeStatus");
      sKeys.put(33, "ownerVisibility");
      sKeys.put(34, "speakOutStatus");
      sKeys.put(35, "hintTextColor");
      sKeys.put(36, "socialWidget");
      sKeys.put(37, "speakOutComponent");
      sKeys.put(38, "contentLengthColor");
      sKeys.put(39, "backgroundColor");
      sKeys.put(40, "imageBitmap");
      sKeys.put(41, "rotation");
      sKeys.put(42, "contentHint");
      sKeys.put(43, "imageMaxHeight");
      sKeys.put(44, "imageMaxWidth");
      sKeys.put(45, "fragment");
      sKeys.put(46, "hintText");
      sKeys.put(47, "textInputWidget");
      sKeys.put(48, "feedWidget");
      sKeys.put(49, "socialComponent");
      sKeys.put(50, "contentLength");
      sKeys.put(51, "myScheduleStatus");
    }
  }

  /**
   * Holder for the tag-to-resource table; only getLayoutId reads it, and it is filled on first
   * access.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      // The keys are the same tag strings that getDataBinder compares against, so a tag renamed in
      // one place must be renamed in both.
      sKeys.put("layout/activityfeed_post_0", com.dralatix.conference13.R.layout.activityfeed_post);
      sKeys.put("layout/card_item_gallery_0", com.dralatix.conference13.R.layout.card_item_gallery);
      sKeys.put("layout/card_item_popular_events_0", com.dralatix.conference13.R.layout.card_item_popular_events);
      sKeys.put("layout/card_item_speakouts_0", com.dralatix.conference13.R.layout.card_item_speakouts);
      sKeys.put("layout/container_event_row_0", com.dralatix.conference13.R.layout.container_event_row);
      sKeys.put("layout/gallery_photo_0", com.dralatix.conference13.R.layout.gallery_photo);
      sKeys.put("layout/gallery_thumbnail_0", com.dralatix.conference13.R.layout.gallery_thumbnail);
      sKeys.put("layout/qm_author_widget_0", com.dralatix.conference13.R.layout.qm_author_widget);
      sKeys.put("layout/qm_document_row_widget_0", com.dralatix.conference13.R.layout.qm_document_row_widget);
      sKeys.put("layout/qm_event_widget_0", com.dralatix.conference13.R.layout.qm_event_widget);
      sKeys.put("layout/qm_exhibitor_widget_0", com.dralatix.conference13.R.layout.qm_exhibitor_widget);
      sKeys.put("layout/qm_social_widget_0", com.dralatix.conference13.R.layout.qm_social_widget);
      sKeys.put("layout/qm_speaker_widget_0", com.dralatix.conference13.R.layout.qm_speaker_widget);
      sKeys.put("layout/qm_speakout_row_widget_0", com.dralatix.conference13.R.layout.qm_speakout_row_widget);
      sKeys.put("layout/qm_speakout_topic_row_widget_0", com.dralatix.conference13.R.layout.qm_speakout_topic_row_widget);
      sKeys.put("layout/speakout_post_0", com.dralatix.conference13.R.layout.speakout_post);
      sKeys.put("layout/text_input_widget_0", com.dralatix.conference13.R.layout.text_input_widget);
      sKeys.put("layout/upload_photo_0", com.dralatix.conference13.R.layout.upload_photo);
    }
  }
}
