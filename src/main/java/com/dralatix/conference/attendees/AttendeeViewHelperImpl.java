/*
 * Supports the attendee screens in an Android app. It wires a message button to open a compose
 * screen, builds a circular default avatar that is cached on disk, and filters the attendees
 * component's configured list items against one attendee's data. Attribute titles are mapped
 * through AttendeeDetailsAttributeTitle both to read and to write attendee fields.
 * parseAttendeeListItems calls getListItemAttributeBooleanValue and getAttendeeField, so filtering
 * uses the same title mapping as editing.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AttendeeViewHelperImpl implements AttendeeViewHelper {

	/**
	 * Supplies the configured list items read by parseAttendeeListItems; it is set once by the
	 * constructor.
	 */
	private QMAttendeesComponent mAttendeesComponent;
	
	public AttendeeViewHelperImpl(QMAttendeesComponent component){
		this.mAttendeesComponent = component;
	}


    @Override
    public void setMessageButtonOnClickListener(Context context, final QMMessagingComponent messagingComponent, View buttonView, final QMAttendee attendee){
        // A missing or unconfigured messaging component hides the button and attaches no listener.
        // Otherwise the listener is always attached, and the attendee's allow-message flag alone
        // decides whether the button is enabled and shown. A null attendee leaves it disabled and
        // gone.
        if(messagingComponent == null || !messagingComponent.isConfigured()){
            buttonView.setVisibility(View.GONE);
        }else{
            buttonView.setOnClickListener(getShowInAppMessageComposerOnClickListener(context, messagingComponent, attendee));
            if(attendee != null && attendee.getAllowMessage()){
                buttonView.setEnabled(true);
                buttonView.setVisibility(View.VISIBLE);
            }else{
                buttonView.setEnabled(false);
                buttonView.setVisibility(View.GONE);
            }

        }
    }

    private View.OnClickListener getShowInAppMessageComposerOnClickListener(final Context context, final QMMessagingComponent qmMessagingComponent, final QMAttendee attendee) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(qmMessagingComponent != null) {
                    Intent intent = qmMessagingComponent.getMessageComposeIntentForRecipient(context, attendee);
                    context.startActivity(intent);
                }
            }
        };
    }

	@Override
	public BitmapDrawable getAttendeePlaceholderImage(final Context context,final QMContext qmContext, final int imageDimensionDip, final String cacheFileName) {
		int imageDimension = (int) ActivityUtility.convertDipToPx(context, imageDimensionDip);
		// The cache is checked first, and the lookup uses only cacheFileName. A cached image under
		// that name is therefore reused whatever imageDimensionDip is requested.
		BitmapDrawable drawable = BitmapDrawableUtility.getDrawableFromCacheDirector(context, cacheFileName);
		if(drawable == null){
			Resources resources = context.getResources();
			int img = R.drawable.image_attendee_default;
			// Only on a cache miss is the default resource decoded, masked to a circle of
			// imageDimension pixels, and written back under cacheFileName.
			Bitmap unmaskedBitmap = BitmapFactory.decodeResource(resources, img);
			Bitmap convertedBitmap = BitmapDrawableUtility.getCircleBitmap(unmaskedBitmap, imageDimension);
			// The decoded source is recycled once the circular copy exists, because only
			// convertedBitmap is used after this point.
			unmaskedBitmap.recycle();
			
			BitmapDrawableUtility.exportBitmapToCacheDirectory(context, qmContext, convertedBitmap, cacheFileName);
			drawable = new BitmapDrawable(context.getResources(), convertedBitmap);
		}
		return drawable;
	}

	@Override
	public BitmapDrawable getAttendeePlaceholderImage(final Context context,final QMContext qmContext, final String cacheFileName) {
		// Callers that give no size get a 157 dip avatar, which shares the cache rules of the
		// sized overload.
		final int defaultImageSizeDip = 157;
		return getAttendeePlaceholderImage(context, qmContext, defaultImageSizeDip, cacheFileName);
	}

	@Override
	public HashMap<String, QMListItem> parseAttendeeListItems(final QMAttendee qmAttendee) {
		
		final ArrayList<QMListItem> unsanitizedQMListItems = mAttendeesComponent.getComponentGeneralListItems();
		final HashMap<String, QMListItem> sanitizedQMListItems = new HashMap<String, QMListItem>();
		
		for(final QMListItem unsanitizedQMListItem : unsanitizedQMListItems){
			
			final boolean isVisible = getListItemAttributeBooleanValue(unsanitizedQMListItem, AttendeeDetailsAttribute.isVisible);
			final boolean isEditable = getListItemAttributeBooleanValue(unsanitizedQMListItem, AttendeeDetailsAttribute.isEditable);
			final String attributeTitle = unsanitizedQMListItem.getName();
			final String attendeeField = getAttendeeField(qmAttendee, attributeTitle);
			
			// The publish item ignores isVisible and the attendee's value and is kept only when
			// editable. Any other item needs isVisible, plus either isEditable or a non-empty
			// value. For example, an item that is visible and not editable with an empty field is
			// dropped.
			if(AttendeeDetailsAttributeTitle.publish.name().equals(attributeTitle)){
				if(isEditable){
					// The map is keyed by item name, so a later item with the same name replaces
					// an earlier one.
					sanitizedQMListItems.put(unsanitizedQMListItem.getName(), unsanitizedQMListItem);
				}
			}else if(isVisible && (isEditable || !TextUtility.isEmpty(attendeeField))){
				sanitizedQMListItems.put(unsanitizedQMListItem.getName(), unsanitizedQMListItem);
			}
		}

		return sanitizedQMListItems;
	}



	@Override
	public String getAttendeeField(final QMAttendee qmAttendee,final String attendeeFieldTitle) {

		final AttendeeDetailsAttributeTitle qmAttendeeDetailsAttributeTitle = AttendeeDetailsAttributeTitle.parse(attendeeFieldTitle);
		// An unrecognised title reads as the empty string, so parseAttendeeListItems treats it as
		// having no data.
		if(qmAttendeeDetailsAttributeTitle == null){
			return "";
		}else{
			final Object data = qmAttendeeDetailsAttributeTitle.getDataFrom(qmAttendee);
			return data == null ? "" : data.toString();
		}
	}
	
	@Override
	public boolean getListItemAttributeBooleanValue(final QMListItem listItem,final AttendeeDetailsAttribute attribute) {
		final String field = listItem.getField(attribute.name());
		// The attribute enum's name is used as the field key, and false is passed as the second
		// argument to TextUtility.parseString.
		return TextUtility.parseString(field, false);
	}

	@Override
	public void setAttendeeField(final String attendeeFieldTitle, final String attendeeFieldValue, final QMAttendee qmAttendee) {

		final AttendeeDetailsAttributeTitle qmAttendeeDetailsAttributeTitle = AttendeeDetailsAttributeTitle.parse(attendeeFieldTitle);
		// A title that does not parse is ignored, and the attendee is left unchanged.
		if(qmAttendeeDetailsAttributeTitle != null){
			qmAttendeeDetailsAttributeTitle.setDataFor(qmAttendee, attendeeFieldValue);
		}
	}

	@Override
	public void setAttendeeField(final String attendeeFieldTitle, final boolean attendeeFieldValue, final QMAttendee qmAttendee) {
		
		final AttendeeDetailsAttributeTitle qmAttendeeDetailsAttributeTitle = AttendeeDetailsAttributeTitle.parse(attendeeFieldTitle);
		// Applies the same rule as the String overload: an unknown title writes nothing.
		if(qmAttendeeDetailsAttributeTitle != null){
			qmAttendeeDetailsAttributeTitle.setDataFor(qmAttendee, attendeeFieldValue);
		}
	}
}
