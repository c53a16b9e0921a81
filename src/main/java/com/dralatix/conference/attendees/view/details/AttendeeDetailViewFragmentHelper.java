/*
 * Builds the detail screen for one attendee as three widget sections: image, buttons and fields,
 * in that order. Field widgets are created in FIELD_ORDER and skipped when empty or hidden, and
 * bio uses an expandable text block. Every click goes through setClick, which wraps a Runnable in
 * a widget action. Tappable fields get their Runnable from getFieldAction according to the field
 * type.
 */
package com.dralatix.conference.attendees.view.details;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;

/**
 * Attendee profile screen: photo and name, "compose message" (when messaging is on and the
 * attendee allows it) and "add to contacts" buttons, then the fields the component shows.
 * A field shows when the component marks it visible and the attendee allows it (phone/email
 * need their allow flag, social links a value); after a contact exchange or a lead, fields that
 * may be overridden show anyway. Email, phone and links are tappable.
 */
public class AttendeeDetailViewFragmentHelper extends QMWidgetDetailViewFragmentHelper {

	/**
	 * Fixed display order; a field not in this array is never shown, whatever its visibility.
	 */
	private static final AttendeeDetailsAttributeTitle[] FIELD_ORDER = {
			AttendeeDetailsAttributeTitle.title,
			AttendeeDetailsAttributeTitle.company,
			AttendeeDetailsAttributeTitle.email,
			AttendeeDetailsAttributeTitle.phone,
			AttendeeDetailsAttributeTitle.website,
			AttendeeDetailsAttributeTitle.linkedInUrl,
			AttendeeDetailsAttributeTitle.twitterUrl,
			AttendeeDetailsAttributeTitle.facebookUrl,
			AttendeeDetailsAttributeTitle.instagramUrl,
			AttendeeDetailsAttributeTitle.additionalField1,
			AttendeeDetailsAttributeTitle.additionalField2,
			AttendeeDetailsAttributeTitle.additionalField3,
			AttendeeDetailsAttributeTitle.bio,
			AttendeeDetailsAttributeTitle.additionalField4,
			AttendeeDetailsAttributeTitle.additionalField5
	};

	private final QMAttendeesComponent mAttendeesComponent;

	/**
	 * Stores into inherited fields. mStyleSheet is set only later, in getWidgetSections, so the
	 * section builders must run after that.
	 */
	public AttendeeDetailViewFragmentHelper(Context context, QMQuickEvent quickEvent, QMAttendeesComponent attendeesComponent) {
		mContext = context;
		mQuickEvent = quickEvent;
		mQMContext = quickEvent.getQMContext();
		mAttendeesComponent = attendeesComponent;
	}

	@Override
	public QMObject getQMObject(long id) {
		// Loads the attendee through the component's DAO, which is why getWidgetSections can cast
		// the detail object to QMAttendee.
		return mAttendeesComponent.getQPAttendeeDAO().init(id);
	}

	@Override
	public boolean hasOptionsMenu() {
		return false;
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager) {
		// The context given here replaces the constructor's one for every later widget and click
		// action.
		mContext = context;
		mStyleSheet = styleSheet;
		QMAttendee attendee = (QMAttendee) detailObject;
		ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
		sections.add(getImageSection(attendee));
		QMWidgetSection buttons = getButtonSection(attendee);
		if (buttons != null) {
			sections.add(buttons);
		}
		sections.add(getFieldSection(attendee));
		return sections;
	}

