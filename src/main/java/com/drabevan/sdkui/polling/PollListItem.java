/*
 * Holds one poll row's id, text and whether it is a title, plus selection state, vote-percentage
 * text and value, and an animation flag; the three-argument constructor keeps the percentage
 * defaults of "0" and 0.
 */
package com.drabevan.sdkui.polling;

public class PollListItem {

    int itemId;
    String itemText;
    boolean isTitle;

    boolean isSelected = false;
    String votePercentageText = "0";
    float votePercentageValue = 0;
    public boolean isAnimating = false;

    public PollListItem(int itemId, String itemText, boolean isTitle) {
        this.itemId = itemId;
        this.itemText = itemText;
        this.isTitle = isTitle;
    }

    public PollListItem(int itemId, String itemText, boolean isTitle, String votePercentageText, float votePercentageValue) {
        this.itemId = itemId;
        this.itemText = itemText;
        this.isTitle = isTitle;
        this.votePercentageText = votePercentageText;
        this.votePercentageValue = votePercentageValue;
    }
}
