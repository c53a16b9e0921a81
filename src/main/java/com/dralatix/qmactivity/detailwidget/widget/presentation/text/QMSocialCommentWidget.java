/*
 * Displays one social comment as a row: the commenter's name, the comment text or a sticker image,
 * a relative timestamp and an avatar, plus a right-hand action icon. On each bindView the
 * commenter is looked up by attendee id, the superclass binding runs, and then the action icon is
 * chosen. The owner of the comment gets an overflow menu that deletes it. Anyone else gets a flag
 * icon that reports it after confirmation and records the flag locally. setDataMapper fills a
 * fresh mapper only when the commenter was found, and it hides the name and photo of unpublished
 * attendees from everyone except the attendees themselves.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.ParseException;

public class QMSocialCommentWidget extends QMStandardRowWidget<QMSocialCommentObject> {

	/**
	 * Resolved in setupView from the view holder; receives the sticker image when the comment is a
	 * sticker.
	 */
	ImageView mCommentImage;
	AttendeeDAO mAttendeeDAO;
    /**
     * Commenter of the current comment, looked up again on every bindView; null when there is no
     * DAO or no comment, or when the lookup yields nothing.
     */
    QMAttendee qmAttendee;
    QMQuickEvent mQuickEvent;
    QMSocialCommentObject qmSocialCommentObject;
    /**
     * Created once in the constructor; it remembers which comments the user has flagged, keyed by
     * attendee id and comment id.
     */
    private MyFlaggedContentDAO mFlaggedContentDAO;

    /**
     * The comment is kept twice: passed to the superclass and held in qmSocialCommentObject. The
     * menu, flag and ownership checks read qmSocialCommentObject, which attachData keeps in step
     * with mQMObject.
     */
    public QMSocialCommentWidget(Context context, QMContext qmContext,
                                 QMQuickEvent quickEvent, QMStyleSheet styleSheet, QPicQMContext qPicQMContext,
                                 QMSocialCommentObject qmSocialCommentObject, AttendeeDAO attendeeDAO) {
        super(context, qmContext, styleSheet, qPicQMContext, qmSocialCommentObject);
        mStyleSheet = styleSheet;
        mQuickEvent = quickEvent;
        mAttendeeDAO = attendeeDAO;
        this.qmSocialCommentObject = qmSocialCommentObject;
        mFlaggedContentDAO = new MyFlaggedContentDAOImpl(mQuickEvent.getQMContext(),
                mQuickEvent.getQMEventLocaleManager(), mQuickEvent.getDatabaseManager());
    }

	@Override
	public ViewHolder createWidgetViewHolder() {
		// Adds the comment image view to the superclass holder so setupView can fetch it by id
		// without another view lookup.
		ViewHolder viewHolder = super.createWidgetViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.commentImageView);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		// Expects the holder built by createWidgetViewHolder to be stored as the view's tag;
		// without it mCommentImage stays null.
		ViewHolder viewHolder = (ViewHolder) getView().getTag();

		if (viewHolder != null) {
			mCommentImage = (ImageView) viewHolder.get(R.id.commentImageView);
		} else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
    }

    @Override
    public void attachData(QMSocialCommentObject mQMObject) {
        // Replaces both copies, so ownership and flag actions target the attached comment.
        this.mQMObject = mQMObject;
        this.qmSocialCommentObject = mQMObject;
    }

    @Override
    public void setDataMapper() {
        // A new mapper is built on each call, so fields from a previous comment never carry over;
        // with no attendee the mapper stays empty.
        QMPresentationWidgetDataMapper<QMSocialCommentObject> dataMapper = new QMPresentationWidgetDataMapper<QMSocialCommentObject>(mStyleSheet);
        if (qmAttendee != null) {
            setAttendeeName(dataMapper);
            setCommentText(dataMapper);
            setCommentTime(dataMapper);
            setAttendeeImage(dataMapper);
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View view) {
        // The attendee is looked up before the superclass binding runs, so the name, privacy and
        // image checks below read the commenter of the current mQMObject.
        if(mAttendeeDAO != null && mQMObject != null) {
            qmAttendee = mAttendeeDAO.init(mQMObject.getAttendeeId());
        }
        super.bindView(view);
        // Replaces the plain name with the bold-last-name form, but only when the user info may be
        // shown; otherwise the mapped text (anonymous label) stays.
        if (qmAttendee != null && shouldDisplayUserInfo()) {
            textView1.setText(qmAttendee.getFullNameLastNameBold());
        }

        // The comment's author sees the delete menu, and every other viewer sees the flag icon.
        if(qmSocialCommentObject.getAttendeeId().equals(mQuickEvent.getQMUserManager().getUserAttendeeId())) {
            setUpRightMenuViewForOptions();
        } else {
            setupRightMenuViewForFlagging();
        }

        // Zero means no drawable resource was mapped, so nothing is loaded into mCommentImage.
        if(dataMapper.getImageView1ResourceStringDrawable() != 0) {
            mQPicContext.with(mContext)
                    .load(dataMapper.getImageView1ResourceStringDrawable())
                    .placeholder(dataMapper.getImageView1Placeholder())
                    .into(mCommentImage);
        }
        if (qmAttendee != null) {
            qmAttendee.invalidate();
        }
    }

    @Override
    public void showRightView() {
       // Always shows the right action area, whatever the superclass would decide.
       TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
    }


    /**
     * True when the attendee chose to publish their profile or is the signed-in user, so users
     * always see their own name and photo.
     */
    private boolean shouldDisplayUserInfo() {
        return qmAttendee.getPublish() || TextUtils
                .equals(qmAttendee.getAttendeeId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
    }

    private void setAttendeeName(QMPresentationWidgetDataMapper<QMSocialCommentObject> dataMapper) {
        if (shouldDisplayUserInfo()) {
            dataMapper.setTextView1Data(qmAttendee.getFullName());
        } else {
            dataMapper.setTextView1Data(mQuickEvent.getLocaler().getString(L.LABEL_ANONYMOUS));
        }
    }

    private void setCommentText(QMPresentationWidgetDataMapper<QMSocialCommentObject> dataMapper) {
        String commentText = mQMObject.getComment();
        // A comment whose text is a sticker code is shown as that sticker's drawable instead of
        // text.
        if(QMEmojiSticker.isTextASticker(commentText)) {
            dataMapper.setImageView1(QMEmojiSticker.getEnum(commentText).getImageDrawable(),
                                     QMEmojiSticker.getEnum(commentText).getImageDrawable(),
                                     "",
                                     null);
        } else {
            dataMapper.setTextView2Data(QMSocialCommentObject.formatComment(mQuickEvent.getLocaler(), commentText));
        }
    }

    private void setCommentTime(QMPresentationWidgetDataMapper<QMSocialCommentObject> dataMapper) {
        try {
            // Expects a string like year-month-day, 'T', hour:minute:second and then a numeric
            // zone offset such as +0000; the parsed instant becomes a relative time label.
            long timestamp = DateTimeExtensions.parseFormattedDate(mQMObject.getCommentCreatedTime(),
                    "yyyy-MM-dd'T'HH:mm:ssZ").getTime();
            dataMapper.setBadgeText(DateTimeExtensions.showDelayedTimeFromUnixTime(mContext, timestamp));
        } catch (ParseException e) {
            QL.with(qmContext, this).e(e.getMessage());
            dataMapper.setBadgeText(mQuickEvent.getLocaler().getString(L.LABEL_NOW));
        }
        dataMapper.setBadgeTextStyle(
                new QMWidgetStyle()
                        .setTextSize(mContext.getResources().getInteger(R.integer.timestamp_text_size))
                        .setTextAlignment(Gravity.START)
                        .setTextColor(mStyleSheet.getBodyTextColor()));

    }

    private void setAttendeeImage(QMPresentationWidgetDataMapper<QMSocialCommentObject> dataMapper) {
        String pictureUrl = "";
        // Picks the largest non-empty URL. For example, an empty large URL and a non-empty medium
        // one give the medium URL.
        if (!TextUtils.isEmpty(qmAttendee.getLargeImageUrl())) {
            pictureUrl = qmAttendee.getLargeImageUrl();
        } else if (!TextUtils.isEmpty(qmAttendee.getMediumImageUrl())) {
            pictureUrl = qmAttendee.getMediumImageUrl();
        } else if (!TextUtils.isEmpty(qmAttendee.getSmallImageUrl())) {
            pictureUrl = qmAttendee.getSmallImageUrl();
        }
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) mQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        // The photo is dropped when the attendees component hides the photo field or when the
        // attendee's info may not be shown.
        if (!attendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.photo.name()) || !shouldDisplayUserInfo()) {
            pictureUrl = "";
        }
        // With no photo, a visible attendee whose first name starts with a letter or digit gets a
        // circle with their initials; everyone else gets the default attendee image.
        if (TextUtils.isEmpty(pictureUrl) && shouldDisplayUserInfo() && TextUtility.isFirstCharAlphanumeric(qmAttendee.getFirstName())) {
            dataMapper.setImageView1(pictureUrl, new QMCircleTextDrawable(mContext, qmAttendee.getInitials(),
                                                                                       mStyleSheet.getRowHeaderTextColor(),
                                                                                       mStyleSheet.getRowHeaderBackgroundColor()),
                                                 "", new CropCircleTransformation());
        } else {
            dataMapper.setImageView1(pictureUrl, R.drawable.image_attendee_default, "", new CropCircleTransformation());
        }
    }

	@Override
	protected int getLayout() {
		// The layout must contain commentImageView, which setupView reads.
		return R.layout.qm_comment_row;
    }

    private void setUpRightMenuViewForOptions() {
        TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
        // Overflow (three-dot) icon marks the owner's options menu.
        rightMenuView.setImageResource(com.drabevan.sdkui.R.drawable.abc_ic_menu_overflow_material);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rightMenuView.getLayoutParams();
        layoutParams.gravity = Gravity.END|Gravity.BOTTOM;

        // The top margin scales with screen density. At a density of 2 it is 50 pixels.
        layoutParams.setMargins(0,
                (int) mContext.getResources().getDisplayMetrics().density * 25, 0, 0);
        rightMenuView.setLayoutParams(layoutParams);
        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Posting moves the popup out of the click callback and onto a later pass of the
                // main-thread queue.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        showRemoveCommentMenu(view);
                    }
                });

            }
        });

    }

    private void showRemoveCommentMenu(final View view) {
        PopupMenu popup = new PopupMenu(mContext, view);
        // The menu has a single Remove item, so any click on the menu means delete.
        popup.getMenu().add(R.string.LABEL_REMOVE);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // When offline nothing is sent or refreshed, but the click is still consumed.
                if(ActivityUtility.isOnlineForAction(mContext)) {
                    QMSocialComponent component = (QMSocialComponent) mQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
                    // Sends a Delete action for this comment with no callback, then asks comment
                    // lists to refresh right away, without waiting for the server.
                    component.comment(qmSocialCommentObject.getTargetComponent(), qmSocialCommentObject.getTargetId(),
                            qmSocialCommentObject.getStringId(), qmSocialCommentObject.getComment(),
                            QMSocialNetworkHelper.SocialAction.Delete, null);
                    QMEventBus.getInstance().post(new QMSocialCommentsListRefreshEvent());
                }
                return true;
            }
        });
        popup.show();
    }

    private void setupRightMenuViewForFlagging() {
        TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
        // The icon shows the selected flag when this comment is already recorded as flagged.
        if(mFlaggedContentDAO.isMyFlaggedContentInDB(qmSocialCommentObject.getAttendeeId(), qmSocialCommentObject.getStringId())) {
            rightMenuView.setImageResource(R.drawable.icon_flag_selected);
        } else {
            rightMenuView.setImageResource(R.drawable.icon_flag);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rightMenuView.getLayoutParams();
        layoutParams.gravity = Gravity.END|Gravity.BOTTOM;

        layoutParams.setMargins(0,
                (int) mContext.getResources().getDisplayMetrics().density * 25, 0, 0);
        rightMenuView.setLayoutParams(layoutParams);
        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The confirmation dialog appears only when online; confirming reports the
                        // comment with the moderation-flag action.
                        if (ActivityUtility.isOnlineForAction(mContext)) {
                            Localer localer = mQuickEvent.getLocaler();
                            ActivityUtility.getAlertDialogBuilder(mContext)
                                    .setTitle(localer.getString(L.ALERT_FLAG_CONTENT_TITLE))
                                    .setMessage(localer.getString(L.ALERT_FLAG_CONTENT_MESSAGE))
                                    .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            QMSocialComponent component = (QMSocialComponent) mQuickEvent.getQMComponentsByKey()
                                                    .get(QMSocialComponent.getComponentKey());
                                            component.flag(qmSocialCommentObject.getTargetComponent(),
                                                    qmSocialCommentObject.getTargetId(),
                                                    qmSocialCommentObject.getStringId(),
                                                    QMSocialNetworkHelper.SocialAction.modFlag,
                                                    getReportContentCallback());
                                        }
                                    })
                                    .setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                                        // Cancel does nothing beyond the dialog's default
                                        // dismissal.
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {

                                        }
                                    })
                                    .show();
                        }
                    }
                });

            }
        });
    }

    /**
     * The callback can arrive off the main thread, so its handling is moved onto the UI thread
     * before it touches views or shows a toast.
     */
    private QMCallback<Boolean> getReportContentCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, final Exception e) {
                ActivityUtility.runOnUiThread(mContext, new Runnable() {
                    @Override
                    public void run() {
                        // On success the flag is stored once (insertIfNotExist skips duplicates),
                        // and the row is rebound so the icon switches to the selected flag.
                        if (success && e == null) {
                            mFlaggedContentDAO.insertIfNotExist(qmSocialCommentObject.getAttendeeId(), qmSocialCommentObject.getStringId());
                            bindView(getView());
                        } else {
                            String errorMessage = mQuickEvent.getLocaler().getString(L.ALERT_FLAG_CONTENT_FAILED);
                            ActivityUtility.showSmartToastMessage(mContext, errorMessage);
                        }
                    }
                });
            }
        };
    }
}
