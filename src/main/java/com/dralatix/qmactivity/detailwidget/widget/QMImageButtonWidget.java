/*
 * Shows an ImageButton from qm_image_button_widget. Width, gravity, background resource and tint
 * colours are stored by setters and used later. setupView locates the button and, when width or
 * gravity was set, replaces its layout params. styleView applies the image tint and background
 * tint. bindView sets the image, the background and the content description. For this reason,
 * setWidth and setGravity only take effect when called before setupView.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;

public class QMImageButtonWidget extends QMWidget {

    protected QMButtonWidgetDataMapper mDataMapper;
    /**
     * Drawable resource id for the button image; bindView skips it when it is -1.
     */
    private int mButtonButtonImageRsc;
    private ImageButton mButton;
    /**
     * For this field and the three that follow, -1 means "not set", and every consumer checks for
     * that value before acting.
     */
    private int mButtonBackgroundRsc = -1;
    private int mButtonTintColor = -1;
    private int mButtonBackgroundTintColor = -1;
    private int mButtonLayoutWidth = -1;
    private int mGravity = -1;
    public QMImageButtonWidget(Context context, QMContext qmContext, QMStyleSheet qmStyle, int imageResource) {
        super(context, qmContext, qmStyle);
        mButtonButtonImageRsc = imageResource;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_image_button_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder holder = new ViewHolder();
        holder.putViewFromParent(getView(), R.id.qmButton);
        return holder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        ViewHolder holder = (ViewHolder)getView().getTag();
        if(holder != null){
            mButton = (ImageButton)holder.get(R.id.qmButton);

            if (mButtonLayoutWidth != -1 || mGravity != -1) {
                // Copying the current params keeps the size and margin settings from the layout
                // while width and gravity are overridden individually.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mButton.getLayoutParams());
                if (mButtonLayoutWidth != -1) {
                    layoutParams.width = mButtonLayoutWidth;
                }
                if (mGravity != -1) {
                    layoutParams.gravity = mGravity;
                }
                mButton.setLayoutParams(layoutParams);
            }

        } else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @SuppressLint("NewApi")
	@Override
    public void styleView() {
        // Tints the foreground image through the shared utility, but only when a tint colour was
        // given.
        if(mButtonTintColor != -1) {
            BitmapDrawableUtility.styleImageView(mButton, mButtonTintColor);
        }
        if(mButtonBackgroundTintColor != -1) {
            // From Lollipop on, a SRC_IN colour filter recolours the existing background. Earlier
            // versions wrap a mutated copy with DrawableCompat, so that tinting does not alter
            // drawable state shared with other views using the same resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mButton.getBackground().setColorFilter(mButtonBackgroundTintColor, PorterDuff.Mode.SRC_IN);
            } else {
                Drawable wrappedDrawable = DrawableCompat.wrap(mButton.getBackground().mutate());
                DrawableCompat.setTint(wrappedDrawable, mButtonBackgroundTintColor);
                mButton.setBackground(DrawableCompat.unwrap(wrappedDrawable));
            }
        }
    }


    @Override
    public void bindView(View view) {
        if (mButtonButtonImageRsc != -1){
            mButton.setImageResource(mButtonButtonImageRsc);
        }
        // An explicit background resource always wins. Without one, the background is made
        // transparent unless a background tint is set, in which case the layout's background is
        // kept so the tint has something to colour.
        if (mButtonBackgroundRsc != -1) {
            mButton.setBackgroundResource(mButtonBackgroundRsc);
        } else if (mButtonBackgroundTintColor == -1) {
            mButton.setBackgroundColor(Color.TRANSPARENT);
        }

        mButton.setContentDescription(getContentDescriptor());
    }

    public void setDataMapper(QMButtonWidgetDataMapper dataMapper) {
        mDataMapper = dataMapper;
    }


    public void setButtonSelected(boolean selected) {
        if(mButton != null) {
            mButton.setSelected(selected);
        }
    }

    public boolean isButtonSelected() {
        // Unlike setButtonSelected, this has no null check, so setupView must have run first.
        return mButton.isSelected();
    }

    public void setWidth(int width) {
        this.mButtonLayoutWidth = width;
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    @Override
    public void setBackgroundResource(int resID) {
        // Only records the id; it is applied in bindView.
        this.mButtonBackgroundRsc = resID;
    }

    public void setButtonTintColor(int color) {
        this.mButtonTintColor = color;
    }

    public void setButtonBackgroundTintColor(int color) {
        this.mButtonBackgroundTintColor = color;
    }
}
