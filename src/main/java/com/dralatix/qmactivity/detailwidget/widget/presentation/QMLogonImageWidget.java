/*
 * Same widget as QMLargeImageWidget but with a different layout; view caching, styling and binding
 * are all inherited. The five-argument constructor calls the parent's four-argument one, which
 * sets white, then overwrites mBackgroundColor with the given color before styleView reads it.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.Color;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLogonImageWidget extends QMLargeImageWidget {
	
	public QMLogonImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext picContext) {
		this(context, qmContext, styleSheet, picContext, Color.WHITE);
	}
	
	public QMLogonImageWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext picContext, int backgroundColor) {
		super(context, qmContext, styleSheet, picContext);
		mBackgroundColor = backgroundColor;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_logon_image;
	}
}