	protected QMWidgetSectionInterface getImageSection(QMAttendee attendee) {
		QMWidgetSection section = new QMWidgetSection(mContext);
		QMProfileImageWidget imageWidget = new QMProfileImageWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext(), true);
		QMPresentationWidgetWithListenersDataMapper dataMapper = new QMPresentationWidgetWithListenersDataMapper(mStyleSheet);
		Resources res = mContext.getResources();
		// The image size that fits the widget width, falling back to the small image.
		float widgetImageSize = res.getDisplayMetrics().widthPixels * res.getFraction(R.fraction.profile_image_widget_percentage, 1, 1);
		String url;
		// The widget size is the screen width times the profile image fraction. The smallest image
		// whose size limit is at least that size is chosen, and the large one past the medium
		// limit. A 1080 pixel wide screen with a fraction of 0.4 gives 432, which with limits 200
		// and 500 selects the medium URL.
		if (widgetImageSize <= res.getInteger(R.integer.small_image_size)) {
			url = attendee.getSmallImageUrl();
		} else if (widgetImageSize <= res.getInteger(R.integer.medium_image_size)) {
			url = attendee.getMediumImageUrl();
		} else {
			url = attendee.getLargeImageUrl();
		}
		// An empty chosen URL falls back to the small one; if that is empty too, an empty string
		// is passed along with the default attendee drawable.
		if (TextUtility.isEmpty(url)) {
			url = attendee.getSmallImageUrl();
		}
		dataMapper.setImageView1(TextUtility.isEmpty(url) ? "" : url, R.drawable.image_attendee_default, null, new CropCircleTransformation());
		dataMapper.setTextView1Data(attendee.getFirstName());
		dataMapper.setTextView2Data(attendee.getLastName());
		imageWidget.setDataMapper(dataMapper);
		section.addWidget(imageWidget);
		return section;
	}

	protected QMWidgetSection getButtonSection(final QMAttendee attendee) {
		QMWidgetSection section = new QMWidgetSection(mContext);
		// The compose button is added only when the component allows messaging this attendee; the
		// add-contact button is always added.
		if (mAttendeesComponent.isMessagingButtonEnabledForAttendee(attendee)) {
			section.addWidget(button(mQuickEvent.getLocaler().getString(L.BUTTON_COMPOSE_MESSAGE), new Runnable() {
				@Override
				public void run() {
					Intent intent = mAttendeesComponent.getInAppMessageComposerIntent(mContext, attendee);
					// A null intent from the component means nothing is started.
					if (intent != null) {
						mContext.startActivity(intent);
					}
				}
			}));
		}
		section.addWidget(button(mQuickEvent.getLocaler().getString(L.BUTTON_ADD_CONTACT), new Runnable() {
			@Override
			public void run() {
				// The contact intent arrives through a callback, and only a non-null intent starts
				// an activity, whatever the exception.
				mAttendeesComponent.getAddAttendeeToContact(mContext, attendee, new QMCallback<Intent>() {
					@Override
					public void done(Intent intent, Exception e) {
						if (intent != null) {
							mContext.startActivity(intent);
						}
					}
				});
			}
		}));
		return section;
	}

	protected QMWidgetSectionInterface getFieldSection(QMAttendee attendee) {
		QMWidgetSection section = new QMWidgetSection(mContext);
		// Checked once per build: an exchange or lead with this attendee lets overridable fields
		// show even when the attendee's own settings hide them.
		boolean existingLead = mAttendeesComponent.hasExchangedContactWithOrGeneratedLead(attendee.getAttendeeId());
		for (AttendeeDetailsAttributeTitle field : FIELD_ORDER) {
			Object data = field.getDataFrom(attendee);
			// A null field value becomes an empty string and is then skipped like any empty value.
			final String value = data == null ? "" : data.toString();
			boolean allowed = field.isVisibleTo(attendee) || (existingLead && field.canOverrideVisibilityWithContactExchange());
			// A field needs all three: a non-empty value, the attendee's permission or the lead
			// override, and the component's visibility setting for its name. The lead override
			// cannot bypass the component setting.
			if (TextUtility.isEmpty(value) || !allowed || !mAttendeesComponent.isFieldVisible(field.name())) {
				continue;
			}
			QMWidget widget;
			// Only bio gets the expandable block, which also takes the localer.
			if (field == AttendeeDetailsAttributeTitle.bio) {
				widget = new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, value, mQuickEvent.getQPicContext(), mQuickEvent.getLocaler());
			} else {
				widget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, value, mQuickEvent.getQPicContext());
			}
			// Fields without an action, such as title or company, stay non-clickable.
			Runnable action = getFieldAction(field, value);
			if (action != null) {
				setClick(widget, action);
			}
			section.addWidget(widget);
		}
		return section;
	}

	private Runnable getFieldAction(AttendeeDetailsAttributeTitle field, final String value) {
		switch (field) {
			case email:
				return new Runnable() {
					@Override
					public void run() {
						mContext.startActivity(ActivityUtility.getEmailComposerIntent(mContext, value, "", ""));
					}
				};
			case phone:
				return new Runnable() {
					@Override
					public void run() {
						// The raw value is put after "tel:" without any reformatting.
						ActivityUtility.dialNumber(mContext, Uri.parse("tel:" + value));
					}
				};
			case website:
			case linkedInUrl:
			case twitterUrl:
			case facebookUrl:
			case instagramUrl:
				return new Runnable() {
					@Override
					public void run() {
						// A tap does nothing when containsUrl rejects the value.
						if (!TextUtility.containsUrl(value)) {
							return;
						}
						// A custom tab is tried first; the device browser opens only when
						// launchCustomTab returns false.
						if (!ActivityUtility.launchCustomTab(mContext, mQuickEvent, value)) {
							ActivityUtility.openInDeviceBrowser(mContext, value);
						}
					}
				};
			default:
				// Null tells getFieldSection to leave the widget without a click action.
				return null;
		}
	}

	/**
	 * Builds a styled button from the label and click action, using the current context and style
	 * sheet.
	 */
	private QMButtonWidget button(String text, Runnable onClick) {
		QMButtonWidget buttonWidget = new QMButtonWidget(mContext, mQMContext, mStyleSheet);
		buttonWidget.setDataMapper(new QMButtonWidgetDataMapper(text));
		setClick(buttonWidget, onClick);
		return buttonWidget;
	}

	private void setClick(QMWidget widget, final Runnable onClick) {
		// Each click runs the Runnable and ignores the view and widget passed to click.
		widget.setItemClick(new QMWidgetAction<QMWidget>(mContext, widget) {
			@Override
			public void click(View v, QMWidget clicked) {
				onClick.run();
			}
		});
	}
}
