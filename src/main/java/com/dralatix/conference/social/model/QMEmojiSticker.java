package com.dralatix.conference.social.model;

import com.dralatix.conference13.R;

import java.util.ArrayList;

/**
 * Enum QMEmojiSticker is used to manage stickers for comments and posts. The text is not what is shown
 * but <i>used to identify which sticker is which</i>. This will not appear in the comment/post.
 */
public enum QMEmojiSticker {

   /**
    * The text is the identifier stored with a comment or post; renaming it stops existing stickers
    * from being recognised.
    */
   QM_STICKERS_WOW("QM_WOW_0002", R.drawable.qm_wow_0002),
   QM_STICKERS_YEAH("QM_YEAH_0002", R.drawable.qm_yeah_0002),
   QM_STICKERS_HMMM("QM_HMMM_0002", R.drawable.qm_hmmm_0002),
   QM_STICKERS_ZZZ("QM_ZZZ_0002", R.drawable.qm_zzz_0002);

    String text;
    int imageDrawable;

    QMEmojiSticker(String text, int imageDrawable){
        this.text = text;
        this.imageDrawable = imageDrawable;
    }

    /**
     * Check that the string is an sticker that is used by this enum.
     * <p>
     *      See {@link QMEmojiSticker}
     * </p>
     * @param textToCheck String to check if it is an sticker.
     * @return boolean <code>true</code> if text is an sticker, <code>false</code> if is not.
     */
    static public boolean isTextASticker(String textToCheck){
        // Null input gives false, since equals is called on the sticker text.
        boolean isSticker = false;
        QMEmojiSticker[] values = QMEmojiSticker.values();
        for (QMEmojiSticker emojiSticker : values) {
            if(emojiSticker.getText().equals(textToCheck)){
                isSticker = true;
                break;
            }
        }
        return isSticker;
    }

    /**
     * Returns null when no sticker text matches, including for null input.
     */
    static public QMEmojiSticker getEnum(String textToCheck){
        QMEmojiSticker result = null;
        QMEmojiSticker[] values = QMEmojiSticker.values();
        for (QMEmojiSticker emojiSticker : values) {
            if(emojiSticker.getText().equals(textToCheck)){
                result = emojiSticker;
                break;
            }
        }
        return result;
    }

    /**
     * Returns a new mutable list in declaration order.
     */
    static public ArrayList<QMEmojiSticker> toArray() {
        ArrayList<QMEmojiSticker> emojiStickers = new ArrayList<>();
        QMEmojiSticker[] enumArray = QMEmojiSticker.values();
        for (QMEmojiSticker emojiSticker : enumArray) {
            emojiStickers.add(emojiSticker);
        }
        return emojiStickers;
    }

    public String getText() {
        return text;
    }
    public int getImageDrawable() {
        return imageDrawable;
    }
}
