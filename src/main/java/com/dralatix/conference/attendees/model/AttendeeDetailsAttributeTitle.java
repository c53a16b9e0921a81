/*
 * Names the attendee profile attributes and maps each one onto QMAttendee's getters and setters,
 * so callers can pick a field by string with parse and then read or write it with getDataFrom or
 * setDataFor. isVisibleTo and canOverrideVisibilityWithContactExchange decide whether a field may
 * be shown. For the four social-link constants, setDataMapperSocialAction binds a click handler on
 * a detail widget that opens the stored URL, and isHostNameValid checks that a host belongs to the
 * matching service. UrlFields and SocialFields group the link constants for callers that iterate
 * over them.
 */
package com.dralatix.conference.attendees.model;

import android.text.TextUtils;
import android.view.View;

import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public enum AttendeeDetailsAttributeTitle {
	/**
	 * Constant names double as the attribute keys that parse matches without regard to case, so
	 * renaming a constant changes which strings parse accepts.
	 */
	firstName,
	lastName,
	title,
	company,
	email,
	allowEmail,
	phone,
	allowPhone,
	bio,
	website,
	photo,
	allowMessage,
	publish,
	additionalField1,
	additionalField2,
	additionalField3,
	additionalField4,
	additionalField5,
	linkedInUrl,
	twitterUrl,
	facebookUrl,
	instagramUrl;
		
	/**
	 * Holds website plus the four social links; SocialFields below is the same list without
	 * website.
	 */
	public static final AttendeeDetailsAttributeTitle[] UrlFields = new AttendeeDetailsAttributeTitle[] {
		AttendeeDetailsAttributeTitle.website,
		AttendeeDetailsAttributeTitle.linkedInUrl,
		AttendeeDetailsAttributeTitle.twitterUrl,
		AttendeeDetailsAttributeTitle.facebookUrl,
		AttendeeDetailsAttributeTitle.instagramUrl
	};
	
	public static final AttendeeDetailsAttributeTitle[] SocialFields = new AttendeeDetailsAttributeTitle[] {
		AttendeeDetailsAttributeTitle.linkedInUrl,
		AttendeeDetailsAttributeTitle.twitterUrl,
		AttendeeDetailsAttributeTitle.facebookUrl,
		AttendeeDetailsAttributeTitle.instagramUrl
	};
	
	/**
	 * Scans values() in declaration order and compares names ignoring case, so "LINKEDINURL"
	 * yields linkedInUrl. Null or unknown input returns null rather than throwing, so callers must
	 * check the result.
	 */
	public static AttendeeDetailsAttributeTitle parse(String attributeTitle) {
		if (attributeTitle == null) {
			return null;
		}
		for (AttendeeDetailsAttributeTitle value : AttendeeDetailsAttributeTitle.values()) {
			if (value.name().compareToIgnoreCase(attributeTitle) == 0) {
				return value;
			}
		}
		return null;
	}
	
	/**
	 * Only seven constants are restricted: phone and email follow the attendee's allow flags, a
	 * social link is visible only when its stored text is non-empty, and publish follows the
	 * publish flag. Every other constant returns true. mobileAttendee must be non-null.
	 */
	public boolean isVisibleTo(QMAttendee mobileAttendee) {
		switch(this) {
			case phone:
				return mobileAttendee.getAllowPhone();
			case email:
				return mobileAttendee.getAllowEmail();
			case linkedInUrl:
				return !TextUtils.isEmpty(mobileAttendee.getLinkedInUrl());
			case twitterUrl:
				return !TextUtils.isEmpty(mobileAttendee.getTwitterUrl());
			case instagramUrl:
				return !TextUtils.isEmpty(mobileAttendee.getInstagramUrl());
			case facebookUrl:
				return !TextUtils.isEmpty(mobileAttendee.getFacebookUrl());
			case publish:
				return mobileAttendee.getPublish();
		}
		return true;
	}
	
	/**
	 * Only website and bio return false; every other constant returns true, including ones
	 * isVisibleTo never hides.
	 */
	public boolean canOverrideVisibilityWithContactExchange() {
		switch(this) {
			case website:
			case bio:
				return false;
		}
		return true;
	}
	
	/**
	 * Returns the raw column value: a String for text fields, and the attendee's flag value for
	 * allowMessage, allowEmail, allowPhone and publish. photo has no case and falls through to the
	 * empty string, as would any constant added without a case.
	 */
	public Object getDataFrom(QMAttendee mobileAttendee) {
		switch(this) {
			case phone:
				return mobileAttendee.getPhone();
			case email:
				return mobileAttendee.getEmail();
			case linkedInUrl:
				return mobileAttendee.getLinkedInUrl();
			case twitterUrl:
				return mobileAttendee.getTwitterUrl();
			case instagramUrl:
				return mobileAttendee.getInstagramUrl();
			case facebookUrl:
				return mobileAttendee.getFacebookUrl();
			case publish:
				return mobileAttendee.getPublish();
			case bio:
				return mobileAttendee.getBio();
			case website:
				return mobileAttendee.getWebsite();
			case firstName:
				return mobileAttendee.getFirstName();
			case lastName:
				return mobileAttendee.getLastName();
			case title:
				return mobileAttendee.getTitle();
			case company:
				return mobileAttendee.getCompany();
			case additionalField1:
				return mobileAttendee.getAdditionalField1();
			case additionalField2:
				return mobileAttendee.getAdditionalField2();
			case additionalField3:
				return mobileAttendee.getAdditionalField3();
			case additionalField4:
				return mobileAttendee.getAdditionalField4();
			case additionalField5:
				return mobileAttendee.getAdditionalField5();
			case allowMessage:
				return mobileAttendee.getAllowMessage();
			case allowEmail:
				return mobileAttendee.getAllowEmail();
			case allowPhone:
				return mobileAttendee.getAllowPhone();
		}
		return "";
	}
	
	/**
	 * A null value returns at once, so it never clears a field. Text attributes store
	 * value.toString(), so a non-String value is saved in its string form.
	 */
	public void setDataFor(QMAttendee mobileAttendee, Object value){
		if(value == null){
			return;
		}
		switch(this) {
			case phone:
				mobileAttendee.setPhone(value.toString());
				return;
			case email:
				mobileAttendee.setEmail(value.toString());
				return;
			case linkedInUrl:
				mobileAttendee.setLinkedInUrl(value.toString());
				return;
			case twitterUrl:
				mobileAttendee.setTwitterUrl(value.toString());
				return;
			case instagramUrl:
				mobileAttendee.setInstagramUrl(value.toString());
				return;
			case facebookUrl:
				mobileAttendee.setFacebookUrl(value.toString());
				return;
			case bio:
				mobileAttendee.setBio(value.toString());
				return;
			case website:
				mobileAttendee.setWebsite(value.toString());
				return;
			case firstName:
				mobileAttendee.setFirstName(value.toString());
				return;
			case lastName:
				mobileAttendee.setLastName(value.toString());
				return;
			case title:
				mobileAttendee.setTitle(value.toString());
				return;
			case company:
				mobileAttendee.setCompany(value.toString());
				return;
			case additionalField1:
				mobileAttendee.setAdditionalField1(value.toString());
				return;
			case additionalField2:
				mobileAttendee.setAdditionalField2(value.toString());
				return;
			case additionalField3:
				mobileAttendee.setAdditionalField3(value.toString());
				return;
			case additionalField4:
				mobileAttendee.setAdditionalField4(value.toString());
				return;
			case additionalField5:
				mobileAttendee.setAdditionalField5(value.toString());
				return;
		}
		
		// The four flag attributes are set only when value is a Boolean; a String such as "true"
		// for allowEmail is ignored, as is any value for photo.
		if(value instanceof Boolean){
			Boolean boolValue = (Boolean) value;
			switch(this) {
				case allowMessage:
					mobileAttendee.setAllowMessage(boolValue);
					return;
				case allowEmail:
					mobileAttendee.setAllowEmail(boolValue);
					return;
				case allowPhone:
					mobileAttendee.setAllowPhone(boolValue);
					return;
				case publish:
					mobileAttendee.setPublish(boolValue);
					return;
			}
		}
	}
	
	/**
	 * Returns without attaching anything when isVisibleTo is false, so an empty social link gets
	 * no listener. The URL is read here and captured by the listener, so later edits to the
	 * attendee do not change what a click opens.
	 */
	public void setDataMapperSocialAction(QMPresentationWidgetWithListenersDataMapper dataMapper, QMAttendee attendee, final QMQuickEvent quickEvent) {
		if (!isVisibleTo(attendee)) {
			return;
		}
		final String url = getDataFrom(attendee).toString();
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click whose text contains no URL does nothing; otherwise a custom tab is tried
				// first, and the device browser is the fallback when launchCustomTab returns
				// false.
				boolean contentContainsUrl = TextUtility.containsUrl(url);
				if (!contentContainsUrl) {
					return;
				}
				if (!ActivityUtility.launchCustomTab(v.getContext(), quickEvent, url)) {
					ActivityUtility.openInDeviceBrowser(v.getContext(), url);
				}
			}
		};
		// Each social link owns one image slot: LinkedIn 2, Twitter 3, Facebook 4, Instagram 5.
		// Any other constant builds the listener but attaches it nowhere.
		switch (this) {
			case linkedInUrl:
				dataMapper.setImageView2ClickListener(onClickListener);
				break;
			case twitterUrl:
				dataMapper.setImageView3ClickListener(onClickListener);
				break;
			case instagramUrl:
				dataMapper.setImageView5ClickListener(onClickListener);
				break;
			case facebookUrl:
				dataMapper.setImageView4ClickListener(onClickListener);
				break;
		}
	}
	
	
	/**
	 * Null or empty input returns false, and so does every constant other than the four social
	 * links.
	 */
	public boolean isHostNameValid(String domain) {
		boolean isNullOrEmpty = TextUtility.isEmpty(domain);
		if (isNullOrEmpty) {
			return false;
		}
		
		// accepts the bare domain or any of its subdomains
		domain = domain.toLowerCase();
		switch (this) {
			case linkedInUrl:
				return (
					domain.endsWith(".linkedin.com") ||
					TextUtility.equals(domain, "linkedin.com")
				);
			case twitterUrl:
				return (
					domain.endsWith(".twitter.com") ||
					TextUtility.equals(domain, "twitter.com")
				);
			case instagramUrl:
				return (
					domain.endsWith(".instagram.com") ||
					domain.endsWith(".instagr.am") ||
					TextUtility.equals(domain, "instagram.com") ||
					TextUtility.equals(domain, "instagr.am")
				);
			// Facebook accepts facebook.com, fb.com and fb.me, each bare or with any subdomain.
			case facebookUrl:
				return (
					domain.endsWith(".facebook.com") ||
					domain.endsWith(".fb.com") ||
					domain.endsWith(".fb.me") ||
					TextUtility.equals(domain, "facebook.com") ||
					TextUtility.equals(domain, "fb.com") ||
					TextUtility.equals(domain, "fb.me")
				);
		}
		return false;
	}
}
