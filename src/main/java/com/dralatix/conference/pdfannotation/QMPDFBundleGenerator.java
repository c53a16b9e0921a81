/*
 * Builds an Android Bundle that maps eighteen annotation label keys to their localized text, so
 * all of them can be handed over at once. The constructor stores the Localer. getBundle creates a
 * fresh Bundle on each call and has addTranslatedStrings fill it. Each key serves both as the
 * Bundle key and, through L.valueOf, as the localization lookup.
 */
package com.dralatix.conference.pdfannotation;

import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class QMPDFBundleGenerator {

	/**
	 * Read only inside addTranslatedStrings, so it has to be non-null before getBundle is called.
	 */
	private Localer mlocaler;

	/**
	 * Each value is both a Bundle key and the name handed to L.valueOf, so it must spell an L
	 * constant exactly for the lookup to resolve.
	 */
	public static final String PDF_ANNOTATION_CANCEL = "LABEL_PDF_ANNOTATION_CANCEL";
	public static final String PDF_ANNOTATION_COLOR = "LABEL_PDF_ANNOTATION_COLOR";
	public static final String PDF_ANNOTATION_COPY = "LABEL_PDF_ANNOTATION_COPY";
	public static final String PDF_ANNOTATION_DELETE = "LABEL_PDF_ANNOTATION_DELETE";
	public static final String PDF_ANNOTATION_FILL_COLOR = "LABEL_PDF_ANNOTATION_FILL_COLOR";
	public static final String PDF_ANNOTATION_HIGHLIGHT = "LABEL_PDF_ANNOTATION_HIGHLIGHT";
	public static final String PDF_ANNOTATION_NOTE = "LABEL_PDF_ANNOTATION_NOTE";
	public static final String PDF_ANNOTATION_OK = "LABEL_PDF_ANNOTATION_OK";
	public static final String PDF_ANNOTATION_OPACITY = "LABEL_PDF_ANNOTATION_OPACITY";
	public static final String PDF_ANNOTATION_SAVE = "LABEL_PDF_ANNOTATION_SAVE";
	public static final String PDF_ANNOTATION_SQUIGGLY = "LABEL_PDF_ANNOTATION_SQUIGGLY";
	public static final String PDF_ANNOTATION_STRIKEOUT = "LABEL_PDF_ANNOTATION_STRIKEOUT";
	public static final String PDF_ANNOTATION_STROKE_COLOR = "LABEL_PDF_ANNOTATION_STROKE_COLOR";
	public static final String PDF_ANNOTATION_TEXT = "LABEL_PDF_ANNOTATION_TEXT";
	public static final String PDF_ANNOTATION_TEXT_COLOR = "LABEL_PDF_ANNOTATION_TEXT_COLOR";
	public static final String PDF_ANNOTATION_TEXT_SIZE = "LABEL_PDF_ANNOTATION_TEXT_SIZE";
	public static final String PDF_ANNOTATION_THICKNESS = "LABEL_PDF_ANNOTATION_THICKNESS";
	public static final String PDF_ANNOTATION_UNDERLINE = "LABEL_PDF_ANNOTATION_UNDERLINE";

	public QMPDFBundleGenerator(Localer localer) {
		this.mlocaler = localer;
	}

	/**
	 * A new Bundle is made on each call, so callers never share or see each other's entries.
	 */
	public android.os.Bundle getBundle() {
		// Generate a new Bundle
		android.os.Bundle bundle = new android.os.Bundle();

		addTranslatedStrings(bundle);

		return bundle;
	}

	/**
	 * Protected so a subclass can override it to add or replace entries. A key declared above but
	 * not written here is simply absent from the Bundle, so a new label needs both a constant and
	 * a matching putString line.
	 */
	protected void addTranslatedStrings(android.os.Bundle b) {

		// For PDF_ANNOTATION_CANCEL, the stored key is the string LABEL_PDF_ANNOTATION_CANCEL and
		// the value is the Localer's text for the L constant of that same name; every entry below
		// follows this pattern.
		b.putString(PDF_ANNOTATION_CANCEL, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_CANCEL)));
		b.putString(PDF_ANNOTATION_COLOR, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_COLOR)));
		b.putString(PDF_ANNOTATION_COPY, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_COPY)));
		b.putString(PDF_ANNOTATION_DELETE, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_DELETE)));
		b.putString(PDF_ANNOTATION_FILL_COLOR, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_FILL_COLOR)));
		b.putString(PDF_ANNOTATION_HIGHLIGHT, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_HIGHLIGHT)));
		b.putString(PDF_ANNOTATION_NOTE, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_NOTE)));
		b.putString(PDF_ANNOTATION_OK, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_OK)));
		b.putString(PDF_ANNOTATION_OPACITY, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_OPACITY)));
		b.putString(PDF_ANNOTATION_SAVE, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_SAVE)));
		b.putString(PDF_ANNOTATION_SQUIGGLY, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_SQUIGGLY)));
		b.putString(PDF_ANNOTATION_STRIKEOUT, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_STRIKEOUT)));
		b.putString(PDF_ANNOTATION_STROKE_COLOR, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_STROKE_COLOR)));
		b.putString(PDF_ANNOTATION_TEXT, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_TEXT)));
		b.putString(PDF_ANNOTATION_TEXT_COLOR, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_TEXT_COLOR)));
		b.putString(PDF_ANNOTATION_TEXT_SIZE, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_TEXT_SIZE)));
		b.putString(PDF_ANNOTATION_THICKNESS, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_THICKNESS)));
		b.putString(PDF_ANNOTATION_UNDERLINE, mlocaler.getString(L
				.valueOf(PDF_ANNOTATION_UNDERLINE)));
	}

}
