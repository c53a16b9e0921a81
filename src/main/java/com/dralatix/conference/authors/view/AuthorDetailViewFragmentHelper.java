/*
 * Builds the widget sections of an author's detail screen: a header with profile image, first and
 * last name and an optional social widget, then a section of the author's non-empty fields, then
 * events and documents list sections when those components exist and hold rows for the author.
 * getWidgetSections stores the context, style sheet and author in fields, and the click actions
 * and getSocialStatusObject read them later, so it must run first. Cursors that back a shown list
 * are added to the inherited mCursorList, while empty cursors are closed here. Subclasses can
 * change which fields appear, and in what order, by overriding the protected getVisibleFieldOrder,
 * getFieldData and shouldShowItem.
 */
package com.dralatix.conference.authors.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.DocumentWidgetCursorAdapter;
import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;

public class AuthorDetailViewFragmentHelper extends QMDetailViewFragmentHelper
    implements QMSocialWidgetInterface {

  /**
   * Set again on each getWidgetSections call. The email and phone click actions read mContext when
   * clicked, not when they are created.
   */
  private Context mContext;
  private QMAuthor mDetailObject;
  private QMAuthorsComponent mAuthorsComponent;
  private QMSocialComponent mSocialComponent;
  private ArrayList<QMWidgetSectionInterface> mSections;
  private QMStyleSheet mStyleSheet;
  private QMQuickEvent mQuickEvent;
  private QMContext mQMContext;

  /**
   * Both components are looked up once by key and may be null when the map lacks them.
   * mAuthorsComponent is only dereferenced in addImage after mSocialComponent has been found
   * non-null.
   */
  public AuthorDetailViewFragmentHelper(QMQuickEvent quickEvent) {
    super();
    mQuickEvent = quickEvent;
    mQMContext = mQuickEvent.getQMContext();
    mAuthorsComponent =
        (QMAuthorsComponent) mQuickEvent.getQMComponentsByKey().get(
            QMAuthorsComponent.getComponentKey());
    mSocialComponent =
        (QMSocialComponent) mQuickEvent.getQMComponentsByKey().get(
            QMSocialComponent.getComponentKey());
  }

  /**
   * Sections are added in a fixed order: header, fields, events, documents. Events or documents
   * are left out when getEvents or getDocuments returns null.
   */
  @Override
  public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
      QMObject detailObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMAuthor)detailObject;
        // A fresh list on every call, so calling again rebuilds the sections instead of appending
        // to the old ones.
        mSections = new ArrayList<QMWidgetSectionInterface>();

    mSections.add(addImage(mContext, mDetailObject));
    mSections.add(addFields(mContext, mDetailObject));

    QMEventsComponent eventsComponent =
        (QMEventsComponent) mQuickEvent.getQMComponentsByKey().get(
            QMEventsComponent.getComponentKey());
    QMWidgetSectionInterface eventsSection = getEvents(mContext, eventsComponent, mDetailObject);
    if (eventsSection != null) {
      mSections.add(eventsSection);
    }

    QMDocumentsComponent documentsComponent =
        (QMDocumentsComponent) mQuickEvent.getQMComponentsByKey().get(
            QMDocumentsComponent.getComponentKey());

    QMWidgetSectionInterface documentSection =
        getDocuments(mContext, documentsComponent, mDetailObject);
    if (documentSection != null) {
      mSections.add(documentSection);
    }

    return mSections;
  }

  protected QMWidgetSectionInterface addImage(Context context, final QMAuthor detailObject) {
    QMWidgetSectionInterface sectionInterface = new QMWidgetSection(context);

    QMProfileImageWidget profileImageWidget =
        new QMProfileImageWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet,
            mQuickEvent.getQPicContext(), true);

    QMPresentationWidgetWithListenersDataMapper mapper =
        new QMPresentationWidgetWithListenersDataMapper(mStyleSheet);
    String profileImageUrl = "";
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // Passing 1 as both bases makes getFraction return the plain fraction, so the product is the
    // image width in pixels. For example, 0.3 of a 1080 px wide screen is 324 px.
    float imageWidthInPixels =
        resources.getFraction(R.fraction.profile_image_widget_percentage, 1, 1)
            * metrics.widthPixels;

    // Uses the first stored size whose threshold is at least the needed width. If the thresholds
    // were 200 and 400, a 324 px image would use the medium URL and a 500 px image the large one.
    if (imageWidthInPixels <= resources.getInteger(R.integer.small_image_size)) {
      profileImageUrl = detailObject.getSmallImageUrl();
    } else if (imageWidthInPixels <= resources.getInteger(R.integer.medium_image_size)) {
      profileImageUrl = detailObject.getMediumImageUrl();
    } else {
      profileImageUrl = detailObject.getLargeImageUrl();
    }


    // If the URL chosen for this size is empty, falls back to the small URL, and if that is empty
    // too, to an empty string. R.drawable.image_attendee_default is passed alongside as the
    // default image.
    if (TextUtility.isEmpty(profileImageUrl)) {
      profileImageUrl = detailObject.getSmallImageUrl();
      if (TextUtility.isEmpty(profileImageUrl)) {
        profileImageUrl = "";
      }
    }
    mapper.setImageView1(profileImageUrl, R.drawable.image_attendee_default, null,
        new CropCircleTransformation());
    mapper.setTextView1Data(detailObject.getFirstName());
    mapper.setTextView2Data(detailObject.getLastName());

    profileImageWidget.setDataMapper(mapper);
    ((QMWidgetSection) sectionInterface).addWidget(profileImageWidget);

    // The social widget needs both a social component and social support enabled on the authors
    // component. Passing this as the widget interface lets the widget call getSocialStatusObject,
    // and the like and comment flags come from the social component.
    if (mSocialComponent != null && mAuthorsComponent.isSocialEnabled()) {
      QMSocialWidget socialWidget =
          new QMSocialWidget(mContext, mQMContext,mStyleSheet, mStyleSheet.getTitleColor(),
              mStyleSheet.getBodyTextColor(), mStyleSheet.getBackgroundColor(), mSocialComponent,
              this, true, true, mSocialComponent.isAuthorLikesEnabled(), mSocialComponent
                  .isAuthorCommentsEnabled());
      ((QMWidgetSection) sectionInterface).addWidget(socialWidget);
    }


    return sectionInterface;
  }

  protected QMWidgetSectionInterface addFields(Context context, QMAuthor detailObject) {
    QMWidgetSectionInterface sectionInterface = new QMWidgetSection(context);
    // The list order sets the display order. Fields whose value fails shouldShowItem are skipped
    // and get no widget.
    ArrayList<String> fieldsToShow = getVisibleFieldOrder();

    for (String field : fieldsToShow) {
      final String fieldData = getFieldData(field, detailObject);
      QMWidgetStyle style =
          new QMWidgetStyle()
              .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
              .setTextAlignment(Gravity.START).setTextColor(mStyleSheet.getBodyTextColor());
      boolean shouldShowField = shouldShowItem(fieldData);

      // Every visible field except description, additionalField4 and additionalField5 becomes a
      // plain text block. Those three get expandable widgets in the branch below.
      if (shouldShowField && !TextUtils.equals(field, "description")
          && !TextUtils.equals(field, "additionalField4")
          && !TextUtils.equals(field, "additionalField5")) {

        QMWidget textBlockWidget =
            new QMTextBlockWidget(context, mQuickEvent.getQMContext(), mStyleSheet, fieldData,mQuickEvent.getQPicContext(), style);

        // Only email and phone get a click action; any other field's widget comes back unchanged.
        QMWidget widget = setWidgetAction(field, fieldData, textBlockWidget);
        ((QMWidgetSection) sectionInterface).addWidget(widget);
      } else if (shouldShowField) {
        // Long fields containing HTML tags are rendered in a web view
        if (fieldData.matches("(?s:.*<[^>]*>.*)")) {
          QMWidget expandableWidget =
              new QMExpandableWebViewWidget(context, mQMContext,
                  mStyleSheet, fieldData,  mQuickEvent.getQPicContext(),mQuickEvent.getLocaler());
          expandableWidget = setWidgetAction(field, fieldData, expandableWidget);
          ((QMWidgetSection) sectionInterface).addWidget(expandableWidget);
        } else {
          QMWidget expandedView =
              new QMExpandableTextBlockWidget(context, mQuickEvent.getQMContext(),
                  mStyleSheet, fieldData, mQuickEvent.getQPicContext(),  mQuickEvent.getLocaler());
          expandedView = setWidgetAction(field, fieldData, expandedView);

          ((QMWidgetSection) sectionInterface).addWidget(expandedView);
        }

      }
    }
    return sectionInterface;
  }

  /**
   * Returns null, so the caller adds no section, when the events component is missing or the
   * author has no events. The header title is the component's title.
   */
  protected QMWidgetSectionInterface getEvents(Context c, QMEventsComponent component,
      QMAuthor detailObject) {
    if (component == null) {
      return null;
    }
    QMWidgetSectionWithBuiltInHeader eventWidget =
        new QMWidgetSectionWithBuiltInHeader(c, mStyleSheet, component.getTitle(), "");

    EventDAO eventDAO = component.getEventDAO();
    Cursor cursor = eventDAO.getEventsListByAuthorId(detailObject.getObjectId());
    Boolean showDay;
    /**
     * If no records, do not want to add header. This will mean that no other widgets are displayed
     * in either.
     */
    if (cursor.getCount() == 0) {
      // Closed here because no adapter will take ownership of an empty cursor.
      cursor.close();
      return null;
    }
    // Registered in the inherited list instead of being closed, because the adapter reads from the
    // cursor after this method returns.
    mCursorList.add(cursor);
    showDay = false;

    // Events are shown in the DETAIL view type with showDay false.
    EventsWidgetCursorAdapter adapter =
        new EventsWidgetCursorAdapter(c, cursor, mQuickEvent, mStyleSheet, eventDAO,
            QMEventWidget.EventWidgetViewType.DETAIL, showDay);

    QMBaseListWidget listWidget =
        new QMBaseListWidget(c, mQMContext, adapter, mStyleSheet, mQuickEvent.getLocaler());

    eventWidget.addWidget(listWidget);
    return eventWidget;

  }

  /**
   * Follows the same pattern as getEvents, applied to the author's documents. The DAO is cast to
   * DocumentDAOImpl because the adapter is given that type.
   */
  protected QMWidgetSectionInterface getDocuments(Context c, QMDocumentsComponent component,
      QMAuthor detailObject) {
    if (component == null) {
      return null;
    }
    QMWidgetSectionWithBuiltInHeader documentWidget =
        new QMWidgetSectionWithBuiltInHeader(c, mStyleSheet, component.getTitle(), "");

    DocumentDAOImpl documentDAO = (DocumentDAOImpl) component.getDocumentDAO();
    Cursor cursor = documentDAO.getDocumentsByAuthorId(detailObject.getObjectId());

    if (cursor.getCount() == 0) {
      cursor.close();
      return null;
    }

    mCursorList.add(cursor);

    DocumentWidgetCursorAdapter adapter =
        new DocumentWidgetCursorAdapter(c, cursor, mQuickEvent, mStyleSheet, documentDAO);

    QMBaseListWidget listWidget =
        new QMBaseListWidget(c, mQMContext, adapter, mStyleSheet, mQuickEvent.getLocaler());

    documentWidget.addWidget(listWidget);
    return documentWidget;
  }


  /**
   * description, additionalField4 and additionalField5 come last. These are the fields addFields
   * renders as expandable widgets.
   */
  protected ArrayList<String> getVisibleFieldOrder() {
    ArrayList<String> fieldOrder = new ArrayList<String>();

    fieldOrder.add("title");
    fieldOrder.add("organization");
    fieldOrder.add("phone");
    fieldOrder.add("email");
    fieldOrder.add("additionalField1");
    fieldOrder.add("additionalField2");
    fieldOrder.add("additionalField3");
    fieldOrder.add("description");
    fieldOrder.add("additionalField4");
    fieldOrder.add("additionalField5");

    return fieldOrder;
  }

  protected boolean shouldShowItem(String item) {
    return !TextUtility.isEmpty(item);
  }

  /**
   * Maps a field key to the matching author getter. A key outside the ten known ones yields "",
   * which shouldShowItem treats as empty, so that field is skipped.
   */
  protected String getFieldData(String field, QMAuthor detailObject) {
    String value = "";
    if (TextUtils.equals(field, "title")) {
      value = detailObject.getTitle();
    } else if (TextUtils.equals(field, "organization")) {
      value = detailObject.getOrganization();
    } else if (TextUtils.equals(field, "phone")) {
      value = detailObject.getPhone();
    } else if (TextUtils.equals(field, "email")) {
      value = detailObject.getEmail();
    } else if (TextUtils.equals(field, "additionalField1")) {
      value = detailObject.getAdditionalField1();
    } else if (TextUtils.equals(field, "additionalField2")) {
      value = detailObject.getAdditionalField2();
    } else if (TextUtils.equals(field, "additionalField3")) {
      value = detailObject.getAdditionalField3();
    } else if (TextUtils.equals(field, "description")) {
      value = detailObject.getDescription();
    } else if (TextUtils.equals(field, "additionalField4")) {
      value = detailObject.getAdditionalField4();
    } else if (TextUtils.equals(field, "additionalField5")) {
      value = detailObject.getAdditionalField5();
    }
    return value;
  }

  /**
   * For email, a click opens a composer intent with the value as recipient and empty subject and
   * body. For phone, a click dials a "tel:" URI built from the raw value, so "555 0100" becomes
   * "tel:555 0100".
   */
  protected QMWidget setWidgetAction(final String field, final String value, QMWidget widget) {
    if (TextUtils.equals(field, "email")) {
      widget.setItemClick(new QMWidgetAction<QMWidget>(mContext, widget) {
        @Override
        public void click(View v, QMWidget widget) {
          Intent email = ActivityUtility.getEmailComposerIntent(mContext, value, "", "");
          mContext.startActivity(email);
        }
      });

    } else if (TextUtils.equals(field, "phone")) {
      widget.setItemClick(new QMWidgetAction<QMWidget>(mContext, widget) {
        @Override
        public void click(View v, QMWidget widget) {
          Uri number = Uri.parse("tel:" + value);
          ActivityUtility.dialNumber(mContext, number);
        }
      });
    }
    return widget;
  }

  /**
   * Intentionally empty: nothing on this screen is refreshed after it is built.
   */
  @Override
  public void updateView() {}

  @Override
  public String getTargetComponentName() {
    return "Authors";
  }

  /**
   * Before returning the status, posts an init event carrying the component name, the author's
   * object id and true. This reads mDetailObject, so getWidgetSections must have run first.
   * Returns null when there is no social component.
   */
  @Override
  public QMSocialStatusObject getSocialStatusObject() {
    if (mSocialComponent != null) {
      QMEventBus.getInstance().post(
          new QMSocialStatusInitEvent(getTargetComponentName(), mDetailObject.getObjectId(), true));
      return mSocialComponent.getSocialStatusForResource("Authors",
          mDetailObject.getObjectId());
    }
    return null;
  }

}
