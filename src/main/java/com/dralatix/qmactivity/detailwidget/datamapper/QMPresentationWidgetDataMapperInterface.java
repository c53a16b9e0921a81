/*
 * A flat contract with one group of getters for each text slot, the badge and each image slot, in
 * the same shape for every slot. Each text slot offers both a plain String and a CharSequence.
 * Each image slot offers a URL string, a Uri and a drawable id, plus a placeholder as an id or as
 * a drawable. Which of these the widget uses is left to the widget. Transformation is Picasso's
 * image transformation type.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.squareup.picasso.Transformation;

/**
 * What a presentation widget reads: five text slots (text, style, content description), a badge,
 * and three image slots (URL, Uri or drawable id, placeholder, transformation, description).
 */
public interface QMPresentationWidgetDataMapperInterface {

    String getTextView1Data();

    /**
     * A styled alternative to the plain string of the same slot; slots 2 to 5 repeat this pair.
     */
    CharSequence getTextView1CharSequence();

    QMWidgetStyle getTextView1Style();

    String getTextView1ContentDescription();

    String getTextView2Data();

    CharSequence getTextView2CharSequence();

    QMWidgetStyle getTextView2Style();

    String getTextView2ContentDescription();

    String getTextView3Data();

    CharSequence getTextView3CharSequence();

    QMWidgetStyle getTextView3Style();

    String getTextView3ContentDescription();

    String getTextView4Data();

    CharSequence getTextView4CharSequence();

    QMWidgetStyle getTextView4Style();

    String getTextView4ContentDescription();

    String getTextView5Data();

    CharSequence getTextView5CharSequence();

    QMWidgetStyle getTextView5Style();

    String getTextView5ContentDescription();

    String getBadgeTextData();

    QMWidgetStyle getBadgeTextStyle();

    String getBadgeContentDescription();

    String getImageView1ResourceString();

    /**
     * The image can be named three ways: a string, a Uri or a drawable resource id.
     */
    Uri getImageView1ResourceStringUri();

    int getImageView1ResourceStringDrawable();

    /**
     * The placeholder comes either as a resource id here or as a drawable below.
     */
    int getImageView1Placeholder();

    Drawable getImageView1PlaceholderDrawable();

    Transformation getImageView1Transformation();

    String getImageView1ContentDescription();

    String getImageView2ResourceString();

    Uri getImageView2ResourceStringUri();

    int getImageView2ResourceStringDrawable();

    int getImageView2Placeholder();

    Transformation getImageView2Transformation();

    String getImageView2ContentDescription();

    Drawable getImageView2PlaceholderDrawable();

    String getImageView3ResourceString();

    Uri getImageView3ResourceStringUri();

    int getImageView3ResourceStringDrawable();

    int getImageView3Placeholder();

    Transformation getImageView3Transformation();

    String getImageView3ContentDescription();

    Drawable getImageView3PlaceholderDrawable();
}
