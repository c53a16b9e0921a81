/*
 * Display settings for a header: title, type, title and background colours, and a character count.
 * The setters return the instance so calls can be chained.
 */
package com.dralatix.quickstart.model;

/**
 * This class represents what the view needs to display a header object
 */
public class Header {

	private String mTitle = "";
	/**
	 * Colours are packed ARGB ints; the defaults are opaque white text on an opaque dark grey
	 * background.
	 */
	private int mTitleColor = 0xFFFFFFFF;
	private int mBackgroundColor = 0xFF444444;
	private String mType = "";
	/**
	 * -1 is the value when no character count has been set; this class does not apply the count to
	 * the title.
	 */
	private int numberOfCharactersForHeader = -1;

	public Header() {
		super();
	}

	public Header(String title, String type) {
		mTitle = title;
		mType = type;
	}

	public Header setTitle(String title) {
		mTitle = title;
		return this;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getTitleColor() {
		return mTitleColor;
	}

	public Header setTitleColor(int titleColor) {
		mTitleColor = titleColor;
		return this;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public Header setBackgroundColor(int backgroundColor) {
		mBackgroundColor = backgroundColor;
		return this;
	}

	public Header setType(String type) {
		mType = type;
		return this;
	}

	public String getType() {
		return mType;
	}

	public int getNumberOfCharactersForHeader() {
		return numberOfCharactersForHeader;
	}

	public Header setNumberOfCharactersForHeader(
			int numberOfCharactersForHeader) {
		this.numberOfCharactersForHeader = numberOfCharactersForHeader;
		return this;
	}

}
