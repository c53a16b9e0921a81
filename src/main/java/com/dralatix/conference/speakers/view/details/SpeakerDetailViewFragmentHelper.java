/*
 * Builds the widget sections for a speaker's detail screen: a profile section with the speaker's
 * image, name and an optional social widget, a section of non-empty text fields, and a list of the
 * speaker's events when there are any. getWidgetSections is the entry point. It stores the
 * context, style sheet and speaker in fields that addImage, addFields, setWidgetAction and
 * getSocialStatusObject read later, so those need it to have run first. Fields appear in the order
 * given by getVisibleFieldOrder, and email and phone fields are made clickable. As the social
 * widget's interface, it reports "Speakers" as its target and fetches the social status for the
 * current speaker.
 */
package com.dralatix.conference.speakers.view.details;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference13.R;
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

public class SpeakerDetailViewFragmentHelper extends QMDetailViewFragmentHelper<SpeakerDetailsFragment> implements QMSocialWidgetInterface {
	
	/**
	 * Replaced with a new list on each getWidgetSections call, so a repeated call does not add
	 * sections to an earlier result.
	 */
	private ArrayList<QMWidgetSectionInterface> mSections;
	/**
	 * Set by getWidgetSections; getSocialStatusObject reads its object id, so it must not be
	 * called before the sections are built.
	 */
	private QMSpeaker mDetailObject;
	/**
	 * May be null when the quick event has no social component; addImage and getSocialStatusObject
	 * check for that before using it.
	 */
	private QMSocialComponent mSocialComponent;
	/**
	 * Its isSocialEnabled flag decides, together with the social component, whether the profile
	 * section gets a social widget.
	 */
	private QMSpeakersComponent mSpeakersComponent;
	
	public SpeakerDetailViewFragmentHelper(QMQuickEvent quickEvent) {
		mQuickEvent = quickEvent;
		mQMContext = mQuickEvent.getQMContext();
		// Both components are looked up once here by their component keys and cast to their
		// concrete types; the events component is looked up on each getWidgetSections call
		// instead.
		mSpeakersComponent = (QMSpeakersComponent) mQuickEvent.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
		mSocialComponent = (QMSocialComponent) mQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
	}

	/**
	 * Left empty because all widgets are built in getWidgetSections.
	 */
	@Override
	public void updateView() {
		
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager) {
		mContext = context;
		mStyleSheet = styleSheet;
		// The cast fails with a ClassCastException if the detail object is not a QMSpeaker.
		mDetailObject = (QMSpeaker) detailObject;
		mSections = new ArrayList<>();
		mSections.add(addImage(mContext, mDetailObject));
        mSections.add(addFields(mContext, mDetailObject));
        // The events component may be missing; getEvents then returns null and no events section
        // is added.
        QMEventsComponent eventsComponent = (QMEventsComponent) mQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
        QMWidgetSectionInterface eventSection = getEvents(mContext,eventsComponent, mDetailObject);
        // getEvents also returns null when the speaker has no events, so the screen never shows an
        // empty events list.
        if(eventSection != null){
        	mSections.add(eventSection);
        }
		return mSections;
	}
    
	protected QMWidgetSectionInterface addImage(Context context,QMSpeaker speaker) {
		QMWidgetSection imageSection = new QMWidgetSection(context);
        QMProfileImageWidget profileImageWidget = new QMProfileImageWidget(mContext, mQuickEvent.getQMContext() ,mStyleSheet,
                mQuickEvent.getQPicContext(), true);
        QMPresentationWidgetWithListenersDataMapper widgetDataMapper = new QMPresentationWidgetWithListenersDataMapper(
                mStyleSheet);

		Resources res = context.getResources();

		// getFraction with base 1 returns the raw fraction, which scales the screen width below.
		// For example, a width of 1080 pixels and a fraction of 0.5 give an image size of 540.
		float widgetPercentage = res.getFraction(R.fraction.profile_image_widget_percentage, 1, 1);
		float widgetImageSize = res.getDisplayMetrics().widthPixels * widgetPercentage;
		// Always overwritten by one of the three branches below.
		String smallUrl = "";

		// Pick the image size that fits the widget width
		if (widgetImageSize <= res.getInteger(R.integer.small_image_size)) {
			smallUrl = speaker.getSmallImageUrl();
		} else if (widgetImageSize <= res.getInteger(R.integer.medium_image_size)) {
			smallUrl = speaker.getMediumImageUrl();
		} else {
			smallUrl = speaker.getLargeImageUrl();
		}



	    // Falls back to the small image when the URL for the chosen size is empty.
	    if(TextUtility.isEmpty(smallUrl)){
            smallUrl = speaker.getSmallImageUrl();
        }

        // If the small URL is empty as well, an empty string is passed instead of a null, and the
        // default attendee drawable is supplied alongside it.
        if(TextUtility.isEmpty(smallUrl)){
            smallUrl = "";
        }

        // The crop transformation shows the photo as a circle.
        widgetDataMapper.setImageView1(smallUrl, R.drawable.image_attendee_default, null, new CropCircleTransformation());
        widgetDataMapper.setTextView1Data(speaker.getFirstName());
        widgetDataMapper.setTextView2Data(speaker.getLastName());
        profileImageWidget.setDataMapper(widgetDataMapper);
        imageSection.addWidget(profileImageWidget);
        // Passing this as the widget's interface lets the widget call getSocialStatusObject and
        // getTargetComponentName. Whether likes and comments are shown comes from the social
        // component's speaker flags.
        if (mSocialComponent != null && mSpeakersComponent.isSocialEnabled()) {
            QMSocialWidget socialWidget = new QMSocialWidget(mContext, mQMContext, mStyleSheet, mStyleSheet.getTitleColor(),
                    mStyleSheet.getBodyTextColor(), mStyleSheet.getBackgroundColor(), mSocialComponent, this, true, true,
                    mSocialComponent.isSpeakerLikesEnabled(), mSocialComponent.isSpeakerCommentsEnabled());
            imageSection.addWidget(socialWidget);
        }
        return imageSection;
    }
    
