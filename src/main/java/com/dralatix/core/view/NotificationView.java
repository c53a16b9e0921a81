/*
 * Builds RemoteViews layouts for custom notifications through three chained builders. Builder
 * handles the title, message and icon, BigBuilder adds up to three action buttons with a divider,
 * and HeadsUpBuilder reuses BigBuilder with its own layout. Each builder creates one RemoteViews
 * in its constructor and every setter changes that same object, so build returns the accumulated
 * view itself. Setters called after build still change the object that build returned. Empty or
 * whitespace-only titles and messages hide their views instead of showing blank text.
 */
package com.dralatix.core.view;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.dralatix.conference13.R;
import com.dralatix.utility.TextUtility;

public class NotificationView {

    public static class HeadsUpBuilder extends BigBuilder {

        public HeadsUpBuilder(Context context) {
            super(context, R.layout.notification_headsup);

            // As in BigBuilder, all buttons start hidden and each action setter shows only its own
            // button.
            view.setViewVisibility(R.id.notification_action_negative, View.GONE);
            view.setViewVisibility(R.id.notification_action_ignore, View.GONE);
            view.setViewVisibility(R.id.notification_action_positive, View.GONE);
        }
    }

    /**
     * The action setters return BigBuilder, but setTitle and setMessage return Builder. Call the
     * action setters first in a chain, or the action setters are no longer reachable without a
     * cast.
     */
    public static class BigBuilder extends Builder {

        public BigBuilder(Context context) {
            super(context, R.layout.notification_extra);

            view.setViewVisibility(R.id.notification_action_divider, View.GONE);
            view.setViewVisibility(R.id.notification_action_negative, View.GONE);
            view.setViewVisibility(R.id.notification_action_ignore, View.GONE);
            view.setViewVisibility(R.id.notification_action_positive, View.GONE);
        }

        /**
         * Lets subclasses supply their own layout, which must contain the divider and the three
         * action ids used here.
         */
        protected BigBuilder(Context context, int layoutId) {
            super(context, layoutId);

            view.setViewVisibility(R.id.notification_action_divider, View.GONE);
            view.setViewVisibility(R.id.notification_action_negative, View.GONE);
            view.setViewVisibility(R.id.notification_action_ignore, View.GONE);
            view.setViewVisibility(R.id.notification_action_positive, View.GONE);
        }

        /**
         * Any action setter shows the shared divider, and no setter hides it again. A null intent
         * still shows the labelled button but attaches no click handler.
         */
        public BigBuilder setPositiveAction(PendingIntent intent, CharSequence message) {
            view.setViewVisibility(R.id.notification_action_divider, View.VISIBLE);
            view.setViewVisibility(R.id.notification_action_positive, View.VISIBLE);
            view.setTextViewText(R.id.notification_action_positive, message);
            if (intent != null) {
                view.setOnClickPendingIntent(R.id.notification_action_positive, intent);
            }

            return this;
        }

        public BigBuilder setNegativeAction(PendingIntent intent, CharSequence message) {
            view.setViewVisibility(R.id.notification_action_divider, View.VISIBLE);
            view.setTextViewText(R.id.notification_action_negative, message);
            view.setViewVisibility(R.id.notification_action_negative, View.VISIBLE);
            if (intent != null) {
                view.setOnClickPendingIntent(R.id.notification_action_negative, intent);
            }

            return this;
        }

        public BigBuilder setIgnoreAction(PendingIntent intent, CharSequence message) {
            view.setViewVisibility(R.id.notification_action_divider, View.VISIBLE);
            view.setTextViewText(R.id.notification_action_ignore, message);
            view.setViewVisibility(R.id.notification_action_ignore, View.VISIBLE);
            if (intent != null) {
                view.setOnClickPendingIntent(R.id.notification_action_ignore, intent);
            }

            return this;
        }
    }

    public static class Builder {

        /**
         * Shared by all three builders; subclass constructors adjust it after this class creates
         * it.
         */
        protected RemoteViews view;

        public Builder(Context context) {
            // Unlike the protected constructor, this one does not hide the title and message or
            // set the icon, so those views keep the plain layout's own defaults.
            view = new RemoteViews(context.getPackageName(), R.layout.notification);
        }

        protected Builder(Context context, int layoutId) {
            view = new RemoteViews(context.getPackageName(), layoutId);
            // The title and message start hidden so that a builder that never calls setTitle or
            // setMessage shows no empty text views.
            view.setViewVisibility(R.id.notification_title, View.GONE);
            view.setViewVisibility(R.id.notification_message, View.GONE);
            view.setImageViewResource(R.id.notification_icon, R.drawable.icon_notification);
        }

        public Builder setTitle(CharSequence title) {
            // Whitespace-only text counts as empty, so calling setTitle with blank text after a
            // real title hides the title again.
            if (TextUtility.isEmptyOrWhiteSpace(title)) {
                view.setViewVisibility(R.id.notification_title, View.GONE);
            } else {
                view.setTextViewText(R.id.notification_title, title);
                view.setViewVisibility(R.id.notification_title, View.VISIBLE);
            }

            return this;
        }

        public Builder setMessage(CharSequence message) {
            if (TextUtility.isEmptyOrWhiteSpace(message)) {
                view.setViewVisibility(R.id.notification_message, View.GONE);
            } else {
                view.setTextViewText(R.id.notification_message, message);
                view.setViewVisibility(R.id.notification_message, View.VISIBLE);
            }

            return this;
        }

        public RemoteViews build() {
            return view;
        }
    }
}
