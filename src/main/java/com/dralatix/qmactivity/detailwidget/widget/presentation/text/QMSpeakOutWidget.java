/*
 * Shows one speakout as a list row and handles its social actions. setDataMapper puts the relative
 * time, the formatted content and either the author's name and avatar or an anonymous label into a
 * data mapper. createView inflates the data-binding layout and looks up the social action views.
 * bindView then pushes the social status, this widget and two visibility values into that binding
 * and links hashtags. createView must run before bindView, because it creates the binding that
 * bindView fills. The public click handlers like, list likers or comments, report, or delete the
 * speakout, reading the shared mQMObject, mSocialComponent and mViewHolder.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.social.binding.QMSpeakOutSocialStatusBinding;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.adapter.QMSpeakOutRecyclerViewCursorAdapter;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference13.BR;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDataMapperException;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmactivity.events.QMDeleteItemEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.HashtagUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSpeakOutWidget extends QMStandardRowWidget<QMSpeakOut> implements QMRowWidgetInterface<QMSpeakOut> {

	QMQuickEvent mQuickEvent;
	
	Localer mLocaler;
	
	protected ViewGroup mSocialActions;
	
	protected ImageView mFlagButton;
	
	protected ImageView mLikeButton;

	protected TextView mLikeLabel;
	
	protected ImageView mCommentButton;

	protected TextView mCommentLabel;

	protected QMSpeakoutsComponent mSpeakoutsComponent;

	private QMSocialComponent mSocialComponent;
        
	protected SocialMenuHelper mSocialMenuHelper;

    private MyFlaggedContentDAO mFlaggedContentDAO;

    private QMSpeakOutRecyclerViewCursorAdapter mAdapter;

    /**
     * Item id of the popup's delete entry, the only item the popup adds; onMenuItemClick matches
     * on it.
     */
    private static final int REMOVE_SPEAKOUT_ID = 1;

	protected QMSpeakOutSocialStatusBinding mSocialStatusBinding;

	protected QMSocialStatusObject mSocialStatusObject;

    private QMSpeakOutRecyclerViewCursorAdapter.QMSpeakOutsViewHolder mViewHolder;

	/**
	 * Takes everything else from the quick event and keeps the adapter, which the report callback
	 * later asks to redraw this row.
	 */
	public QMSpeakOutWidget(Context context, QMQuickEvent quickEvent, QMSpeakoutsComponent component , QMSpeakOutRecyclerViewCursorAdapter adapter) {
		super(context, quickEvent.getQMContext(), quickEvent.getStyleSheet(), quickEvent.getQPicContext());
		mQuickEvent = quickEvent;
		mLocaler = mQuickEvent.getLocaler();
		mSpeakoutsComponent = component;
        mFlaggedContentDAO = mSpeakoutsComponent.getMyFlaggedContentDAO();
		// The report callback made here captures this widget. When it fires it reads mQMObject,
		// mFlagButton, mAdapter and mViewHolder as they are at that time, not as they were at
		// construction.
		mSocialMenuHelper = new SocialMenuHelper(mContext, mLocaler, mSpeakoutsComponent, getReportContentCallback());
        mAdapter = adapter;
	}

	/**
	 * Takes the context objects and the speakout explicitly rather than from the quick event, and
	 * takes no adapter, so mAdapter is left unassigned.
	 */
	public QMSpeakOutWidget(Context context, QMContext qmContext, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                            QPicQMContext qpicContext, QMSpeakOut data, QMSpeakoutsComponent component) {
		super(context, qmContext, styleSheet, qpicContext, data);
		mQuickEvent = quickEvent;
		mLocaler = mQuickEvent.getLocaler();
		mSpeakoutsComponent = component;
        mFlaggedContentDAO = mSpeakoutsComponent.getMyFlaggedContentDAO();
		mSocialMenuHelper = new SocialMenuHelper(mContext, mLocaler, mSpeakoutsComponent, getReportContentCallback());
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_speakout_row_widget;
	}

	/**
	 * Data Mapper is responsible for matching data object fields
	 * to view fields, and formatting their presentation
	 */
	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper dm = new QMPresentationWidgetDataMapper(mStyleSheet);

		// With no speakout bound, the empty mapper is still installed at the end, so the row's
		// fields keep whatever the mapper defaults to.
		if (mQMObject != null) {
			QMAttendee attendee = getAttendeeBySpeakout(mQMObject);

			long timestamp = mQMObject.getModifiedTimestamp();
			// The modified timestamp becomes delayed-time text that is shown in textView1, trimmed
			// of surrounding whitespace.
			String time = DateTimeExtensions.showDelayedTimeFromDateTime(mContext, timestamp).trim();
			dm.setTextView1Data(time);
			
			String content = mQMObject.getContent();
			content = QMSocialCommentObject.formatComment(mLocaler, content);
			dm.setTextView4Data(content);
	        
	        // The component decides per attendee whether real identity is shown; otherwise the row
	        // gets the localized anonymous label and the default avatar.
	        if (mSpeakoutsComponent.shouldDisplayUserInfo(attendee, mQuickEvent)) {
	            //SpeakOut attendee name
	            dm.setTextView2Data(attendee.getFullNameLastNameBold());
	            
	            //SpeakOut attendee icon
	            String imageUrl = attendee.getAttendeePhotoUrl();
				// No photo URL means a circle drawable with the attendee's initials in the
				// row-header colors; otherwise the URL is loaded with the default attendee image
				// as fallback. Both are cropped to a circle.
				if (TextUtils.isEmpty(imageUrl)) {
					QMCircleTextDrawable initialIcon = new QMCircleTextDrawable(mContext, attendee.getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
					initialIcon.setRadius(com.drabevan.sdkui.R.dimen.avatar_image_size);
					dm.setImageView1("", initialIcon, "", new CropCircleTransformation());
				} else {
					dm.setImageView1(imageUrl, R.drawable.image_attendee_default, "", new CropCircleTransformation());
				}
	        } else {
	        	dm.setTextView2Data(mLocaler.getString(L.LABEL_ANONYMOUS));
	            dm.setImageView1("", R.drawable.image_attendee_default, "", new CropCircleTransformation());
	        }
	        // Runs in both branches, once the attendee's fields have been read into the mapper.
	        attendee.invalidate();
	    }
	    setDataMapper(dm);
	}
 
	@Override
	public void bindView(View view, QMRecyclerViewWidgetHolder viewHolder) {
		super.bindView(view, viewHolder);

        if (mQMObject != null) {
            // mSocialComponent is assigned only here and only when social is enabled. The like and
            // comment handlers use it.
            if(mSpeakoutsComponent.isSocialEnabled()) {
                mSocialComponent = mSpeakoutsComponent.getSocialComponent();
                mSocialStatusObject = mSocialComponent.getSocialStatusForResource(mSpeakoutsComponent.getName(), mQMObject.getObjectId());
                mSocialStatusBinding.setSocialStatus(mSocialStatusObject);
                mSocialStatusBinding.setSpeakOutComponent(mSpeakoutsComponent);
            }
            // The widget is bound on every call, so the layout can reach this instance's handlers
            // and visibility methods.
            mSocialStatusBinding.setSpeakOutWidget(this);
            // binding variable ids for speaker and flag visibility
            mSocialStatusBinding.setVariable(BR.speakerVisibility, getSpeakerVisibility());
            // executePendingBindings applies the variables at once, so a recycled row shows this
            // speakout's values before it is drawn rather than on a later frame.
            mSocialStatusBinding.setVariable(BR.flagVisibility, getFlagVisibility());
            mSocialStatusBinding.executePendingBindings();


            // The holder must be a QMSpeakOutsViewHolder or the cast throws. The report callback
            // uses it to find the row's adapter position.
            setViewHolder((QMSpeakOutRecyclerViewCursorAdapter.QMSpeakOutsViewHolder) viewHolder);
            //Linkify any #hashtags and bind to onClickListener
            HashtagUtility.linkifyHashtags(mQuickEvent, textView4, mStyleSheet.getBodyTextColor(), mStyleSheet.getURLLinksColor(), mClickListener);
        }
	}
	 
	@Override
	public void styleView() {
		super.styleView();

		// View.setPadding takes left, top, right, bottom in pixels. Each of the first three views
		// gets 2 px left and top, textView1 also 2 px right, and textView4 gets 18 px top to
		// separate the body.
		int paddingTop = 2;
		int paddingLeft = 2;
		int paddingRight = 2;
		
		textView1.setPadding(paddingTop, paddingLeft, paddingRight, 0);
		textView2.setPadding(paddingTop, paddingLeft, 0, 0);
		textView3.setPadding(paddingTop, paddingLeft, 0, 0);	
		textView4.setPadding(paddingTop, 18, 0, 0);
		
		TextUtility.setTextGravity(textView1, Gravity.END);
		TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
		TextUtility.setTextSize(textView1, mStyleSheet.getCardTimeTextSize());
		
		TextUtility.setTextGravity(textView2, Gravity.START);
		TextUtility.setTextColor(textView2, mStyleSheet.getSpeakoutOwnerColor());		
		TextUtility.setTextTypeFace(textView2, Typeface.NORMAL);				
		TextUtility.setTextSize(textView2, mStyleSheet.getDefaultTextSize());
		
		TextUtility.setTextGravity(textView3, Gravity.START);
		TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView3, mStyleSheet.getAttendeeSecondaryTextSize());
		
		TextUtility.setTextGravity(textView4, Gravity.START);
		TextUtility.setTextColor(textView4, mStyleSheet.getBodyTextColor());
		TextUtility.setTextSize(textView4, mStyleSheet.getDefaultTextSize());

		// findViewById returns null when the layout lacks socialActions, so the social styling is
		// skipped then.
		if (mSocialActions != null) {
	        mSocialActions.setBackgroundColor(mStyleSheet.getBackgroundColor());
	        
	        BitmapDrawableUtility.styleImageView(mLikeButton, mStyleSheet.getBodyTextColor());
			TextUtility.setTextColor(mLikeLabel, mStyleSheet.getURLLinksColor());

			BitmapDrawableUtility.styleImageView(mCommentButton, mStyleSheet.getBodyTextColor());
			TextUtility.setTextColor(mCommentLabel, mStyleSheet.getURLLinksColor());
		}
	}
	
	/**
	 * Take advantage of the initializing and mapping process
	 * to do some prep work for external click handlers (social buttons)
	 */
	@Override
	public View createView(ViewGroup root, LayoutInflater inflater) {
        // The binding is inflated without attaching it to root. The findViewById calls below read
        // mView, so the overload taking the binding has to run first.
        mSocialStatusBinding = QMSpeakOutSocialStatusBinding.inflate(inflater, root, false);
        createView(mSocialStatusBinding);

        mSocialActions = (ViewGroup) mView.findViewById(R.id.socialActions);	        
        mFlagButton = (ImageView) mView.findViewById(R.id.flagButton);
		mLikeButton = (ImageView) mView.findViewById(R.id.likeButton);		
		mLikeLabel = (TextView) mView.findViewById(R.id.likeLabel);
		mCommentButton = (ImageView) mView.findViewById(R.id.commentButton);
		mCommentLabel = (TextView) mView.findViewById(R.id.commentLabel);
		
		return mView;
	}

	/**
	 * Both paths return VISIBLE, so the speaker view shows for every speakout, with or without an
	 * attendee id.
	 */
	public int getSpeakerVisibility() {
	    String attendeeId = mQMObject.getAttendeeId();
	    if(TextUtils.isEmpty(attendeeId)) {
	        return View.VISIBLE;
        }
		return View.VISIBLE;
	}

	/**
	 * Hides the flag on the user's own speakout. TextUtils.equals treats two nulls as equal, so a
	 * speakout without an attendee id also hides the flag for a user without one.
	 */
	public int getFlagVisibility() {
		String currentAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
		String speakOutAttendeeId = mQMObject.getAttendeeId();
		if (TextUtils.equals(currentAttendeeId, speakOutAttendeeId)) {
			return View.GONE;
		}
		return View.VISIBLE;
	}
	/**
	 * Determines if the overflow menu should appear. If a speakout
	 * is bound to this view, then the speakout's attendee id
	 * is compared to the current user's attendee id
	 */
	protected boolean isOverflowMenuVisible() {
		// Unlike the flag check, empty ids give false here. The menu appears only when both ids
		// are non-empty and match, so anonymous or id-less speakouts never offer delete.
		if ( mQMObject == null || mQuickEvent == null ) {
			return false;
		}
		String currentAttendee = mQuickEvent.getQMUserManager().getUserAttendeeId();
		if (TextUtility.isEmpty(currentAttendee) || TextUtility.isEmpty(mQMObject.getAttendeeId()) ){
			return false;
		}
		return TextUtility.equals(currentAttendee, mQMObject.getAttendeeId());
	}

	/**
	 * Get the attendee for this speakout
	 */
	protected QMAttendee getAttendeeBySpeakout( QMSpeakOut speakOut) {
		String attendeeId =  speakOut.getAttendeeId();
		// The attendees component is fetched from the event's component map by its key and cast.
		// Its DAO's init builds the attendee for this id.
		QMAttendeesComponent attendeeComponent =  (QMAttendeesComponent) mQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
		return attendeeComponent.getQPAttendeeDAO().init(attendeeId);
	}

	/**
	 * show the right view if should be visible
	 */
	@Override
	public void showRightView() {
		// The right action area is always shown. Only the overflow icon depends on ownership, and
		// it is tinted with the subtitle color unless the theme is transparent.
		TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
		if ( isOverflowMenuVisible() ) {
			rightMenuView.setVisibility(View.VISIBLE);
			if (!mStyleSheet.isThemeTransparent()) {
				Drawable overflowDrawable = rightMenuView.getDrawable();
				BitmapDrawableUtility.styleDrawable(overflowDrawable, mStyleSheet.getSubtitleColor());
				rightMenuView.setImageDrawable(overflowDrawable);
			}
		} else {
			rightMenuView.setVisibility(View.GONE);
		}
	}

	public ImageView getReportFlagView() {
    		return mFlagButton;
    	}

	public void onClickLikeButton(QMSocialStatusObject socialObject) {
		if (ActivityUtility.isOnlineForAction(mContext)) {
			// Toggles the current like state: liked sends UnLike, not liked sends Like. Nothing
			// happens when isOnlineForAction reports offline.
			QMSocialNetworkHelper.SocialAction action = socialObject.getLikeStatus() ? QMSocialNetworkHelper.SocialAction.UnLike : QMSocialNetworkHelper.SocialAction.Like;
            mSocialComponent.whatDoYouThinkOfThisResource("Speakouts", socialObject.getObjectId(), action, null);
		}
	}        
        
    public void onClickLikeLabel(QMSocialStatusObject socialObject) {		
        // Opens the likers list unless the only like is the user's own. Liked with count 1 does
        // nothing, liked with count 3 opens it, and not liked opens it even at count 0.
        if ((socialObject.getLikeStatus() && socialObject.getLikeCount() > 1) || 
                !socialObject.getLikeStatus()) {
            Intent intent = mSocialComponent.getWhoLikesIntent(mContext, "Speakouts", socialObject.getObjectId());
            if(intent != null){
                mContext.startActivity(intent);
            }
        }
    }

	public void onClickCommentButton(QMSocialStatusObject socialObject) {
		// The resource name "Speakouts" and the object id identify the comment thread. A null
		// intent means nothing is started.
		Intent intent = mSocialComponent.getCommentsListViewIntent(mContext, "Speakouts", socialObject.getObjectId());
		if (intent != null){
			mContext.startActivity(intent);
		}
	}
	
	public void onClickCommentLabel(QMSocialStatusObject socialObject) {
		// Opens the same comments list as the comment button.
		Intent intent = mSocialComponent.getCommentsListViewIntent(mContext, "Speakouts", socialObject.getObjectId());
		if (intent != null){
			mContext.startActivity(intent);
		}
	}

	public void onClickFlagButton() {
		if (mSocialMenuHelper != null) {
			// Shows the report confirmation for the bound speakout. The result comes back through
			// the callback built by getReportContentCallback.
			mSocialMenuHelper.showReportConfirmationDialog(mContext, mQMObject.getObjectId());
		}
	}

    /**
     * The speakout deleted is the one held by the widget argument, not necessarily this one.
     */
    public void onClickRightOverflowMenu(final QMSpeakOutWidget widget, View view) {
        if(mSpeakoutsComponent == null){
            return;
        }
        String deleteText = mLocaler.getString(L.BUTTON_DELETE);
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.getMenu().add(Menu.NONE, REMOVE_SPEAKOUT_ID, Menu.NONE, deleteText);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                boolean handled = false;
                switch(menuItem.getItemId()) {
                    case REMOVE_SPEAKOUT_ID:
                        handled = true;
                        if(ActivityUtility.isOnlineForAction(mContext)){
                            // Asks the component to delete the speakout by topic id and speakout
                            // id, only when online. A null or false result stops here and leaves
                            // local data unchanged.
                            mSpeakoutsComponent.deleteSpeakOut(new QMCallback<Boolean>() {
                                @Override
                                public void done(Boolean result, Exception e) {
                                    if(result == null || !result){
                                        return;
                                    }
                                    try{
                                        // The local record is removed first. If it throws
                                        // QMDataMapperException, the delete event and the status
                                        // update are both skipped and only the error is logged.
                                        widget.getData().delete(widget.getData().getSpeakoutId());
                                        // The delete event is posted on the UI thread, while
                                        // updateSpeakoutStatus runs on whatever thread delivered
                                        // the callback.
                                        ActivityUtility.runOnUiThread(mContext, new Runnable() {
                                            @Override
                                            public void run() {
                                                RxBus.getInstance().post(new QMDeleteItemEvent());
                                            }
                                        });
                                        mSpeakoutsComponent.updateSpeakoutStatus();
                                    } catch (QMDataMapperException e1){
                                        QL.with(qmContext, this).e("Unable to delete speakout " + widget.getData().getSpeakoutId(), e1);
                                    }
                                }
                            }, widget.getData().getSpeakOutTopicId(), widget.getData().getSpeakoutId());
                        }

                        break;
                    default:
                        break;
                }
                // Returns true only for the delete item, so the menu reports other ids as
                // unhandled.
                return handled;
            }
        });
        popupMenu.show();
    }


    /**
     * The work always runs on the UI thread. An error shows the localized failure toast. Success
     * records the speakout as flagged under its author's attendee id and section "SpeakOuts",
     * marks the flag icon selected and asks the adapter to rebind the row at the holder's current
     * position.
     */
    private QMCallback<String> getReportContentCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {
               ActivityUtility.runOnUiThread(mContext, new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            String toastMessage = mLocaler.getString(L.ALERT_FLAG_CONTENT_FAILED);
                            ActivityUtility.showSmartToastMessage(mContext, toastMessage);
                        } else {
                            mFlaggedContentDAO.insertIfNotExist(mQMObject.getAttendeeId(), "SpeakOuts", mQMObject);
                            mFlagButton.setImageResource(R.drawable.icon_flag_selected);
                            mAdapter.notifyItemChanged(mViewHolder.getAdapterPosition());
                        }
                    }
                });
            }
        };
    }

	/**
	 * bindView calls this with the row's holder, which the report callback reads later.
	 */
	public void setViewHolder(QMSpeakOutRecyclerViewCursorAdapter.QMSpeakOutsViewHolder viewHolder) {
		  mViewHolder = viewHolder;
	}
}
