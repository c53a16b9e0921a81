/*
 * Builds the exhibitor detail screen as widget sections: header, field list, then the files
 * section. getWidgetSections stores the context and style sheet in fields that every add helper
 * reads. Landmarks and document cursors it creates go into the base class's tracking lists. The
 * files section asks the server once for unlocked documents; on success it reloads the fragment,
 * which rebuilds the sections with the new state.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkObjectBaseDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMRecyclerViewDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Exhibitor detail screen: the exhibitor's row (logo, company, booth), an "add to My
 * Exhibitors" button when that component is on and the user is logged in, the booth (opens the
 * interactive map on the exhibitor's landmark when it has one), the description, then address,
 * phone, email, web site and the main contact. Phone dials, email composes, links open.
 */
public class ExhibitorDetailsViewFragmentHelper extends QMRecyclerViewDetailViewFragmentHelper {

	/**
	 * Source of the exhibitor DAO, the files component and the unlock method.
	 */
	private final QMExhibitorsComponent mExhibitorsComponent;
	/**
	 * Set on the first logged-in build so reloads never repeat the unlocked-documents request from
	 * this helper.
	 */
	private boolean mUnlockedAsked;

	public ExhibitorDetailsViewFragmentHelper(QMQuickEvent quickEvent) {
		mQuickEvent = quickEvent;
		mQMContext = quickEvent.getQMContext();
		mExhibitorsComponent = quickEvent.getQuickEventComponent().getExhibitorsComponent();
	}

	@Override
	public QMObject getQMObject(long id) {
		return mExhibitorsComponent.getExhibitorDAO().init(id);
	}

	@Override
	public boolean hasOptionsMenu() {
		return false;
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager) {
		// Must be assigned before any widget is added, because addText, setClick and the click
		// actions read mContext and mStyleSheet.
		mContext = context;
		mStyleSheet = styleSheet;
		final QMExhibitor exhibitor = (QMExhibitor) detailObject;
		ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();

		QMWidgetSection header = new QMWidgetSection(context);
		header.addWidget(new QMExhibitorWidget(context, mQMContext, styleSheet, mQuickEvent.getQPicContext(),
				mQuickEvent.getLocaler(), exhibitor, false, mExhibitorsComponent));
		final QMMyExhibitorsComponent myExhibitors = mQuickEvent.getQuickEventComponent().getMyExhibitorsComponent();
		// The add button needs a configured My Exhibitors component and a logged-in user.
		if (myExhibitors != null && myExhibitors.isConfigured() && mQuickEvent.getQMUserManager().getUserLoggedIn()) {
			QMButtonWidget addButton = new QMButtonWidget(context, mQMContext, styleSheet);
			addButton.setDataMapper(new QMButtonWidgetDataMapper(
					mQuickEvent.getLocaler().getString(L.LABEL_ADD_TO_COMPONENT, myExhibitors.getTitle())));
			setClick(addButton, new Runnable() {
				@Override
				public void run() {
					myExhibitors.addToMyExhibitorsQP(new QMCallback<Boolean>() {
						@Override
						public void done(Boolean added, Exception e) {
							if (e != null) {
								// Only errors are reported here; success gives no message from
								// this screen.
								ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
							}
						}
					}, exhibitor);
				}
			});
			header.addWidget(addButton);
		}
		sections.add(header);

		QMWidgetSection fields = new QMWidgetSection(context);
		// Looked up before the booth line, so with no landmark the booth line is plain text
		// without a map action.
		final QMLandmark landmark = getLandmark(exhibitor);
		String booth = exhibitor.getBoothNumber();
		if (!TextUtility.isEmpty(booth)) {
			addText(fields, mQuickEvent.getLocaler().getString(L.LABEL_BOOTH_NUMBER) + ": " + booth, landmark == null ? null : new Runnable() {
				@Override
				public void run() {
					Intent mapIntent = mQuickEvent.getQuickEventComponent().getInteractiveMapsComponent().launchMapWithLandmark(mContext, landmark);
					if (mapIntent != null) {
						mContext.startActivity(mapIntent);
					}
				}
			});
		}
		String description = exhibitor.getDescription();
		if (!TextUtility.isEmpty(description)) {
			// Any "<...>" anywhere in the text, across newlines too, picks the web view: "a<b>c"
			// renders as HTML, while "a < b" with no later '>' stays a text block.
			if (description.matches("(?s:.*<[^>]*>.*)")) {
				fields.addWidget(new QMExpandableWebViewWidget(context, mQMContext, styleSheet, description,
						mQuickEvent.getQPicContext(), mQuickEvent.getLocaler()));
			} else {
				fields.addWidget(new QMExpandableTextBlockWidget(context, mQMContext, styleSheet, description,
						mQuickEvent.getQPicContext(), mQuickEvent.getLocaler()));
			}
		}
		// The zip code and city join with a space into one part, and that part joins the others
		// with commas; when all parts are empty the result is "" and no line is added.
		addText(fields, joinNonEmpty(", ", exhibitor.getAddress(),
				joinNonEmpty(" ", exhibitor.getZipCode(), exhibitor.getCity()), exhibitor.getState(), exhibitor.getCountry()), null);
		addPhone(fields, exhibitor.getPhone());
		addEmail(fields, exhibitor.getEmail());
		final String url = exhibitor.getUrl();
		// The click tries a custom tab first and falls back to the device browser when that
		// returns false; an empty URL adds no line.
		addText(fields, url, new Runnable() {
			@Override
			public void run() {
				if (!ActivityUtility.launchCustomTab(mContext, mQuickEvent, url)) {
					ActivityUtility.openInDeviceBrowser(mContext, url);
				}
			}
		});
		addText(fields, exhibitor.getMainContactFullName(), null);
		addText(fields, exhibitor.getMainContactTitle(), null);
		addPhone(fields, exhibitor.getMainContactPhone());
		addEmail(fields, exhibitor.getMainContactEmail());
		sections.add(fields);
		// Files come last and may add no section at all.
		addFiles(sections, exhibitor.getExhibitorId());
		return sections;
	}

