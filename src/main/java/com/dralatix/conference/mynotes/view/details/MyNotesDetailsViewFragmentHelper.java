/*
 * getWidgetSections stores the context, stylesheet and note in fields and, for a stored note,
 * returns two sections: the note text under a header, and an edit button. The header comes from
 * mapping the note's object type to a component, loading the linked record by id and reading its
 * display name, with the localized My Notes label used when that yields nothing. The button opens
 * the component's edit intent on the same note row. Because getWidgetSections overwrites those
 * fields on every call, the builder methods must run only after it.
 */
package com.dralatix.conference.mynotes.view.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent.NoteType;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Builds the read-only view of one note: a section headed by what the note is about (session,
 * attendee, speaker or exhibitor, else "My Notes") holding the note text, and a button that opens
 * the note for editing.
 */
public class MyNotesDetailsViewFragmentHelper extends QMDetailViewFragmentHelper<MyNotesDetailsViewFragment> {

    private final QMMyNotesComponent mMyNotesComponent;
    private QMMyNote mMyNote;

    public MyNotesDetailsViewFragmentHelper(QMQuickEvent quickEvent, QMMyNotesComponent myNotesComponent) {
        mQuickEvent = quickEvent;
        // Context and localer are taken from the quick event here, while mContext and mStyleSheet
        // are set only later, in getWidgetSections.
        mQMContext = quickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
        mMyNotesComponent = myNotesComponent;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject detailObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        mMyNote = (QMMyNote) detailObject;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        // A null or unsaved note gives an empty list, so neither the text nor the edit button
        // appears.
        if (mMyNote == null || !mMyNote.exists()) {
            return sections;
        }
        sections.add(addNote());
        sections.add(addEditButton());
        return sections;
    }

    protected QMWidgetSectionInterface addNote() {
        String title = getLinkedObjectName();
        // An empty name falls back to the localized label. That covers a general note, an unknown
        // type, an absent component and a deleted record.
        if (TextUtility.isEmpty(title)) {
            title = mLocaler.getString(L.LABEL_MY_NOTES);
        }
        QMWidgetSectionWithBuiltInHeader section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, title, "");
        section.addWidget(new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, mMyNote.getNote(), false,
                mQuickEvent.getQPicContext(), mLocaler));
        return section;
    }

    /**
     * The name of the session, attendee, speaker or exhibitor the note is about; empty for a
     * general note or when that record is gone.
     */
    protected String getLinkedObjectName() {
        NoteType type = NoteType.getValueOf(mMyNote.getObjectType());
        String objectId = mMyNote.getMyNoteObjectId();
        // A null type or an empty object id ends the lookup at once with an empty name.
        if (type == null || TextUtility.isEmpty(objectId)) {
            return "";
        }
        QMObject linked = null;
        String name = "";
        // Each branch looks up its component by key and, when it is present, loads the record by
        // object id. For example, an EXHIBITOR_TYPE note whose exhibitor is stored returns its
        // company name, and one whose exhibitor is gone returns "".
        if (type == NoteType.EVENT_TYPE) {
            QMEventsComponent component = (QMEventsComponent) getComponent(QMEventsComponent.getComponentKey());
            // A component missing from the event leaves linked null and the name empty.
            if (component != null) {
                linked = component.getEventDAO().init(objectId);
                name = linked.exists() ? ((QMEvent) linked).getTitle() : "";
            }
        } else if (type == NoteType.ATTENDEE_TYPE) {
            QMAttendeesComponent component = (QMAttendeesComponent) getComponent(QMAttendeesComponent.getComponentKey());
            if (component != null) {
                linked = component.getQPAttendeeDAO().init(objectId);
                name = linked.exists() ? ((QMAttendee) linked).getFullName() : "";
            }
        } else if (type == NoteType.SPEAKER_TYPE) {
            QMSpeakersComponent component = (QMSpeakersComponent) getComponent(QMSpeakersComponent.getComponentKey());
            if (component != null) {
                linked = component.getSpeakerDAO().init(objectId);
                name = linked.exists() ? ((QMSpeaker) linked).getDisplayName() : "";
            }
        } else if (type == NoteType.EXHIBITOR_TYPE) {
            QMExhibitorsComponent component = (QMExhibitorsComponent) getComponent(QMExhibitorsComponent.getComponentKey());
            if (component != null) {
                linked = component.getExhibitorDAO().init(objectId);
                name = linked.exists() ? ((QMExhibitor) linked).getCompany() : "";
            }
        }
        // Every loaded record, found or not, is invalidated before returning, since only its name
        // string is kept.
        if (linked != null) {
            linked.invalidate();
        }
        return name;
    }

    private QMComponent getComponent(String key) {
        // Map.get returns null for a key not in the event's component map, and the callers above
        // check for that.
        return mQuickEvent.getQMComponentsByKey().get(key);
    }

    protected QMWidgetSectionInterface addEditButton() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMButtonWidget<QMButtonWidgetDataMapper> editButton = new QMButtonWidget<QMButtonWidgetDataMapper>(mContext, mQMContext, mStyleSheet);
        editButton.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_EDIT_NOTES)));
        // The action only delegates, so openEditor reads mMyNote at click time.
        editButton.setItemClick(new QMWidgetAction<QMWidget>(mContext, editButton) {
            @Override
            public void click(View v, QMWidget widget) throws Exception {
                openEditor();
            }
        });
        section.addWidget(editButton);
        return section;
    }

    /**
     * Opens the edit screen on this note (not a new one), keeping its object type.
     */
    protected void openEditor() {
        // The component supplies the target intent; the extras then name the note by local row id
        // and mark it as an existing note.
        Intent intent = mMyNotesComponent.getDetailEditIntent(mContext, mMyNote);
        Bundle extras = new Bundle();
        extras.putLong("ID", mMyNote.getId());
        extras.putBoolean("myNoteIsNewNote", false);
        // The object type is passed as stored, even when the linked record no longer exists.
        extras.putString("myNotesObjectType", mMyNote.getObjectType());
        intent.putExtras(extras);
        mContext.startActivity(intent);
    }
}
