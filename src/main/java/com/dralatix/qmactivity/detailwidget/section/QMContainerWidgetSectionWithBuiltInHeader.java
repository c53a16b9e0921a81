/*
 * Specializes the built-in-header section for a container layout, restyling the header after the
 * base bindView and driving the arrow from the current expanded state. bindView first runs the
 * base styling, then replaces the header background with a plain color, sets the arrow's resting
 * rotation and rebuilds the rotate animations so their angles start from that state. The base
 * header click listener calls expandHeader before it flips the expanded flag, so the animation
 * picked is the one for the change about to happen.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMContainerWidgetSectionWithBuiltInHeader extends QMWidgetSectionWithBuiltInHeader{

    public QMContainerWidgetSectionWithBuiltInHeader(Context context, QMStyleSheet mQPStyleSheet, String sectionTitle, String contentDescription) {
        this(context, mQPStyleSheet, sectionTitle, true, contentDescription);
    }

    public QMContainerWidgetSectionWithBuiltInHeader(Context context, QMStyleSheet mQPStyleSheet, String sectionTitle, boolean isCollapsible, String contentDescription) {
        super(context, mQPStyleSheet, sectionTitle, isCollapsible, contentDescription);
    }
    
    public void bindView(){
    	super.bindView();
        if (mQPStyleSheet.isThemeTransparent()) {
            // Replaces the background set in the base bindView. On a transparent theme the header
            // gets white passed through calculateOpacityByPercentage at 60.0, and the text and
            // arrow take the header bar color; otherwise those two colors swap roles.
            mSectionHeader.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(Color.WHITE, 60.0));
            TextUtility.setTextColor(mSectionHeaderTextView, mQPStyleSheet.getHeaderBarColor());
            BitmapDrawableUtility
                    .styleImageView(mSectionHeaderArrowImageView, mQPStyleSheet.getHeaderBarColor());
        } else {
            mSectionHeader.setBackgroundColor(mQPStyleSheet.getHeaderBarColor());
            TextUtility.setTextColor(mSectionHeaderTextView, Color.WHITE);
            BitmapDrawableUtility.styleImageView(mSectionHeaderArrowImageView,
                    Color.WHITE);
        }
    	// The rotation is set before setupAnimations so the resting angle (90 expanded, -90
    	// collapsed) matches the angle each rotate animation treats as its 0, since animation
    	// angles add to this rotation.
    	setSectionHeaderArrowImage();
		setupAnimations();
    }
    
	/**
	 * Also runs from the base constructor, where mIsExpanded is already true, so the expanded
	 * branch is built first; bindView rebuilds the animations from the state at bind time. When
	 * collapsed, down turns 0 to 180 and up turns 180 back to 0; when expanded, up turns 0 to -180
	 * and down turns -180 to 0. Both pivot on the arrow's center and hold their end angle through
	 * setupAnimationFill.
	 */
	@Override
	protected void setupAnimations() {
		animationLength = 220;
    	AccelerateInterpolator accel = new AccelerateInterpolator(); //slow to fast
    	DecelerateInterpolator decel = new DecelerateInterpolator(); //fast to slow
    	
    	if(!mIsExpanded) {
        	mRotateDownAnimation = new RotateAnimation(0, 180, 
    				Animation.RELATIVE_TO_SELF, 0.5f,	//pivotX
    				Animation.RELATIVE_TO_SELF, 0.50f); //pivotY
        	
        	mRotateUpAnimation = new RotateAnimation(180, 0, 
    				Animation.RELATIVE_TO_SELF, 0.5f,
    				Animation.RELATIVE_TO_SELF, 0.50f);
    	} else {
    		mRotateUpAnimation = new RotateAnimation(0, -180, 
    				Animation.RELATIVE_TO_SELF, 0.5f,
    				Animation.RELATIVE_TO_SELF, 0.50f);
    		
    		mRotateDownAnimation = new RotateAnimation(-180, 0, 
    				Animation.RELATIVE_TO_SELF, 0.5f,
    				Animation.RELATIVE_TO_SELF, 0.50f);
    	}
    	
    	mRotateDownAnimation.setInterpolator(accel);
    	setupAnimationFill(mRotateDownAnimation);
    	
    	mRotateUpAnimation.setInterpolator(decel);
    	setupAnimationFill(mRotateUpAnimation);
	}

	private void setSectionHeaderArrowImage() {
		mSectionHeaderArrowImageView.setRotation(mIsExpanded ? 90 : -90);
	}

	/**
	 * For a section bound collapsed at -90, expanding plays the down rotation 0 to 180 on top of
	 * that rotation, so the arrow is left drawn at 90.
	 */
	public void expandHeader(boolean expand) {
		Matrix matrix = initHeaderArrowMatrix();
		Animation anim = expand ? 
				mRotateDownAnimation : mRotateUpAnimation;
		mSectionHeaderArrowImageView.startAnimation(anim);
		mSectionHeaderArrowImageView.setImageMatrix(matrix);
	}
    
	public int getLayout(){
		return R.layout.container_widget_section_with_header;
	}
	
}