	/**
	 * The exhibitor's first landmark on a published area map, or null when maps are off or it
	 * has none. The landmark stays referenced by the booth action, so it is tracked for release.
	 */
	private QMLandmark getLandmark(QMExhibitor exhibitor) {
		QMInteractiveMapsComponent maps = mQuickEvent.getQuickEventComponent().getInteractiveMapsComponent();
		if (maps == null || !maps.isConfigured()) {
			return null;
		}
		// The map holds landmark DAOs keyed by component name; the exhibitors entry may be
		// missing.
		LandmarkObjectBaseDAO landmarkDAO = maps.getLandmarkMap().get(QMExhibitorsComponent.getComponentName());
		QMLandmark landmark = landmarkDAO == null ? null : landmarkDAO.getFirstLandmarkByObjectId(exhibitor.getExhibitorId());
		if (landmark != null) {
			mObjectList.add(landmark);
		}
		return landmark;
	}

	/**
	 * Exhibitor files (when configured): the open and unlocked documents, each opening its document page, then, logged
	 * in with some still locked, the code entry that unlocks them. The server's unlocked list is asked for once.
	 */
	private void addFiles(ArrayList<QMWidgetSectionInterface> sections, final String exhibitorId) {
		final QMExhibitorFilesComponent files = mExhibitorsComponent.getExhibitorFilesComponent(mContext);
		// No files section unless the component exists and the exhibitor has at least one
		// document.
		if (files == null || !files.hasAnyExhibitorDocuments(exhibitorId)) {
			return;
		}
		boolean loggedIn = mQuickEvent.getQMUserManager().getUserLoggedIn();
		String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
		// The flag is set before the request, so a rebuild while it is pending does not ask again.
		if (loggedIn && !mUnlockedAsked) {
			mUnlockedAsked = true;
			files.getUnlockedDocuments(mContext, exhibitorId, new QMCallback<Boolean>() {
				@Override
				public void done(Boolean fetched, Exception e) {
					// Only a TRUE result reloads; false, null or an error leaves the screen as
					// built.
					if (Boolean.TRUE.equals(fetched)) {
						// The reload is posted to the main looper, whatever thread the callback
						// arrives on.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// Reloading calls getWidgetSections again; mUnlockedAsked is
								// already true, so this does not loop.
								mFragment.startContentLoader();
							}
						});
					}
				}
			});
		}
		QMWidgetSection section = new QMWidgetSection(mContext);
		final QMDocumentsComponent documents = mQuickEvent.getQuickEventComponent().getDocumentsComponent();
		// The attendee id is passed even when the user is not logged in.
		Cursor cursor = files.getExhibitorDocumentDAO().getDocumentsByExhibitorId(mContext, exhibitorId, attendeeId);
		// The cursor stays open for reading and is kept in mCursorList instead of being closed
		// here.
		mCursorList.add(cursor);
		// the joined tables each have a documentId: the first is the document's own; the query leaves it on its first row
		int idColumn = Arrays.asList(cursor.getColumnNames()).indexOf("documentId");
		// An empty cursor adds no document lines.
		for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
			final String documentId = cursor.getString(idColumn);
			// Without a documents component, titles are listed but do nothing on click.
			addText(section, cursor.getString(cursor.getColumnIndex("title")), documents == null ? null : new Runnable() {
				@Override
				public void run() {
					Intent intent = documents.getDetailIntent(mContext, documents.getDocumentDAO().init(documentId));
					if (intent != null) {
						mContext.startActivity(intent);
					}
				}
			});
		}
		CodeType codeType = mExhibitorsComponent.getUnlockMethod();
		// Code entry only for a logged-in user who still has at least one locked document for this
		// exhibitor.
		if (loggedIn && files.getExhibitorDocumentDAO().getAllExhibitorLockedDocumentCount(mContext, exhibitorId, attendeeId) > 0) {
			QMMultiTextVisibilityMapper visibility = new QMMultiTextVisibilityMapper();
			visibility.setVisibility("Text1", true);
			// Text2 is hidden when the unlock method is QR and shown for any other method.
			visibility.setVisibility("Text2", !CodeType.QR.equals(codeType));
			visibility.setVisibility("Text3", false);
			visibility.setVisibility("Text4", false);
			Hashtable<String, String> texts = new Hashtable<>();
			texts.put("Text1", mQuickEvent.getLocaler().getString(L.LABEL_EXHIBITOR_FILE_UNLOCKED_INSTRUCTION));
			// The component's submit callback receives the unlock result; this helper only passes
			// it on.
			final QMCallback<Boolean> unlocked = files.getSubmitCallback(mContext, mFragment);
			section.addWidget(new QMPinScannerWidget(mContext, mQMContext, mStyleSheet, 0,
					new QMMultiTextWithButtonDataMapper(texts, null, null), visibility, new QMCallback<String>() {
						@Override
						public void done(String code, Exception e) {
							// An empty code is ignored, and nothing is sent.
							if (!TextUtility.isEmpty(code)) {
								files.unlockDocuments(mContext, code, exhibitorId, unlocked);
							}
						}
					}, false));
		}
		// The section is added even when it holds no widgets.
		sections.add(section);
	}

	private void addPhone(QMWidgetSection section, final String phone) {
		addText(section, phone, new Runnable() {
			@Override
			public void run() {
				// The click dials "tel:" plus the raw phone text; an empty phone adds no line, so
				// this never runs for it.
				ActivityUtility.dialNumber(mContext, Uri.parse("tel:" + phone));
			}
		});
	}

	private void addEmail(QMWidgetSection section, final String email) {
		addText(section, email, new Runnable() {
			@Override
			public void run() {
				// Opens a composer addressed to the email with empty subject and body.
				mContext.startActivity(ActivityUtility.getEmailComposerIntent(mContext, email, "", ""));
			}
		});
	}

	private void addText(QMWidgetSection section, String text, Runnable onClick) {
		// Null, empty and whitespace-only texts add nothing: "   " is skipped.
		if (TextUtility.isEmpty(text) || TextUtility.isEmpty(text.trim())) {
			return;
		}
		QMTextBlockWidget widget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, text, mQuickEvent.getQPicContext());
		if (onClick != null) {
			// Widgets without an action are added without a click handler.
			setClick(widget, onClick);
		}
		section.addWidget(widget);
	}

	private void setClick(QMWidget widget, final Runnable onClick) {
		// The widget action runs the given Runnable with the context current when the widget was
		// made.
		widget.setItemClick(new QMWidgetAction<QMWidget>(mContext, widget) {
			@Override
			public void click(View v, QMWidget clicked) {
				onClick.run();
			}
		});
	}

	/**
	 * Joins the non-empty parts in order, with the separator only between them: ", " over "A", "",
	 * "C" gives "A, C", and all empty parts give "".
	 */
	private static String joinNonEmpty(String separator, String... parts) {
		StringBuilder joined = new StringBuilder();
		for (String part : parts) {
			if (!TextUtility.isEmpty(part)) {
				if (joined.length() > 0) {
					joined.append(separator);
				}
				joined.append(part);
			}
		}
		return joined.toString();
	}
}
