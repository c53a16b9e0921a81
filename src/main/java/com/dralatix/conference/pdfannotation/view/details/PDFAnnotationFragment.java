/*
 * Shows one document for PDF annotation by loading it through the documents component and handing
 * nearly all work to a PDFAnnotationFragmentHelper. initData reads the document ID and URL from
 * the arguments, then builds and initializes the helper and installs it as the detail-view helper.
 * Lifecycle callbacks pause, resume, destroy or purge the helper. The options menu, item clicks,
 * item visibility and back presses all pass through to it. The helper field is null until initData
 * succeeds and becomes null again after onDestroy.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMPageDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.List;

public class PDFAnnotationFragment extends QMPageDetailsViewFragment {

	private QMDocumentsComponent mDocumentsComponent;
	private QMDocument mDetailObject;
	private PDFAnnotationFragmentHelper mPDFAnnotationFragmentHelper;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		mDocumentsComponent = (QMDocumentsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());

		Bundle b = getArguments();

		// getLong returns 0 when no ID is present, and that 0 is passed to init unchanged.
		long id = b.getLong("ID");
		// Get the document object to bind to the UI.
		mDetailObject = mDocumentsComponent.getDocumentDAO().init(id);

		// An exception while building or initializing the helper is only logged. The null check
		// below then turns that failure into an IllegalArgumentException, because the page has no
		// helper to render with.
		try {

			mPDFAnnotationFragmentHelper = new PDFAnnotationFragmentHelper(this, mDetailObject, b.getString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL));
			mPDFAnnotationFragmentHelper.initialize();
			mDetailViewFragmentHelper = mPDFAnnotationFragmentHelper;
		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during onCreate()", e);

		}

		if (mDetailViewFragmentHelper == null) {

			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);

		setActivityTitle(mDetailObject.getTitle());

	}

	@Override
	public void onPause() {
		super.onPause();
		if(mPDFAnnotationFragmentHelper != null) {
			mPDFAnnotationFragmentHelper.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mPDFAnnotationFragmentHelper != null) {
			mPDFAnnotationFragmentHelper.resume();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mPDFAnnotationFragmentHelper != null) {
			mPDFAnnotationFragmentHelper.destroy();
			// Cleared so that the null checks in the other lifecycle callbacks skip the helper
			// after destruction.
			mPDFAnnotationFragmentHelper = null;
		}
		if(mDetailObject != null) {
			mDetailObject.invalidate();
		}
	}


	@Override
	protected List<QMWidget> getWidgets() {
		// Widgets come entirely from the helper, so initData must have created it.
		return mPDFAnnotationFragmentHelper.getPDFAnnotationWidget();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		if (mPDFAnnotationFragmentHelper != null) {
			mPDFAnnotationFragmentHelper.purgeMemory();
		}
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Allow the helper to add-in it's menu items
		mPDFAnnotationFragmentHelper.onCreateOptionsMenu(menu, inflater);

		// Update the title
		updateOptionsMenuTitle(menu);

		//Set initial visibility based on flags
		for (int i = 0, size = menu.size(); i < size; i++) {
			MenuItem menuItem = menu.getItem(i);
			// This runs after the helper has added its items and the titles have been updated, so
			// every item, including the helper's, follows getMenuItemIsVisible.
			menuItem.setVisible(getMenuItemIsVisible(menuItem.getItemId()));
		}
	}
	
	@Override
	protected void updateOptionsMenuTitle(Menu menu) {
		super.updateOptionsMenuTitle(menu);
		// Also titles the items in the shapes and text submenus. This requires the helper's menu
		// to contain menu_shapes and menu_text, because findItem returns null otherwise.
		super.updateOptionsMenuTitle(menu.findItem(R.id.menu_shapes).getSubMenu());
		super.updateOptionsMenuTitle(menu.findItem(R.id.menu_text).getSubMenu());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class handler is never consulted; the helper's return value alone decides
		// whether the item counts as handled.
		return mPDFAnnotationFragmentHelper.onOptionsItemSelected(item);
	}

	/**
	 * Called from the hosting activity's onBackPressed.
	 */
	public void onBackPressed() {
		mPDFAnnotationFragmentHelper.onBackPressed();
	}

	@Override
	protected boolean getMenuItemIsVisible(int id) {
		return mPDFAnnotationFragmentHelper.getMenuItemIsVisible(id);
	}
}