    protected QMWidgetSectionInterface addFields(Context context, QMSpeaker speaker) {
        QMWidgetSection fieldSection = new QMWidgetSection(context);
        // The order of this list decides the display order. Subclasses can override it to hide or
        // reorder fields.
        ArrayList<String> visibleFields = getVisibleFieldOrder();
        for (String fieldName : visibleFields) {
            String fieldData = getFieldData(fieldName, speaker);
            // Built for every field, but only the plain text block branch below uses it.
            QMWidgetStyle widgetStyle = new QMWidgetStyle()
                    .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                    .setTextAlignment(Gravity.START)
                    .setTextColor(mStyleSheet.getBodyTextColor());
            // Fields with empty data produce no widget at all.
            boolean showField = shouldShowItem(fieldData);
            if (showField) {
                // The three long-form fields get expandable widgets; all other fields get a fixed
                // text block.
                if (TextUtils.equals(fieldName, "description")
                        || TextUtils.equals(fieldName, "additionalField4")
                        || TextUtils.equals(fieldName, "additionalField5")) {
                    QMWidget expandTextWidget;
                    // Content containing markup is shown in a web view
                    if (fieldData.matches("(?s:.*<[^>]*>.*)")) {
                        expandTextWidget = new QMExpandableWebViewWidget(context,
                                mQMContext,
                                mStyleSheet,
                                fieldData,
                                mQuickEvent.getQPicContext(),
                                mQuickEvent.getLocaler());
                    } else {
                        expandTextWidget = new QMExpandableTextBlockWidget(context,
                                mQuickEvent.getQMContext(),
                                mStyleSheet,
                                fieldData,
                                mQuickEvent.getQPicContext(),
                                mQuickEvent.getLocaler());
                    }
                    // setWidgetAction only adds actions for email and phone, so these widgets are
                    // returned unchanged.
                    fieldSection.addWidget(setWidgetAction(fieldName, fieldData, expandTextWidget));
                } else {
                    QMTextBlockWidget textBlockWidget = new QMTextBlockWidget(context,
                            mQuickEvent.getQMContext(),
                            mStyleSheet,
                            fieldData,
                            mQuickEvent.getQPicContext(),
                            widgetStyle);
                    fieldSection.addWidget(setWidgetAction(fieldName, fieldData, textBlockWidget));
                }
            }
        }
        return fieldSection;
    }

	/**
	 * Returns null when there is no events component or the speaker has no events; otherwise
	 * returns a headed section holding one list widget.
	 */
	protected QMWidgetSectionInterface getEvents(Context context, QMEventsComponent eventsComponent , QMSpeaker speaker) {
		if (eventsComponent == null) {
			return null;
		}
		QMWidgetSectionWithBuiltInHeader section = new QMWidgetSectionWithBuiltInHeader(context,
				mStyleSheet,
				eventsComponent.getTitle(),
				"");

		EventDAO eventsDao = eventsComponent.getEventDAO();
		// Queries the events linked to this speaker's object id.
		Cursor cursor = eventsDao.getEventsListBySpeakerId(speaker.getObjectId());
		// An empty cursor is closed right away because no adapter will take it.
		if(cursor.getCount() == 0){
			cursor.close();
			return null;
		}
		// A non-empty cursor is not closed here, because the adapter reads from it. It is kept in
		// the inherited mCursorList instead.
		mCursorList.add(cursor);
		EventsWidgetCursorAdapter eventsLisWidgetAdapter = new EventsWidgetCursorAdapter(context,
				cursor,
				mQuickEvent,
				mStyleSheet,
				eventsDao,
				QMEventWidget.EventWidgetViewType.DETAIL, false);
		QMBaseListWidget eventsListWidget = new QMBaseListWidget<>(
				context,
				mQMContext,
				eventsLisWidgetAdapter  ,
				mStyleSheet,
				mQuickEvent.getLocaler());
		section.addWidget(eventsListWidget);
		return section;

	}

