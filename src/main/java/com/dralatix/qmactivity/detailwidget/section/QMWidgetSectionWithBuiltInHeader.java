/*
 * Builds a widget section with its own header row that shows a title and an arrow and, when
 * collapsible, expands or collapses the widget list on tap. The constructor stores the style sheet
 * and title, starts expanded and builds the arrow rotate animations. createView inflates the
 * layout from getLayout and appends each widget's view to the inner list, setupView finds the
 * header, title, arrow and list views by id, and bindView colors and labels the header, wires the
 * click listener and binds the widgets. The click listener flips mIsExpanded and plays both the
 * arrow rotation and a list animation. Subclasses change the layout through getLayout and the
 * arrow behavior through setupAnimations and expandHeader.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QMWidgetSectionWithBuiltInHeader implements QMWidgetSectionInterface{

    protected Context mContext;
    protected ArrayList<QMWidget> widgets;
    private LayoutInflater mLayoutInflater;
    protected ViewGroup mLayout;
    protected View mSectionHeader;
    protected TextView mSectionHeaderTextView;
    protected ImageView mSectionHeaderArrowImageView;
    /**
     * Inner container holding the widget views; this is the part hidden and shown on collapse.
     */
    protected ViewGroup mPseudoListLayout;
    protected String mSectionTitle = " ";
    protected boolean mIsCollapsible = true;
    /**
     * The main constructor overwrites this with true, so sections start expanded.
     */
    protected boolean mIsExpanded = false;
    protected Animation mRotateUpAnimation;
    protected Animation mRotateDownAnimation;
    protected QMStyleSheet mQPStyleSheet;
    /**
     * Duration in milliseconds shared by the arrow rotations and the list animation. It is set in
     * setupAnimations, so it must be assigned before setupAnimationFill runs.
     */
    protected int animationLength;
    /**
     * Header text style; when null, bindView skips setting the text size, caps and typeface.
     */
    private QMWidgetStyle mWidgetStyle;
	protected String mContentDescription;

    public QMWidgetSectionWithBuiltInHeader(Context context, QMStyleSheet mQPStyleSheet, String sectionTitle, String contentDescription) {
        this(context, mQPStyleSheet, sectionTitle, true, contentDescription);
    }

    /**
     * Defaults the header text to the large_text_size integer resource, bold, all caps.
     */
    public QMWidgetSectionWithBuiltInHeader(Context context, QMStyleSheet mQPStyleSheet, String sectionTitle, boolean isCollapsible, String contentDescription) {
        this(context, mQPStyleSheet, sectionTitle, isCollapsible, new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.large_text_size))
                .setTextTypeface(Typeface.BOLD)
                .setTextAllCaps(true), contentDescription);
    }
    
    public QMWidgetSectionWithBuiltInHeader(Context context, QMStyleSheet mQPStyleSheet, String sectionTitle, boolean isCollapsible, QMWidgetStyle widgetStyle, String contentDescription) {
        this.mContext = context;
        widgets = new ArrayList<QMWidget>();
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mQPStyleSheet = mQPStyleSheet;
        this.mIsCollapsible = isCollapsible;
        // setupAnimations is called last, after the fields it may read are set; an override in a
        // subclass runs here, before the subclass constructor continues.
        mIsExpanded  = true;
        this.mSectionTitle = sectionTitle;
        this.mWidgetStyle = widgetStyle;
        this.mContentDescription = contentDescription;

		setupAnimations();
    }
    
	/**
	 * Down, used on expand, turns the arrow from -180 back to 0; up, used on collapse, turns it
	 * from 0 to -180. Both rotate about the arrow's center, and with fill-after the arrow rests at
	 * -180 while collapsed until it is expanded again.
	 */
	protected void setupAnimations() {
		animationLength = 220;
    	AccelerateInterpolator accel = new AccelerateInterpolator(); //slow to fast
    	DecelerateInterpolator decel = new DecelerateInterpolator(); //fast to slow
    	
		mRotateDownAnimation = new RotateAnimation(-180, 0, 
				Animation.RELATIVE_TO_SELF, 0.5f,	//pivotX
				Animation.RELATIVE_TO_SELF, 0.50f); //pivotY
    	
    	mRotateDownAnimation.setInterpolator(accel);
    	setupAnimationFill(mRotateDownAnimation);
    	
    	mRotateUpAnimation = new RotateAnimation(0, -180, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.50f);
    	
    	mRotateUpAnimation.setInterpolator(decel);
    	setupAnimationFill(mRotateUpAnimation);
	}

	/**
	 * setFillEnabled together with setFillAfter keeps the last frame's transformation after the
	 * animation ends, so the arrow does not snap back.
	 */
	protected void setupAnimationFill(Animation animation) {
		animation.setDuration(animationLength);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
	}

    public void addWidget(QMWidget widget) {
        widgets.add(widget);
    }

    /**
     * Also fails until the inner list view has been found, not just the outer layout.
     */
    public boolean isValid(View view, ViewGroup parent) {
        if (mLayout == null || mPseudoListLayout == null) {
            return false;
        }
        if (parent != null) {
            View findView = parent.findViewById(mLayout.getId());
            if (findView == null) {
                return false;
            }
        }
        if (view != null) {
            if (view != mLayout) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<QMWidget> getWidgets() {
        return widgets;
    }

    public String getSectionTitle() {
        return mSectionTitle;
    }

    /**
     * Inflates the layout from getLayout, so subclasses can swap it; that layout must contain
     * genericListLayout. Widget views are appended in list order, and the inflated view is not
     * attached to parent, which only supplies layout params.
     */
    public void createView(ViewGroup parent) {
        mLayout = (ViewGroup) mLayoutInflater.inflate(getLayout(), parent, false);
		mPseudoListLayout = (ViewGroup) mLayout.findViewById(R.id.genericListLayout);

		for(QMWidget widget : widgets){
            View createdWidget = widget.createView(mPseudoListLayout, mLayoutInflater);
			
			mPseudoListLayout.addView(createdWidget);
		}
		
    }

    /**
     * Finds views by id, so it works on any view inflated from a layout with widgetSectionLayout,
     * genericListLayout, expandableRowHeader, sectionHeader and sectionArrow. Child i of the list
     * is handed to widget i.
     */
    public void setupView(View view) {
		mLayout = (LinearLayout) view.findViewById(R.id.widgetSectionLayout);
		mPseudoListLayout = (ViewGroup) view.findViewById(R.id.genericListLayout);
        mSectionHeader = view.findViewById(R.id.expandableRowHeader);
        mSectionHeaderTextView = (TextView) view.findViewById(R.id.sectionHeader);
        mSectionHeaderArrowImageView = (ImageView) view.findViewById(R.id.sectionArrow);

        for (int i = 0; i < widgets.size(); i++) {
        	View child = mPseudoListLayout.getChildAt(i);
			widgets.get(i).setupView(child);
        }
		
    }

    public void bindView() {
        // The header background must be a GradientDrawable or this cast throws. Its color is
        // changed in place and the drawable is set back on the header below.
        GradientDrawable backgroundDrawable = ((GradientDrawable) mSectionHeader.getBackground());
        // Opaque theme: the header bar color behind white text, with the arrow in the navigation
        // text color. Transparent theme: the transparent header bar color behind text and arrow
        // drawn in the header bar color.
        if (!mQPStyleSheet.isThemeTransparent()) {
            backgroundDrawable.setColor(mQPStyleSheet.getHeaderBarColor());
            TextUtility.setTextColor(mSectionHeaderTextView,
                    Color.WHITE);
            BitmapDrawableUtility
                    .styleImageView(mSectionHeaderArrowImageView, mQPStyleSheet.getNavigationTextColor());

        } else {
            backgroundDrawable.setColor(mQPStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(mSectionHeaderTextView, mQPStyleSheet.getHeaderBarColor());

            BitmapDrawableUtility
                    .styleImageView(mSectionHeaderArrowImageView, mQPStyleSheet.getHeaderBarColor());
        }
        mSectionHeader.setBackgroundDrawable(backgroundDrawable);
        mSectionHeader.setContentDescription(mContentDescription);
		if(mWidgetStyle != null){
            TextUtility.setTextSize(mSectionHeaderTextView, mWidgetStyle.textSize);
            TextUtility.setTextAllCaps(mSectionHeaderTextView, mWidgetStyle.isTextAllCaps);
            TextUtility.setTextTypeFace(mSectionHeaderTextView, mWidgetStyle.textTypeface);
		}
        TextUtility.setText(mSectionHeaderTextView, mSectionTitle);
        // A header that isn't collapsible gets no click listener and loses its arrow, so the list
        // keeps whatever state mIsExpanded gives it below.
        if(mIsCollapsible){
            mSectionHeader.setOnClickListener(getSectionHeaderClickListener());
        }else {
            mSectionHeaderArrowImageView.setVisibility(View.GONE);
        }

        for (QMWidget widget : widgets) {
            widget.bindView(null);
            widget.styleView();
        }

        // Applies the stored state, so a section rebound after a collapse comes back collapsed.
        mPseudoListLayout.setVisibility(mIsExpanded ? View.VISIBLE : View.GONE);

    }

	/**
	 * Each call returns a new listener tied to this section. The branch is chosen from the state
	 * before the flip: expanding plays the down rotation and the expanding list animation, and
	 * collapsing plays the up rotation and the collapsing one. On collapse the list is set GONE
	 * right after its animation starts.
	 */
	protected View.OnClickListener getSectionHeaderClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(!mIsExpanded){
					expandHeader(true);
					showWidgetAnimation(mPseudoListLayout, animationLength, true);
					
        	    	TextUtility.setViewVisibility(mPseudoListLayout, View.VISIBLE);
        	    	mIsExpanded = true;
				}else{
        	    	expandHeader(false);
					showWidgetAnimation(mPseudoListLayout, animationLength, false);
        	    	TextUtility.setViewVisibility(mPseudoListLayout, View.GONE);
        	    	mIsExpanded = false;
				}
			}
		};
	}    

	@Override
	public void setCollapsible(boolean isCollapsible) {
		this.mIsCollapsible = isCollapsible;
	}		
	
	/**
	 * Starts the chosen rotation on the arrow and sets an image matrix rotated 270 degrees about
	 * the drawable's center.
	 */
	public void expandHeader(boolean expand){
		Matrix matrix = initHeaderArrowMatrix();
		Animation anim = expand ? 
				mRotateDownAnimation : mRotateUpAnimation;
		mSectionHeaderArrowImageView.startAnimation(anim);
		mSectionHeaderArrowImageView.setImageMatrix(matrix);
	}
	
	/**
	 * The matrix starts as identity, so mapRect copies the bounds into destRect unchanged. The
	 * only effect is postRotate(270) about the center, using integer halves: a 25 by 25 drawable
	 * pivots on (12, 12). The arrow must already have a drawable for getBounds to be reached.
	 */
	protected Matrix initHeaderArrowMatrix(){
		Matrix matrix = new Matrix();
		RectF sourceRect = new RectF();
    	RectF destRect = new RectF();
    	
    	Rect r = mSectionHeaderArrowImageView.getDrawable().getBounds();
    	
    	sourceRect.set(r);
    	matrix.mapRect(destRect, sourceRect);
		
    	matrix.postRotate(270, r.width() / 2, r.height() / 2);
		
    	return matrix;
	}

	/**
	 * Loads a separate animation resource for expanding and for collapsing, and overrides its
	 * duration with animationLength. When expanding, the view is set VISIBLE right after the
	 * animation starts so it plays on a shown view; when collapsing, the end callback sets it
	 * GONE.
	 */
	protected void showWidgetAnimation(final View view, int animationLength, final boolean isExpanding){
		Animation animation = null;
		if(isExpanding){
			animation = AnimationUtils.loadAnimation(mContext, R.anim.accelerate_interpolator);
		}else{
			animation = AnimationUtils.loadAnimation(mContext, R.anim.decelerate_interpolator);
		}
		animation.setDuration(animationLength);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(!isExpanding){
			        view.setVisibility(View.GONE);
				}
				
			}
		});
		
		view.startAnimation(animation);

		if(isExpanding){
	         TextUtility.setViewVisibility(view, View.VISIBLE);
		}
	}

    public void refresh() {
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).refresh();

        }
    }

    /**
     * Before setupView the text view is null, so only the stored title changes and bindView shows
     * it later.
     */
    public void setSectionTitle(String mSectionTitle){
    	this.mSectionTitle = mSectionTitle;
    	if(mSectionHeaderTextView != null){
            TextUtility.setText(mSectionHeaderTextView, mSectionTitle);
    	}
    }

    public int getSize() {
        return widgets.size();
    }

    public View getView() {
		return mLayout;
	}

    /**
     * Subclasses override this to swap the layout; createView reads it on every call.
     */
    public int getLayout(){
	        return R.layout.widget_section_with_builtin_header;
	}
}
