/*
 * Builds the detail screen for one article as widget sections. The constructor caches the event's
 * context, localizer and style sheet, then setup resolves the articles component and its DAO.
 * getWidgetSections stores the context, style sheet and article it is given. It returns a single
 * section: a three-line text widget (title, creator, posted date) and a button that opens the
 * article's link in the device browser. getQMObject lets the host load the article by numeric id
 * through the DAO.
 */
package com.dralatix.conference.articles.view.details;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMThreeTextBoldMiddleWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class ArticleDetailViewFragmentHelper extends QMWidgetDetailViewFragmentHelper {
	
	/**
	 * mContext, mStyleSheet and mArticle are overwritten on each getWidgetSections call; the
	 * section builders and the button action read them from there.
	 */
	private QMQuickEvent mQuickEvent;
	private QMStyleSheet mStyleSheet;
	private QMContext mQMContext;
	private Context mContext;
	private QMArticle mArticle;
	private Localer mLocaler;
	private ArticleDAO articlesDAO;
	private QMArticlesComponent articlesComponent;

	private ArrayList<QMWidgetSectionInterface> mSections;
	
	public ArticleDetailViewFragmentHelper(QMQuickEvent quickEvent) {
		mQuickEvent = quickEvent;
		mQMContext = mQuickEvent.getQMContext();
		mLocaler = mQuickEvent.getLocaler();
		mStyleSheet = mQuickEvent.getStyleSheet();
		// setup runs inside the constructor, so an override runs before any subclass field
		// initialisers.
		setup();
	}

	protected void setup() {
		// The component registered under the articles key must be a QMArticlesComponent or the
		// cast throws. A missing entry makes the next line throw on the null reference.
		articlesComponent = (QMArticlesComponent) mQuickEvent.getQMComponentsByKey().get(QMArticlesComponent.getComponentKey());
		articlesDAO = articlesComponent.getArticleDAO();
	}
	
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject qmObject, FragmentManager fragmentManager) {
		mContext = context;
		// Replaces the style sheet taken from the event in the constructor with the one supplied
		// by the host.
		mStyleSheet = styleSheet;	
		mArticle = (QMArticle) qmObject;
		// A fresh list on each call keeps repeated calls from stacking duplicate sections.
		mSections = new ArrayList<>();
		mSections.add(getInfoAndViewSection());
		return mSections;
	}
	
	/**
	 * Depends on getWidgetSections having set mContext and mArticle first.
	 */
	protected QMWidgetSectionInterface getInfoAndViewSection(){
		QMWidgetSection section = new QMWidgetSection(mContext);
		
		QMThreeTextBoldMiddleWidget textWidget = new QMThreeTextBoldMiddleWidget(mContext, mQMContext, mStyleSheet);
		String title = mArticle.getTitle();
		String datePostedString = mArticle.getPubDate();
		// One integer text size from resources is shared by all three lines.
		Integer sizeNormal = mContext.getResources().getInteger(R.integer.normal_text_size);
		String formattedDate = DateTimeExtensions.formatLocaleDate(datePostedString, 2, mQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
	
		QMWidgetStyle titleStyle = new QMWidgetStyle()
				.setTextColor(mStyleSheet.getTitleColor())
				.setTextSize(sizeNormal);
		
		// Creator and date share this bold body style; only the title uses the title color.
		QMWidgetStyle bodyStyle = new QMWidgetStyle()
				.setTextColor(mStyleSheet.getBodyTextColor())
				.setTextTypeface(Typeface.BOLD)
				.setTextSize(sizeNormal);
		
		@SuppressWarnings("unchecked")
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		
		dataMapper.setTextView1Data(title);
		dataMapper.setTextView1Style(titleStyle);
		
		dataMapper.setTextView2Data(mArticle.getCreator());
		dataMapper.setTextView2Style(bodyStyle);
		
		// The date line is filled only when the raw date is non-empty and does not begin with
		// "0000". Otherwise the widget's third line is left without data or style.
		if(!TextUtility.isEmpty(datePostedString) && !datePostedString.startsWith("0000")){
			// Produces the localized "posted on" label, a space, then the formatted date.
			dataMapper.setTextView3Data(mLocaler.getString(L.LABEL_POSTED_ON)+ " " + formattedDate);
			dataMapper.setTextView3Style(bodyStyle);
		}
		
		textWidget.setDataMapper(dataMapper);
		
		// VIEW BUTTON
		String viewButtonText = mLocaler.getString(L.BUTTON_VIEW_DOCUMENT);
		QMButtonWidget buttonWidget = new QMButtonWidget(mContext, mQMContext, mStyleSheet);
		buttonWidget.setDataMapper(new QMButtonWidgetDataMapper(viewButtonText));
		// The action is created around mArticle as it is at this moment.
		buttonWidget.setItemClick(getViewButtonWidgetAction(mContext));
		
		section.addWidget(textWidget);
		section.addWidget(buttonWidget);
			
		return section;
	}
	
	protected QMWidgetAction<QMArticle> getViewButtonWidgetAction(Context context) {
		// The browser opens with the helper's stored mContext rather than the context passed to
		// this method.
		return new QMWidgetAction<QMArticle>(context, mArticle) {
			@Override
			public void click(View v, QMArticle qmObject) throws Exception {
				// Opens the link first; analytics are reported only when the open throws nothing.
				ActivityUtility.openInDeviceBrowser(ArticleDetailViewFragmentHelper.this.mContext, qmObject.getLink());
				ArticleDetailViewFragmentHelper.this.mFragment.reportAnalytics("success:primary", qmObject.getObjectId());
			}
		};
	}
	
	@Override
	public String getBackgroundImageUrl(Context context){
		// The background is a file in the Artifacts local storage folder, named by the style
		// sheet's main background.
		QMFileManager qmFM = (QMFileManager) new QMFileManagerCore(context);
		return qmFM.getCompleteFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, mStyleSheet.getMainBackground());
	}
	
	@Override
	public QMObject getQMObject(long id) {
		// Loading by numeric id goes through the DAO, matching how ArticleDetailsFragment builds
		// its detail object.
		return articlesDAO.init(id);
	}

	@Override
	public boolean hasOptionsMenu() {
		// Returning false keeps the article detail screen without an options menu.
		return false;
	}

}