	/**
	 * Returns a new list on each call. The three long-form fields come last, so they appear below
	 * the short fields.
	 */
	protected ArrayList<String> getVisibleFieldOrder() {
        ArrayList<String> visibleFieldOrder = new ArrayList<>();

        visibleFieldOrder.add("title");
        visibleFieldOrder.add("company");
        visibleFieldOrder.add("phone");
        visibleFieldOrder.add("email");
        visibleFieldOrder.add("additionalField1");
        visibleFieldOrder.add("additionalField2");
        visibleFieldOrder.add("additionalField3");
        visibleFieldOrder.add("description");
        visibleFieldOrder.add("additionalField4");
        visibleFieldOrder.add("additionalField5");

        return visibleFieldOrder;
    }

    protected boolean shouldShowItem(String fieldData) {
        return !TextUtility.isEmpty(fieldData);
    }

    /**
     * Maps each name from getVisibleFieldOrder to its speaker getter. An unknown name returns an
     * empty string, so shouldShowItem hides it.
     */
    protected String getFieldData(String fieldName, QMSpeaker speaker) {
        if (TextUtils.equals(fieldName, "title")) {
            return speaker.getTitle();
        } else if (TextUtils.equals(fieldName, "company")) {
            return speaker.getCompany();
        } else if (TextUtils.equals(fieldName, "phone")) {
            return speaker.getPhone();
        } else if (TextUtils.equals(fieldName, "email")) {
            return speaker.getEmail();
        } else if (TextUtils.equals(fieldName, "additionalField1")) {
            return speaker.getAdditionalField1();
        } else if (TextUtils.equals(fieldName, "additionalField2")) {
            return speaker.getAdditionalField2();
        } else if (TextUtils.equals(fieldName, "additionalField3")) {
            return speaker.getAdditionalField3();
        } else if (TextUtils.equals(fieldName, "description")) {
            return speaker.getDescription();
        } else if (TextUtils.equals(fieldName, "additionalField4")) {
            return speaker.getAdditionalField4();
        } else if (TextUtils.equals(fieldName, "additionalField5")) {
            return speaker.getAdditionalField5();
        } else{
            return "";
        }
    }
    
    /**
     * Attaches a click action only for email and phone fields, and returns the same widget so
     * callers can add it in one step.
     */
    protected QMWidget setWidgetAction(String fieldName, final String fieldData, QMWidget widget) {
        if (TextUtils.equals(fieldName, "email")) {
            widget.setItemClick(new QMWidgetAction<QMWidget>(mContext, widget)
            {
                @Override
                public void click(View v, QMWidget widget) {
                    // fieldData is captured by the anonymous class, so the click opens a composer
                    // addressed to the value shown in this field.
                    Intent intent = ActivityUtility.getEmailComposerIntent(SpeakerDetailViewFragmentHelper.this.mContext, fieldData, "", "");
                    SpeakerDetailViewFragmentHelper.this.mContext.startActivity(intent);
                }
            });
        } else if (TextUtils.equals(fieldName, "phone")) {
            widget.setItemClick(new QMWidgetAction<QMWidget>(mContext, widget) {
                @Override
                public void click(View v, QMWidget widget) {
                    // Prefixes the raw field value with the tel scheme; for example "12345"
                    // becomes "tel:12345".
                    Uri phoneNo = Uri.parse("tel:" + fieldData);
                    ActivityUtility.dialNumber(SpeakerDetailViewFragmentHelper.this.mContext, phoneNo);
                }
            });
        }
        return widget;
    }
    
	@Override
	public QMSocialStatusObject getSocialStatusObject() {
		if (mSocialComponent != null) {
			// Posts the init event on the bus before the status is fetched. Both use the id of the
			// speaker stored by getWidgetSections.
			QMEventBus.getInstance().post(new QMSocialStatusInitEvent(getTargetComponentName(), mDetailObject.getObjectId(), true));
			// The resource name matches the value of getTargetComponentName.
			return mSocialComponent.getSocialStatusForResource("Speakers", mDetailObject.getObjectId());
		} else {
			return null;
		}
	}
	
	@Override
	public String getTargetComponentName() {
		return "Speakers";
	}
}
