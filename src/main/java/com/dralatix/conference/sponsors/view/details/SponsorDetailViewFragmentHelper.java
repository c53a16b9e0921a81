package com.dralatix.conference.sponsors.view.details;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSponsorWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Sponsor detail screen: the sponsor's logo row, then its description and contact (name, title,
 * address, phone, email, web site). Phone dials, email opens a composer, the web site opens in
 * a custom tab or the browser. Empty fields are left out.
 */
public class SponsorDetailViewFragmentHelper extends QMWidgetDetailViewFragmentHelper {

	private final QMSponsorsComponent mSponsorsComponent;

	public SponsorDetailViewFragmentHelper(QMSponsorsComponent sponsorsComponent, QMQuickEvent quickEvent) {
		mSponsorsComponent = sponsorsComponent;
		mQuickEvent = quickEvent;
		mQMContext = quickEvent.getQMContext();
	}

	@Override
	public QMObject getQMObject(long id) {
		return mSponsorsComponent.getSponsorDAO().init(id);
	}

	@Override
	public boolean hasOptionsMenu() {
		return false;
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager) {
		mContext = context;
		mStyleSheet = styleSheet;
		QMSponsor sponsor = (QMSponsor) detailObject;
		ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();

		QMWidgetSection headerSection = new QMWidgetSection(context);
		headerSection.addWidget(new QMSponsorWidget(context, mQMContext, styleSheet, mQuickEvent.getQPicContext(),
				mQuickEvent.getLocaler(), sponsor, mSponsorsComponent.getPlaceholderDrawable(context), false));
		sections.add(headerSection);

		QMWidgetSection fieldSection = new QMWidgetSection(context);
		String description = sponsor.getDescription();
		if (!TextUtility.isEmpty(description)) {
			// Markup is shown in a web view, plain text in an expandable block.
			if (description.matches("(?s:.*<[^>]*>.*)")) {
				fieldSection.addWidget(new QMExpandableWebViewWidget(context, mQMContext, styleSheet, description,
						mQuickEvent.getQPicContext(), mQuickEvent.getLocaler()));
			} else {
				fieldSection.addWidget(new QMExpandableTextBlockWidget(context, mQMContext, styleSheet, description,
						mQuickEvent.getQPicContext(), mQuickEvent.getLocaler()));
			}
		}
		addText(fieldSection, sponsor.getContactFullName(), null);
		addText(fieldSection, sponsor.getContactTitle(), null);
		addText(fieldSection, joinNonEmpty(", ", sponsor.getContactStreet(),
				joinNonEmpty(" ", sponsor.getContactPostalCode(), sponsor.getContactCity()),
				sponsor.getContactState(), sponsor.getContactCountry()), null);
		final String phone = sponsor.getContactPhone();
		addText(fieldSection, phone, new Runnable() {
			@Override
			public void run() {
				ActivityUtility.dialNumber(mContext, Uri.parse("tel:" + phone));
			}
		});
		final String email = sponsor.getContactEmail();
		addText(fieldSection, email, new Runnable() {
			@Override
			public void run() {
				mContext.startActivity(ActivityUtility.getEmailComposerIntent(mContext, email, "", ""));
			}
		});
		final String url = sponsor.getUrl();
		addText(fieldSection, url, new Runnable() {
			@Override
			public void run() {
				if (!ActivityUtility.launchCustomTab(mContext, mQuickEvent, url)) {
					ActivityUtility.openInDeviceBrowser(mContext, url);
				}
			}
		});
		sections.add(fieldSection);
		return sections;
	}

	private void addText(QMWidgetSection section, String text, final Runnable onClick) {
		if (TextUtility.isEmpty(text) || TextUtility.isEmpty(text.trim())) {
			return;
		}
		QMTextBlockWidget widget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, text, mQuickEvent.getQPicContext());
		if (onClick != null) {
			widget.setItemClick(new QMWidgetAction<QMWidget>(mContext, widget) {
				@Override
				public void click(View v, QMWidget clicked) {
					onClick.run();
				}
			});
		}
		section.addWidget(widget);
	}

	private static String joinNonEmpty(String separator, String... parts) {
		StringBuilder joined = new StringBuilder();
		for (String part : parts) {
			if (!TextUtility.isEmpty(part)) {
				if (joined.length() > 0) {
					joined.append(separator);
				}
				joined.append(part);
			}
		}
		return joined.toString();
	}
}
