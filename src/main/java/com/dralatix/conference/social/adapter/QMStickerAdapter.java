/*
 * Adapts a list of emoji stickers into single-image rows. Each row loads its sticker's drawable
 * through the event's image loader, and the row whose position equals the index given at
 * construction gets a light gray background. That index is fixed for the adapter's life, and every
 * row uses the same layout.
 */
package com.dralatix.conference.social.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class QMStickerAdapter extends QMArrayAdapter2<QMEmojiSticker> {

    QPicQMContext mQPicContext;
    /**
     * Position to highlight; a value outside the list's range highlights no row.
     */
    private int mSelectedIndex;

    public QMStickerAdapter(Context context, QMQuickEvent quickevent, ArrayList<QMEmojiSticker> mList, int selectedIndex) {
        super(context, quickevent, mList);
        mQPicContext = quickevent.getQPicContext();
        mSelectedIndex = selectedIndex;
    }

    @Override
    protected void bindContents(View view, int position) {
        QMEmojiSticker sticker = qList.get(position);
        ImageView image = ((ImageView)view.findViewById(R.id.rowImage));
        // The same drawable serves as both load source and placeholder, so the image view shows
        // the sticker even before the load completes.
        mQPicContext.with(mContext)
                .load(sticker.getImageDrawable())
                .placeholder(sticker.getImageDrawable())
                .into(image);

        // The background is set for the selected row and cleared for every other row, since views
        // are reused across positions.
        if(position == mSelectedIndex) {
            image.setBackgroundColor(Color.LTGRAY);
        } else {
            image.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void styleContents(View view) {

    }

    @Override
    protected int getLayoutByViewType(int layoutResource) {
        // The view-type argument is ignored, so every row inflates this one layout; it must
        // contain R.id.rowImage because bindContents looks that view up.
        return R.layout.qm_single_image_widget;
    }

}
