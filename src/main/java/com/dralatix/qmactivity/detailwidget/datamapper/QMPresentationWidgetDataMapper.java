/*
 * Holds the content for a presentation widget: up to five text lines with their styles and
 * accessibility descriptions, a badge, and three image slots. Each image slot has a source, a
 * placeholder, a Picasso Transformation and a description. Callers fill it through the setters,
 * and a widget reads it back through the getters that implement
 * QMPresentationWidgetDataMapperInterface. Each image slot keeps separate fields for a URL string,
 * a Uri and an integer resource id, and the setImageViewN overloads choose among them by the
 * runtime type of the argument. All state lives in mutable fields that are assigned as passed,
 * with no validation.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.squareup.picasso.Transformation;

public class QMPresentationWidgetDataMapper<T> extends QMWidgetDataMapper implements QMPresentationWidgetDataMapperInterface {

    /**
     * Text lines are kept as CharSequence so styled text passes through unchanged; the String
     * getters flatten them to plain text.
     */
    protected CharSequence mTextLine1;
    protected CharSequence mTextLine2;
    protected CharSequence mTextLine3;
    protected CharSequence mTextLine4;
    protected CharSequence mTextLine5;
    /**
     * Image slot 1 has three alternative sources: this URL string, mImage1Uri and mImage1ResId. 0
     * is Android's null resource id, so the default means no drawable was given.
     */
    protected String mImage1Url;
    protected int mImage1ResId = 0;

    protected String mImage2Url;
    protected int mImage2ResId = 0;

    protected String mImage3Url;
    protected int mImage3ResId = 0;

    protected String mBadgeText;
    protected String mImage1ContentDescription;
    protected String mImage2ContentDescription;
    protected String mImage3ContentDescription;
    protected String mTextContentDescription1;
    protected String mTextContentDescription2;
    protected String mTextContentDescription3;
    protected String mTextContentDescription4;
    protected String mTextContentDescription5;
    protected String mBadgeContentDescription;
    /**
     * Styles stay null until the matching setTextViewNStyle runs, which is the only writer in this
     * class.
     */
    protected QMWidgetStyle mTextLine1Style;
    protected QMWidgetStyle mTextLine2Style;
    protected QMWidgetStyle mTextLine3Style;
    protected QMWidgetStyle mTextLine4Style;
    protected QMWidgetStyle mTextLine5Style;


    /**
     * Written only by setBadgeTextStyle; setBadgeText does not touch it.
     */
    protected QMWidgetStyle mBadgeTextStyle;
    /**
     * A slot's placeholder can be an id or a Drawable. Each setImageView overload writes only one
     * of the two, so a later call through the other overload leaves the earlier placeholder in
     * place.
     */
    protected int mImage1PlaceholderResId = 0;
    protected Transformation mImage1Transformation;
    protected int mImage2PlaceholderResId = 0;
    protected Transformation mImage2Transformation;
    protected int mImage3PlaceholderResId = 0;
    protected Transformation mImage3Transformation;
    protected Uri mImage1Uri;
    protected Uri mImage2Uri;
    protected Uri mImage3Uri;
    protected Drawable mImage1PlaceholderDrawable;
    protected Drawable mImage2PlaceholderDrawable;
    protected Drawable mImage3PlaceholderDrawable;
    /**
     * Public, and only stored by the constructor; nothing in this class reads it.
     */
    public QMStyleSheet mStyleSheet;

    /**
     * Only the style sheet is set here; every text, image and style field starts null or 0 until
     * the setters run.
     */
    public QMPresentationWidgetDataMapper(QMStyleSheet styleSheet) {
        mStyleSheet = styleSheet;
    }

    /**
     * Descriptions are stored as given, and the matching getTextViewNContentDescription returns
     * the same reference.
     */
    public void setTextView1ContentDescription(String mTextContentDescription1) {
        this.mTextContentDescription1 = mTextContentDescription1;
    }

    public void setTextView2ContentDescription(String mTextContentDescription2) {
        this.mTextContentDescription2 = mTextContentDescription2;
    }

    public void setTextView3ContentDescription(String mTextContentDescription3) {
        this.mTextContentDescription3 = mTextContentDescription3;
    }

    public void setTextView4ContentDescription(String mTextContentDescription4) {
        this.mTextContentDescription4 = mTextContentDescription4;
    }

    public void setTextView5ContentDescription(String mTextContentDescription5) {
        this.mTextContentDescription5 = mTextContentDescription5;
    }

    /**
     * Sets only the text; the badge description and style have their own setters.
     */
    public void setBadgeText(String mBadgeText) {
        this.mBadgeText = mBadgeText;
    }

    /**
     * Dispatches on the runtime type of image: a String goes to mImage1Url, a Uri to mImage1Uri,
     * and an Integer is unboxed into mImage1ResId. Any other type, or null, leaves all three
     * sources unchanged, while the placeholder, description and transformation are still
     * overwritten. Sources are not cleared, so a call with a URL followed by a call with a
     * resource id leaves both fields set.
     */
    public <T> void setImageView1(T image, int imagePlaceHolder, String contentDescription, Transformation transformation) {
        if (image instanceof String) {
            mImage1Url = (String) image;
        } else if (image instanceof Uri) {
            mImage1Uri = (Uri) image;
        } else if (image instanceof Integer) {
            mImage1ResId = (Integer) image;
        }
        // Writes the int placeholder only; mImage1PlaceholderDrawable keeps whatever it held
        // before.
        mImage1PlaceholderResId = imagePlaceHolder;
        mImage1ContentDescription = contentDescription;
        mImage1Transformation = transformation;
    }

    /**
     * Same type dispatch as the int overload; here the Drawable placeholder is stored and
     * mImage1PlaceholderResId is left untouched.
     */
    public <T> void setImageView1(T image, Drawable imagePlaceHolderDrawable, String contentDescription, Transformation transformation) {
        if (image instanceof String) {
            mImage1Url = (String) image;
        } else if (image instanceof Uri) {
            mImage1Uri = (Uri) image;
        } else if (image instanceof Integer) {
            mImage1ResId = (Integer) image;
        }
        mImage1PlaceholderDrawable = imagePlaceHolderDrawable;
        mImage1ContentDescription = contentDescription;
        mImage1Transformation = transformation;
    }

    /**
     * Slot 2 copy of the setImageView1 dispatch: a String, Uri or Integer picks the source field,
     * and any other argument stores no source.
     */
    public <S> void setImageView2(S image, int imagePlaceHolder, String contentDescription, Transformation transformation) {
        if (image instanceof String) {
            mImage2Url = (String) image;
        } else if (image instanceof Uri) {
            mImage2Uri = (Uri) image;
        } else if (image instanceof Integer) {
            mImage2ResId = (Integer) image;
        }
        mImage2PlaceholderResId = imagePlaceHolder;
        mImage2ContentDescription = contentDescription;
        mImage2Transformation = transformation;
    }

    /**
     * Drawable-placeholder variant for slot 2; mImage2PlaceholderResId is left as it was.
     */
    public <T> void setImageView2(T image, Drawable imagePlaceHolderDrawable, String contentDescription, Transformation transformation) {
        if (image instanceof String) {
            mImage2Url = (String) image;
        } else if (image instanceof Uri) {
            mImage2Uri = (Uri) image;
        } else if (image instanceof Integer) {
            mImage2ResId = (Integer) image;
        }
        mImage2PlaceholderDrawable = imagePlaceHolderDrawable;
        mImage2ContentDescription = contentDescription;
        mImage2Transformation = transformation;
    }

    /**
     * Slot 3 copy of the same dispatch, storing the int placeholder.
     */
    public <R> void setImageView3(R image, int imagePlaceHolder, String contentDescription, Transformation transformation) {
        if (image instanceof String) {
            mImage3Url = (String) image;
        } else if (image instanceof Uri) {
            mImage3Uri = (Uri) image;
        } else if (image instanceof Integer) {
            mImage3ResId = (Integer) image;
        }
        mImage3PlaceholderResId = imagePlaceHolder;
        mImage3ContentDescription = contentDescription;
        mImage3Transformation = transformation;
    }

    /**
     * Drawable-placeholder variant for slot 3; mImage3PlaceholderResId is not changed.
     */
    public <T> void setImageView3(T image, Drawable imagePlaceHolderDrawable, String contentDescription, Transformation transformation) {
        if (image instanceof String) {
            mImage3Url = (String) image;
        } else if (image instanceof Uri) {
            mImage3Uri = (Uri) image;
        } else if (image instanceof Integer) {
            mImage3ResId = (Integer) image;
        }
        mImage3PlaceholderDrawable = imagePlaceHolderDrawable;
        mImage3ContentDescription = contentDescription;
        mImage3Transformation = transformation;
    }


    /**
     * Returns the plain-text form: a SpannableString with bold spans yields only its characters.
     * An unset line gives null instead of throwing.
     */
    @Override
    public String getTextView1Data() {
        return mTextLine1 != null ? mTextLine1.toString() : null;
    }


    /**
     * Returns the stored CharSequence itself, keeping any spans that getTextView1Data drops.
     */
    @Override
    public CharSequence getTextView1CharSequence() {
        return mTextLine1;
    }

    /**
     * Stores the reference as passed; a mutable Editable changed later will show the change here.
     */
    public void setTextView1Data(CharSequence text) {
        this.mTextLine1 = text;
    }

    @Override
    public QMWidgetStyle getTextView1Style() {
        return mTextLine1Style;
    }

    public void setTextView1Style(QMWidgetStyle style) {
        this.mTextLine1Style = style;
    }

    @Override
    public String getTextView1ContentDescription() {
        return mTextContentDescription1;
    }

    /**
     * Same null-safe flattening as getTextView1Data.
     */
    @Override
    public String getTextView2Data() {
        return mTextLine2 != null ? mTextLine2.toString() : null;
    }

    @Override
    public CharSequence getTextView2CharSequence() {
        return mTextLine2;
    }

    public void setTextView2Data(CharSequence text) {
        this.mTextLine2 = text;
    }

    @Override
    public QMWidgetStyle getTextView2Style() {
        return mTextLine2Style;
    }

    public void setTextView2Style(QMWidgetStyle style) {
        this.mTextLine2Style = style;
    }

    @Override
    public String getTextView2ContentDescription() {
        return mTextContentDescription2;
    }

    /**
     * Same null-safe flattening as getTextView1Data.
     */
    @Override
    public String getTextView3Data() {
        return mTextLine3 != null ? mTextLine3.toString() : null;
    }

    @Override
    public CharSequence getTextView3CharSequence() {
        return mTextLine3;
    }

    public void setTextView3Data(CharSequence text) {
        this.mTextLine3 = text;
    }

    @Override
    public QMWidgetStyle getTextView3Style() {
        return mTextLine3Style;
    }

    public void setTextView3Style(QMWidgetStyle style) {
        this.mTextLine3Style = style;
    }

    @Override
    public String getTextView3ContentDescription() {
        return mTextContentDescription3;
    }


    /**
     * Same null-safe flattening as getTextView1Data.
     */
    @Override
    public String getTextView4Data() {
        return mTextLine4 != null ? mTextLine4.toString() : null;
    }

    @Override
    public CharSequence getTextView4CharSequence() {
        return mTextLine4;
    }

    public void setTextView4Data(CharSequence text) {
        this.mTextLine4 = text;
    }

    @Override
    public QMWidgetStyle getTextView4Style() {
        return mTextLine4Style;
    }

    public void setTextView4Style(QMWidgetStyle style) {
        this.mTextLine4Style = style;
    }

    @Override
    public String getTextView4ContentDescription() {
        return mTextContentDescription4;
    }

    /**
     * Same null-safe flattening as getTextView1Data.
     */
    @Override
    public String getTextView5Data() {
        return mTextLine5 != null ? mTextLine5.toString() : null;
    }


    @Override
    public CharSequence getTextView5CharSequence() {
        return mTextLine5;
    }

    public void setTextView5Data(CharSequence text) {
        this.mTextLine5 = text;
    }

    @Override
    public QMWidgetStyle getTextView5Style() {
        return mTextLine5Style;
    }

    public void setTextView5Style(QMWidgetStyle style) {
        this.mTextLine5Style = style;
    }

    @Override
    public String getTextView5ContentDescription() {
        return mTextContentDescription5;
    }


    /**
     * Returns the String set by setBadgeText, or null when none was given.
     */
    @Override
    public String getBadgeTextData() {
        return mBadgeText;
    }

    @Override
    public QMWidgetStyle getBadgeTextStyle() {
        return mBadgeTextStyle;
    }

    public void setBadgeTextStyle(QMWidgetStyle style) {
        this.mBadgeTextStyle = style;
    }

    @Override
    public String getBadgeContentDescription() {
        return mBadgeContentDescription;
    }

    public void setBadgeContentDescription(String mBadgeContentDescription) {
        this.mBadgeContentDescription = mBadgeContentDescription;
    }

    /**
     * Returns only the URL source of slot 1; a Uri or resource id passed to setImageView1 is read
     * through the next two getters.
     */
    @Override
    public String getImageView1ResourceString() {
        return mImage1Url;
    }

    @Override
    public Uri getImageView1ResourceStringUri() {
        return mImage1Uri;
    }

    /**
     * Returns 0 when slot 1 was never given an Integer source.
     */
    @Override
    public int getImageView1ResourceStringDrawable() {
        return mImage1ResId;
    }

    /**
     * Returns 0 unless the int overload of setImageView1 ran.
     */
    @Override
    public int getImageView1Placeholder() {
        return mImage1PlaceholderResId;
    }

    /**
     * Returns null unless the Drawable overload of setImageView1 ran.
     */
    @Override
    public Drawable getImageView1PlaceholderDrawable() {
        return mImage1PlaceholderDrawable;
    }

    /**
     * May be null; it is stored exactly as passed to setImageView1.
     */
    @Override
    public Transformation getImageView1Transformation() {
        return mImage1Transformation;
    }

    @Override
    public String getImageView1ContentDescription() {
        return mImage1ContentDescription;
    }

    /**
     * The slot 2 getters mirror slot 1: each returns its field unchanged, and gives 0 or null when
     * unset.
     */
    @Override
    public String getImageView2ResourceString() {
        return mImage2Url;
    }

    @Override
    public Uri getImageView2ResourceStringUri() {
        return mImage2Uri;
    }

    @Override
    public int getImageView2ResourceStringDrawable() {
        return mImage2ResId;
    }

    @Override
    public int getImageView2Placeholder() {
        return mImage2PlaceholderResId;
    }

    @Override
    public Transformation getImageView2Transformation() {
        return mImage2Transformation;
    }

    @Override
    public String getImageView2ContentDescription() {
        return mImage2ContentDescription;
    }

    @Override
    public Drawable getImageView2PlaceholderDrawable() {
        return mImage2PlaceholderDrawable;
    }
    /**
     * The slot 3 getters follow the same pattern, returning 0 or null for any source or
     * placeholder that was never set.
     */
    @Override
    public String getImageView3ResourceString() {
        return mImage3Url;
    }

    @Override
    public Uri getImageView3ResourceStringUri() {
        return mImage3Uri;
    }

    @Override
    public int getImageView3ResourceStringDrawable() {
        return mImage3ResId;
    }

    @Override
    public int getImageView3Placeholder() {
        return mImage3PlaceholderResId;
    }

    @Override
    public Transformation getImageView3Transformation() {
        return mImage3Transformation;
    }

    @Override
    public String getImageView3ContentDescription() {
        return mImage3ContentDescription;
    }

    @Override
    public Drawable getImageView3PlaceholderDrawable() {
        return mImage3PlaceholderDrawable;
    }

}
