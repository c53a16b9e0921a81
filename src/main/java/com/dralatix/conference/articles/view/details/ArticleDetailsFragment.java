/*
 * Sets up an article detail fragment from its component during initData. After base initialisation
 * it takes the articles component and its DAO. It loads the detail object from the "ID" argument
 * and obtains the detail helper from the component. initData throws IllegalArgumentException when
 * no helper is available.
 */
package com.dralatix.conference.articles.view.details;

import android.os.Bundle;

import com.dralatix.conference.articles.QMArticlesComponent;
import com.dralatix.conference.articles.dao.ArticleDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Description view for the {@link QMArticle}s component
 */
@Deprecated
public class ArticleDetailsFragment extends QMDetailsViewFragment{
	
	private QMArticlesComponent mArticlesComponent;
	private ArticleDAO mArticleDAO;
	
	@Override
	protected void initData(Bundle savedInstanceState){
		super.initData(savedInstanceState);
		
		Bundle data = getArguments();
		mArticlesComponent = (QMArticlesComponent) qmComponent;
		mArticleDAO = mArticlesComponent.getArticleDAO();
		if(data != null){
			// Bundle.getLong returns 0 when "ID" is absent, so the DAO is asked for id 0.
			long id = data.getLong("ID");
			mDetailObject = mArticleDAO.init(id);
		}
		
		// An exception from the component is logged and swallowed, leaving the helper null for the
		// check below.
		try {
			mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		}
		

		if(mDetailViewFragmentHelper == null){
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}
		
	}

    @Override
    public void onResume() {
        super.onResume();

        // Re-resolves the DAO on resume when it was never set.
        if(mArticleDAO == null) {
            mArticleDAO = ((QMArticlesComponent) qmComponent).getArticleDAO();
        }
    }
	
}
