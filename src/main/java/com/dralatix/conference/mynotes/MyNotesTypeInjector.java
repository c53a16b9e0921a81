/*
 * Turns a note screen's argument bundle into a filter: a note type, the object the notes belong
 * to, or a flag to show all notes. init sets every field from the bundle, loading the object
 * through the matching component's DAO. Before init, the type is general, showAll is false and
 * there is no object.
 */
package com.dralatix.conference.mynotes;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.Map;

public class MyNotesTypeInjector {

    /**
     * Holds the type string rather than the enum; setType and init overwrite it.
     */
    public String _mMyNoteFROMTYPE = QMMyNotesComponent.NoteType.GENERAL_TYPE.getObjectType();
    private QMObject _fromObject;
    private boolean _showAll = false;
    /**
     * Set only for types other than general; otherwise it stays 0.
     */
    private long _id;

    public String getType(){
       return _mMyNoteFROMTYPE;
    }

    public void setType(QMMyNotesComponent.NoteType type){

        _mMyNoteFROMTYPE = type.getObjectType();

    }

    public long getObjectId(){
        return _id;
    }

    public void init(Bundle intent, Map<String, QMComponent> components){

        QMMyNotesComponent.NoteType nt;
        // A bundle without "ID" means no specific object, so all notes are shown.
        if(intent.containsKey("ID")) {
            _mMyNoteFROMTYPE = intent.getString("myNotesObjectType");

            // A missing or empty type string is treated as general.
            if(TextUtils.isEmpty(_mMyNoteFROMTYPE)) {
                nt = QMMyNotesComponent.NoteType.GENERAL_TYPE;
            }
            else {
                nt = QMMyNotesComponent.NoteType.getValueOf(_mMyNoteFROMTYPE);
            }

            // A null or general type shows all notes; any other type reads the id and loads its
            // object.
            if(nt != null && !(nt.equals(QMMyNotesComponent.NoteType.GENERAL_TYPE))) {
                _id = intent.getLong("ID");

                if(nt.equals(QMMyNotesComponent.NoteType.ATTENDEE_TYPE)) {
                    // Each branch expects its component to be registered in the map under that
                    // component's key, then loads the object by id through that component's DAO.
                    QMAttendeesComponent comp = (QMAttendeesComponent) components.get(QMAttendeesComponent.getComponentKey());
                    _fromObject = comp.getQPAttendeeDAO().init(_id);
                }
                else if(nt.equals(QMMyNotesComponent.NoteType.SPEAKER_TYPE)) {
                    QMSpeakersComponent comp = (QMSpeakersComponent) components.get(QMSpeakersComponent.getComponentKey());
                    _fromObject = comp.getSpeakerDAO().init(_id);
                }
                else if(nt.equals(QMMyNotesComponent.NoteType.EVENT_TYPE)) {
                    QMEventsComponent comp = (QMEventsComponent) components.get(QMEventsComponent.getComponentKey());
                    _fromObject = comp.getEventDAO().init(_id);
                }
                else if(nt.equals(QMMyNotesComponent.NoteType.EXHIBITOR_TYPE)) {
                    QMExhibitorsComponent comp = (QMExhibitorsComponent) components.get(QMExhibitorsComponent.getComponentKey());
                    _fromObject = comp.getExhibitorDAO().init(_id);
                }
            }
            else{
                _showAll = true;
                _fromObject = null;
            }
        }
        else{
            _showAll = true;
            _fromObject = null;
        }

    }


    public boolean showAll(){
        return _showAll;
    }

    public QMObject getQMObject(){

        return _fromObject;
    }

}
