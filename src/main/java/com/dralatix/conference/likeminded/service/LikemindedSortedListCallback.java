/*
 * Orders like-minded results inside a SortedList: higher score first, then lower attendee sort
 * order, then last name and first name without regard to case. Ties on score load both attendees
 * from the DAO and invalidate them before returning. The four change notifications do nothing, so
 * inserts into the list trigger no further work.
 */
package com.dralatix.conference.likeminded.service;

import androidx.recyclerview.widget.SortedList;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;

class LikemindedSortedListCallback extends SortedList.Callback<QMAttendeeLikeMindedness> {

    private AttendeeDAO attendeeDAO;

    public LikemindedSortedListCallback(AttendeeDAO attendeeDAO) {
        this.attendeeDAO = attendeeDAO;
    }

    @Override
    public void onInserted(int position, int count) {
    }

    @Override
    public void onRemoved(int position, int count) {
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
    }

    @Override
    public void onChanged(int position, int count) {
    }

    /**
     * descending order for the likeliness method
     */
    @Override
    public int compare(QMAttendeeLikeMindedness o1, QMAttendeeLikeMindedness o2) {

        // Example: scores 0.8 and 0.5 return -1, so 0.8 comes first.
        if (o1.getLikeMindedness() < o2.getLikeMindedness()) {
            return 1;
        } else if (o1.getLikeMindedness() > o2.getLikeMindedness()) {
            return -1;
        } else {
            // if the likeliness is the same
            QMAttendee attendee1 = attendeeDAO.init(o1.getAttendeeId());
            QMAttendee attendee2 = attendeeDAO.init(o2.getAttendeeId());

            // sort by rank always ascending order
            int rank1 = attendee1.getSortOrder();
            int rank2 = attendee2.getSortOrder();
            // When the ranks differ the names are never read, so both records are released here;
            // when the ranks are equal, release waits until the names have been read.
            if (rank1 != rank2) {
                attendee1.invalidate();
                attendee2.invalidate();
            }
            if (rank1 < rank2) {
                return -1;
            } else if (rank1 > rank2) {
                return 1;
            } else {
                // if rank is the same result ascending alphabetize names
                String lastName1 = attendee1.getLastName();
                String lastName2 = attendee2.getLastName();
                final String firstname1 = attendee1.getFirstName();
                final String firstname2 = attendee2.getFirstName();

                // TODO: Not 100% sure why we have to manually release attendees here.
                attendee1.invalidate();
                attendee2.invalidate();

                // Example: "smith" and "Smith" compare as 0, so the first names decide.
                int result = lastName1.compareToIgnoreCase(lastName2);

                if (result == 0) {
                    result = firstname1.compareToIgnoreCase(firstname2);
                }

                return result;
            }
        }
    }

    @Override
    public boolean areContentsTheSame(QMAttendeeLikeMindedness oldItem, QMAttendeeLikeMindedness newItem) {
        // Equal only when both the attendee id and the exact double score match.
        return oldItem.getAttendeeId().equals(newItem.getAttendeeId()) && oldItem.getLikeMindedness() == newItem.getLikeMindedness();
    }

    @Override
    public boolean areItemsTheSame(QMAttendeeLikeMindedness item1, QMAttendeeLikeMindedness item2) {
        // Reference identity: distinct objects for the same attendee are treated as different
        // items.
        return item1 == item2;
    }
}
