/*
 * Hosts an editable PDF viewer inside a detail fragment. It starts the PDF library, builds the
 * viewer widget, opens and watermarks the document in the background, and saves edits back into
 * the same file. When the widget reports it is ready, the ready callback runs the open task,
 * attaches the document, saves it once and then starts listening for rendering. Menu actions swap
 * annotation tools through the tool manager, always committing pending freehand strokes first. The
 * shared flag mDocIsModified drives the save button and the discard prompt on back.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.Image;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFNet;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.PageSet;
import com.pdftron.pdf.Rect;
import com.pdftron.pdf.Stamper;
import com.pdftron.pdf.annots.FreeText;
import com.pdftron.pdf.asynctask.GetTextInPageTask;
import com.pdftron.pdf.config.PDFViewCtrlConfig;
import com.pdftron.pdf.config.ToolManagerBuilder;
import com.pdftron.pdf.controls.OnToolbarStateUpdateListener;
import com.pdftron.pdf.tools.FreehandCreate;
import com.pdftron.pdf.tools.Pan;
import com.pdftron.pdf.tools.ToolManager;
import com.pdftron.pdf.utils.AppUtils;
import com.pdftron.pdf.utils.Utils;
import com.pdftron.sdf.SDFDoc;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.documents.pdf.AnnotationInfo;
import com.dralatix.conference.documents.pdf.QMAnnotationHelper;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.pdfannotation.QMPDFBundleGenerator;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.pdf.QMPDFAnnotationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a listener for three kinds of events. Tool changes highlight the matching menu group,
 * rendering events update the modified flag and the save button, and toolbar updates from the
 * freehand tool enable saving.
 */
public class PDFAnnotationFragmentHelper extends QMDetailViewFragmentHelper<PDFAnnotationFragment>
        implements ToolManager.ToolChangedListener,
        PDFViewCtrl.RenderingListener, OnToolbarStateUpdateListener {

    private static final String TAG = "PDFAnnotation";
    /**
     * These collaborators are copied from the fragment once, in the constructor. If the fragment
     * is not yet attached, getContext() returns null and every later use of mContext fails.
     */
    private Context mContext;
    private QMUserManager mUserManager;
    private Localer mLocaler;
    private QMDocumentsComponent mDocumentsComponent;
    private QMMyDocumentsComponent mMyDocumentsComponent;
    private QMContext mQMContext;
    private QMStyleSheet mStyleSheet;

    /**
     * Maps each of the three toolbar group ids to its normal icon. SparseIntArray.get returns 0
     * for any id not in the map.
     */
    private final SparseIntArray inactiveMap
            = new SparseIntArray() {{
        put(R.id.freehand, R.drawable.button_pdf_free_draw);
        put(R.id.menu_shapes, R.drawable.button_pdf_shapes);
        put(R.id.menu_text, R.drawable.button_pdf_text);
    }};
    /**
     * Uses the same three keys as inactiveMap, but each one maps to the highlighted icon shown
     * while a tool from that group is active.
     */
    private final SparseIntArray activeMap
            = new SparseIntArray() {{
        put(R.id.freehand, R.drawable.button_pdf_free_draw_active);
        put(R.id.menu_shapes, R.drawable.button_pdf_shapes_active);
        put(R.id.menu_text, R.drawable.button_pdf_text_active);
    }};

    /**
     * Created in getPDFAnnotationWidget. The open task reads its PDFViewCtrl, so the widget must
     * exist before that task runs.
     */
    private QMPDFAnnotationWidget mPDFAnnotationWidget;
    private PDFViewCtrl mPDFView;
    private ToolManager mToolManager;
    private Menu mMenu;
    private MenuItem mMenuSave;
    /**
     * Id of the menu item that currently shows its active icon. The value 0 means no item is
     * highlighted.
     */
    private int mLastActiveIcon;
    /**
     * Unsaved-edit flag. It is seeded from the document when it is opened, set to true by
     * onRenderingFinished while a non-pan tool is active, and cleared after a successful save.
     */
    private boolean mDocIsModified;
    /**
     * Keeps at most one page-text extraction running for accessibility. A new one starts only when
     * this is null or has FINISHED.
     */
    private GetTextInPageTask mGetTextInPageTask;
    /**
     * Created in the open task's onPreExecute. It is used for the annotation list and for jumping
     * to a chosen annotation.
     */
    private QMAnnotationHelper mAnnotationHelper;

    /**
     * Local path of the file that is opened. It is also the tool manager's cache file name, and
     * saves go back to this same file.
     */
    private String mDocumentUrl;
    private QMDocument mDocument;


    /**
     * Reads the string meta-data entry "pdftron_license_key" from this app's own application info
     * and falls back to "" when the entry is absent. It throws NameNotFoundException if the
     * package lookup fails.
     */
    private String getInitializer() throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        Bundle aBundle = ai.metaData;
        String initializer =  aBundle.getString("pdftron_license_key", "");
        return initializer;
    }


    /**
     * Only stores references; nothing is loaded here. Both component lookups are cast to their
     * concrete types, so a different object registered under either key would throw
     * ClassCastException.
     */
    public PDFAnnotationFragmentHelper(PDFAnnotationFragment fragment, QMDocument document, String documentPath) {
        super();
        mFragment = fragment;
        mContext = mFragment.getContext();
        mLocaler = mFragment.getQMQuickEvent().getLocaler();
        mUserManager = mFragment.getQMQuickEvent().getQMUserManager();
        mQMContext = mFragment.getQMQuickEvent().getQMContext();
        mStyleSheet = mFragment.getStyleSheet();
        mDocumentsComponent = (QMDocumentsComponent) fragment.getQMQuickEvent().getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        mMyDocumentsComponent= (QMMyDocumentsComponent) fragment.getQMQuickEvent().getQMComponentsByKey().get(QMMyDocumentsComponent.getComponentKey());
        mDocumentUrl = documentPath;
        mDocument = document;
    }

    /**
     * Must run before the widget starts loading. The scheduler stopped here is restarted in
     * destroy(). The library is initialized once per process, and the viewer cache is capped at
     * 1024*1024*100 = 104,857,600 bytes. Any failure is logged and shown, and the screen is left.
     */
    public void initialize() {
        mFragment.getQMQuickEvent().getDataUpdateScheduler().stopScheduler();
        try {
            if (!PDFNet.hasBeenInitialized()) {
                PDFNet.initialize(mContext.getApplicationContext(), R.raw.pdfnet, getInitializer());
            }
            PDFNet.setDefaultDiskCachingEnabled(true);
            PDFNet.setViewerCache(1024 * 1024 * 100, false);     // 100 MiB cache
        } catch (Exception e) {
            e.printStackTrace();
            QL.with(mQMContext, this).w(TAG, e);
            ActivityUtility.showLongToastMessage(mContext, e.getMessage());
            mFragment.requestReturnToPreviousState();
        }
    }

    /**
     * Each call builds a new widget and overwrites mPDFAnnotationWidget. The ready callback handed
     * to it is what later triggers opening the document. The result is a one-element list.
     */
    public List<QMWidget> getPDFAnnotationWidget() {
        mPDFAnnotationWidget = new QMPDFAnnotationWidget(mContext, mQMContext, mStyleSheet, mDocument, getReadyCallback());
        List<QMWidget> result = new ArrayList<>();
        result.add(mPDFAnnotationWidget);
        return result;
    }

    /**
     * Only freehand ink needs an explicit commit; other tools need nothing. When strokes exist,
     * calling onRenderingFinished while the freehand tool is still current sets mDocIsModified and
     * enables the save button.
     */
    private void commitAnnotation() {
        ToolManager.Tool tool = mToolManager.getTool();
        if (tool != null) {
            if (tool instanceof FreehandCreate) {
                FreehandCreate freehandCreate = (FreehandCreate) tool;
                if (freehandCreate.canUndoStroke()) {
                    freehandCreate.commitAnnotation();
                    onRenderingFinished();
                }
            }
        }
    }

    /**
     * Needs mMenu, so onCreateOptionsMenu must run first. The previous item is reset to its
     * inactive icon before the new one is lit. Passing 0 finds no item, unless some item has id 0,
     * so it only clears the highlight.
     */
    private void setIconActive(int itemId) {
        MenuItem item = mMenu.findItem(mLastActiveIcon);
        if (item != null) {
            item.setIcon(inactiveMap.get(mLastActiveIcon));
        }
        item = mMenu.findItem(itemId);
        if (item != null) {
            item.setIcon(activeMap.get(itemId));
        }
        mLastActiveIcon = itemId;
    }

    /**
     * Writes only when the document itself reports changes, and then in the background behind a
     * non-cancelable dialog. If the file exists but cannot be written, or an exception is thrown,
     * the method returns without calling callback. A failed save also skips callback.
     */
    private void saveDoc(@NonNull final QMCallback<Boolean> callback) {
        final PDFDoc doc = mPDFView.getDoc();
        if (doc != null) {
            try {
                if (doc.isModified()) {
                    final  String sourceFileName = doc.getFileName();
                    File sourceFile = new File(sourceFileName);
                    if (sourceFile.exists() && !sourceFile.canWrite()) {
                        return;
                    }

                    final ProgressDialog progressDialog = ActivityUtility.getProgressDialog(
                            mContext,
                            true,
                            mLocaler.getString(L.ALERT_SAVING));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    getSaveAsyncTask(doc, new QMCallback<Boolean>() {
                        @Override
                        public void done(Boolean state, Exception e) {
                            progressDialog.dismiss();
                            // A null or false result from the save task leaves mDocIsModified set,
                            // so the save button stays enabled.
                            if (state == null || !state) {
                                return;
                            }
                            mDocIsModified = false;
                            disableSaveButton();

                            // After a successful save, the document is also added to the current
                            // attendee's own document list when that component is available.
                            if (mMyDocumentsComponent.isAvailable()) {
                                mMyDocumentsComponent.addToMyDocuments(null,
                                        mDocument,
                                        mFragment.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                            }

                            if (callback != null) {
                                callback.done(true, null);
                            }
                        }
                    }).execute();
                } else {
                    // Nothing needs writing, so callers still get true and their follow-up action
                    // runs.
                    if (callback != null) {
                        callback.done(true, null);
                    }
                }
            } catch (Exception e) {
                QL.with(mQMContext, this).w(TAG, e);
                ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
            }
        }
    }

    /**
     * Returns true for every item, including unknown ones, so the host never handles menu events
     * itself. Before each tool switch, pending freehand strokes are committed so that replacing
     * the tool does not drop them.
     */
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save_file:
                commitAnnotation();
                // Whatever the save result, the user is put back in pan mode.
                saveDoc(new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean state, Exception e) {
                        mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.PAN, null));
                    }
                });
                break;
            case R.id.email:
                commitAnnotation();
                // Saves first so that the attached file holds the latest edits.
                saveDoc(new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean state, Exception e) {
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        try {
                            File file = new File(mPDFView.getDoc().getFileName());
                            // The attachment goes through a FileProvider URI so the mail app can
                            // read the file. If the file name cannot be read, the list stays empty
                            // and the mail is sent with no attachment.
                            Uri uri = FileProvider.getUriForFile(
                                    mContext,
                                    IOUtility.getFileProviderAutority(mContext),
                                    file);
                            uris.add(uri);
                        } catch (PDFNetException e1) {
                            QL.with(mQMContext, this).w(TAG, e1);
                        }

                        // The body becomes "<body label>: \n\n<title>\n<attached label>\n". The
                        // recipient is left empty for the user to fill in.
                        String body = String.format(
                                "%s: \n\n",
                                mLocaler.getString(L.ALERT_MAIL_EXPORT_BODY));
                        body += String.format(
                                "%s\n%s\n", mDocument.getTitle(),
                                mLocaler.getString(L.ALERT_MAIL_EXPORT_FILE_ATTACHED));
                        Intent queryIntent = ActivityUtility.getEmailComposerIntentWithAttachment(
                                mContext, "",
                                mLocaler.getString(L.ALERT_MAIL_EXPORT_SUBJECT),
                                body,
                                mLocaler.getString(L.BUTTON_PDF_ANNOTATION_EXPORT),
                                uris);
                        mContext.startActivity(queryIntent);
                        mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.PAN, null));
                    }
                });
                break;
            case R.id.freehand:
                // Toggles freehand. Any tool other than freehand switches into multi-stroke ink,
                // which reports back through onToolbarStateUpdated. A current freehand tool, or a
                // null tool, commits its strokes and returns to pan.
                ToolManager.Tool tool = mToolManager.getTool();
                if (tool != null && !(tool instanceof FreehandCreate)) {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                    ToolManager.Tool t = mToolManager.createTool(ToolManager.ToolMode.INK_CREATE, null);
                    FreehandCreate fs = (FreehandCreate) t;
                    fs.setMultiStrokeMode(true);
                    fs.setOnToolbarStateUpdateListener(this);
                    mToolManager.setTool(t);
                } else {
                    commitAnnotation();
                    mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.PAN, null));
                }
                break;
            case R.id.arrow:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.ARROW_CREATE, null));
                break;
            case R.id.line:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.LINE_CREATE, null));
                break;
            case R.id.rectangle:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.RECT_CREATE, null));
                break;
            case R.id.ellipse:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.OVAL_CREATE, null));
                break;
            case R.id.freetext:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_FREE_TEXT));
                mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.TEXT_CREATE, null));
                break;
            case R.id.stickynote:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_STICKY_NOTE));
                mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.TEXT_ANNOT_CREATE, null));
                break;
            // The progress dialog shown here is dismissed in getAnnotationReceiver once the helper
            // sends its list.
            case R.id.annotation_list:
                commitAnnotation();
                mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.PAN, null));
                ActivityUtility.showProgressDialog(
                        mFragment.getChildFragmentManager(),
                        mLocaler.getString(L.ALERT_LOADING_MESSAGE));
                mAnnotationHelper.getAnnotations(getAnnotationReceiver());
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * With a null handler, ResultReceiver calls onReceiveResult directly on whatever thread calls
     * send. A missing or empty "LABEL_PDF_ANNOTATION_LIST" only produces a toast.
     */
    private ResultReceiver getAnnotationReceiver() {
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                ArrayList<String> annotationList = resultData.getStringArrayList(
                        "LABEL_PDF_ANNOTATION_LIST");
                if (annotationList != null && !annotationList.isEmpty()) {

                    // Builds the list dialog from the fragment's own component, which is cast to
                    // QMDocumentsComponent. It gets the viewer and, when it has arguments, the
                    // click receiver under "activityIsCalledForReturn".
                    QMDocumentsComponent annotationListComponent
                            = (QMDocumentsComponent) mFragment.getQMComponent();
                    PDFAnnotationListFragment annotationListFragment
                            = annotationListComponent.getPDFAnnotationListFragment(mDocument.getId(), annotationList);

                    annotationListFragment.setCtrl(mPDFView);
                    if (annotationListFragment.getArguments() != null) {
                        annotationListFragment.getArguments().putParcelable(
                                "activityIsCalledForReturn",
                                getOnClickAnnotationListItem());
                    }

                    // Any earlier fragment with the same tag found in the fragment manager is
                    // removed, so the new dialog does not stack on top of an old one.
                    Fragment prevDialog = mFragment.getFragmentManager().findFragmentByTag("PDFAnnotationListHelper");
                    if (prevDialog != null) {
                        FragmentTransaction ft = mFragment.getFragmentManager().beginTransaction();
                        ft.remove(prevDialog);
                        ft.addToBackStack(null);
                        ft.commit();
                    }

                    annotationListFragment.show(
                            mFragment.getChildFragmentManager(),
                            "PDFAnnotationListHelper");
                } else {
                    ActivityUtility.showSmartToastMessage(
                            mContext,
                            mLocaler.getString(L.ALERT_PDF_ANNOTATION_EMPTY));
                }
            }
        };
    }

    /**
     * Runs when an annotation in the list is picked. The "activityArgument" string is JSON that
     * Gson turns into an AnnotationInfo, and the helper then shows that annotation.
     */
    private ResultReceiver getOnClickAnnotationListItem() {
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Gson gson = new Gson();
                String argument = resultData.getString("activityArgument");
                AnnotationInfo annotationInfo = gson.fromJson(argument, AnnotationInfo.class);
                mAnnotationHelper.showAnnotation(annotationInfo);
            }
        };
    }

    /**
     * Only the email item is conditional, and it shows only for shareable documents. Every other
     * id is visible.
     */
    public boolean getMenuItemIsVisible(int menuItemId) {
        if (menuItemId == R.id.email) {
            if (mDocument.getShareable()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Caches the save item and disables it. Every later save-button update dereferences mMenuSave,
     * so this must run before rendering callbacks arrive.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        inflater.inflate(R.menu.menu_pdf_annotation_details, menu);
        mMenuSave = mMenu.findItem(R.id.save_file);
        disableSaveButton();
    }

    /**
     * The lifecycle forwarders below are null-guarded because mPDFView is only set once the open
     * task's onPreExecute has run.
     */
    public void pause() {
        if (mPDFView != null) {
            mPDFView.pause();
        }
    }

    public void resume() {
        if (mPDFView != null) {
            mPDFView.resume();
        }
    }

    public void destroy() {
        if (mPDFView != null) {
            mPDFView.destroy();
        }
        // Restarts the data scheduler that initialize() stopped, using a delay of 1.
        mFragment.getQMQuickEvent().getDataUpdateScheduler().startSchedulerWithDelay(1);
    }

    public void purgeMemory() {
        if (mPDFView != null) {
            mPDFView.purgeMemory();
        }
    }

    /**
     * Opens the document. onPreExecute runs on the UI thread and wires the viewer and tools,
     * doInBackground loads and watermarks the file, and the callback receives the document or
     * null.
     */
    AsyncTask<Void, Void, PDFDoc> getOpenAsyncTask(final QMCallback<PDFDoc> callBack) {
        return new AsyncTask<Void, Void, PDFDoc>() {

            private Exception mException;

            @Override
            protected void onPreExecute() {
                mPDFView = mPDFAnnotationWidget.getPDFViewCtrl();
                // Set meta data...
                Bundle metaData = new QMPDFBundleGenerator(mLocaler).getBundle();
                mPDFView.setTag(metaData);
                mAnnotationHelper = new QMAnnotationHelper(mPDFView);

                PDFViewCtrlConfig config = PDFViewCtrlConfig.getDefaultConfig(mContext);
                try {
                    AppUtils.setupPDFViewCtrl(mPDFView, config);
                } catch (PDFNetException e) {
                    QL.with(mQMContext, this).w(TAG, e);
                }
                // Page text for accessibility is fetched asynchronously. While an extraction is
                // still running, further events and node infos start no new task and get no text
                // from this delegate.
                mPDFView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onPopulateAccessibilityEvent(View host,
                                                             final AccessibilityEvent event) {
                        super.onPopulateAccessibilityEvent(host, event);
                        if (mGetTextInPageTask == null
                                || mGetTextInPageTask.getStatus() == AsyncTask.Status.FINISHED) {
                            mGetTextInPageTask = new GetTextInPageTask(mPDFView);
                            mGetTextInPageTask.setCallback(new GetTextInPageTask.Callback() {
                                @Override
                                public void getText(String text) {
                                    if (!Utils.isNullOrEmpty(text)) {
                                        event.getText().add(text);
                                    }
                                }
                            });

                            mGetTextInPageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host,
                                                                  final AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (mGetTextInPageTask == null
                                || mGetTextInPageTask.getStatus() == AsyncTask.Status.FINISHED) {
                            mGetTextInPageTask = new GetTextInPageTask(mPDFView);
                            mGetTextInPageTask.setCallback(new GetTextInPageTask.Callback() {
                                @Override
                                public void getText(String text) {
                                    if (!Utils.isNullOrEmpty(text)) {
                                        info.setText(text);
                                    }
                                }
                            });

                            mGetTextInPageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });

                // The tool manager is tied to this activity and viewer with the given style. It
                // reports tool changes to this helper and caches under the document path.
                ToolManagerBuilder builder =
                        ToolManagerBuilder.from(
                                mContext,
                                R.style.TabFragmentToolManager);
                mToolManager = builder.build(
                        mFragment.getActivity(),
                        mPDFView
                );
                mToolManager.addToolChangedListener(PDFAnnotationFragmentHelper.this);

                mToolManager.setCacheFileName(mDocumentUrl);
                mToolManager.setDisableQuickMenu(false);
                mPDFView.setToolManager(mToolManager);
                try {
                    // 设置每页连续显示，每页适应屏幕宽度。Set each page continuous display, the width of each page adapt to the width of the screen
                    mPDFView.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
                    mPDFView.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_WIDTH);
                    // 50L << 20 is 52,428,800 bytes, or 50 MiB, for the thumbnail cache.
                    mPDFView.setupThumbnails(false, true, true, 0, 50L << 20, 0.1);
                    mPDFView.setProgressiveRendering(true);
                    mPDFView.setCaching(true);
                    // Zoom stays within 1.0 to 10.0 in relative mode, starting at 1.0.
                    mPDFView.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1.0, 10.0);
                    mPDFView.setZoom(1.0);
                } catch (PDFNetException e) {
                    QL.with(mQMContext, this).w(TAG, e);
                }
            }

            @Override
            protected PDFDoc doInBackground(Void... params) {
                PDFDoc doc = null;

                try {
                    doc = new PDFDoc(mDocumentUrl);
                    // Seeds the unsaved-edit flag from the document's state as it was loaded.
                    mDocIsModified = doc.isModified();
                    doc.fdfExtract();

                    FreeText text = FreeText.create(doc, new Rect());
                    text.setContents("A");
                    text.setFontSize(12);
                    text.setColor(new ColorPt(0, 0, 0, 0), 0);
                    text.setOpacity(1);
                    Annot.BorderStyle borderStyle = text.getBorderStyle();
                    borderStyle.setWidth(0);
                    text.setBorderStyle(borderStyle);
                    text.refreshAppearance();

                } catch (PDFNetException pdfNetException) {
                    mException = pdfNetException;
                    QL.with(mQMContext, this).w(TAG, pdfNetException);
                    return null;
                }

                // The document is returned only if watermarking also succeeded. Otherwise null is
                // returned and mException holds the cause.
                mException = addWaterMarkToDoc(doc);
                if (mException == null) {
                    return doc;
                }

                return null;
            }

            @Override
            protected void onPostExecute(PDFDoc pdfDoc) {
                // On failure, the stored exception's message is shown. The callback always gets
                // the result, with a null exception argument.
                if (pdfDoc == null) {
                    ActivityUtility.showSmartToastMessage(mContext, mException.getMessage());
                }
                callBack.done(pdfDoc, null);
            }
        };
    }

    /**
     * Saves in place under a lock that waits up to 3000 ms. It returns true only when the lock was
     * taken and save did not throw. A timeout or PDFNetException returns false, and the lock is
     * released only if it was acquired.
     */
    AsyncTask<Void, Void, Boolean> getSaveAsyncTask(final PDFDoc doc, final QMCallback<Boolean> callBack) {
        return new AsyncTask<Void, Void, Boolean>() {

            private Exception mException;

            @Override
            protected Boolean doInBackground(Void... params) {
                if (doc != null) {
                    boolean locked = false; // lock the document before saving
                    try {
                        locked = doc.timedLock(3000);
                        if (locked) {
                            // REMOVE_UNUSED drops unreferenced objects as the file is written back
                            // over doc.getFileName().
                            SDFDoc.SaveMode[] modes = {SDFDoc.SaveMode.REMOVE_UNUSED};
                            doc.save(doc.getFileName(), modes, null);
                            return true;
                        }
                    } catch (PDFNetException e) {
                        QL.with(mQMContext, this).w(TAG, e);
                        mException = e;
                    } finally {
                        if (locked) {
                            try {
                                doc.unlock();
                            } catch (PDFNetException e) {
                                QL.with(mQMContext, this).w(TAG, e);
                            }
                        }
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean bool) {
                if (doc == null) {
                    ActivityUtility.showSmartToastMessage(mContext, mException.getMessage());
                }
                // The save result is passed on as is, with a null exception argument.
                callBack.done(bool, null);
            }
        };
    }

    /**
     * Runs when the widget is ready. After opening, the document is saved straight away, which
     * writes the watermark changes into the file. The rendering listener is attached only after
     * that save, so earlier rendering never reaches checkModified. If opening fails, the screen is
     * left.
     */
    private QMCallback<Boolean> getReadyCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean state, Exception e) {
                final ProgressDialog progressDialog = ActivityUtility.getProgressDialog(
                        mContext,
                        true,
                        mLocaler.getString(L.ALERT_LOADING_MESSAGE));
                progressDialog.setCancelable(false);
                progressDialog.show();

                getOpenAsyncTask(new QMCallback<PDFDoc>() {
                    @Override
                    public void done(PDFDoc pdfDoc, Exception e) {
                        if (pdfDoc != null) {
                            try {
                                mPDFView.setDoc(pdfDoc);
                            } catch (PDFNetException pdfNetException) {
                                QL.with(mQMContext, this).w(TAG, pdfNetException);
                                ActivityUtility.showSmartToastMessage(mContext, pdfNetException.getMessage());
                            }

                            getSaveAsyncTask(pdfDoc, new QMCallback<Boolean>() {
                                @Override
                                public void done(Boolean state, Exception e) {
                                    mPDFView.setRenderingListener(PDFAnnotationFragmentHelper.this);
                                    progressDialog.dismiss();
                                }
                            }).execute();

                        } else {
                            mFragment.requestReturnToPreviousState();
                        }
                    }
                }).execute();

            }
        };
    }

    /**
     * Renders the text as one tight line. The width is the measured width rounded, and the height
     * is -ascent plus descent rounded. For example, an ascent of -237.5 and a descent of 62.5 give
     * a baseline of 237.5 and a height of (int)(300.5) = 300. Empty text gives width 0, and
     * Bitmap.createBitmap rejects that.
     */
    private Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Returns the failure, or null on success. If the 3000 ms lock times out, nothing is stamped
     * and null is still returned.
     */
    private Exception addWaterMarkToDoc(PDFDoc pdfDoc) {

        boolean locked = false;
        try {
            locked = pdfDoc.timedLock(3000);
            if (locked) {
                // Covers pages 1 through the page count.
                PageSet pageSet = new PageSet(1, pdfDoc.getPageCount(), 0);

                // Because every open saves back into the file, old stamps are deleted first so
                // that watermarks from earlier openings do not pile up.
                if (Stamper.hasStamps(pdfDoc, pageSet)) {
                    Stamper.deleteStamps(pdfDoc, pageSet);
                }

                if (mDocumentsComponent.isWatermarkRequired()) {
                    String attendeeId = mUserManager.getUserAttendeeId();
                    QMAttendee attendee = mDocumentsComponent.getAttendeeDAO().init(attendeeId);

                    if (attendee.exists()) {
                        // The attendee's email is used when it is present. Otherwise the watermark
                        // is the first name and last name joined by a space.
                        String stmpName = !TextUtility.isEmpty(attendee.getEmail())
                                ? attendee.getEmail()
                                : attendee.getFirstName() + " " + attendee.getLastName();
                        // The watermark image is rendered at text size 256, rotated 55 degrees and
                        // drawn at 0.3 opacity. It is placed in front of the page content, as
                        // content rather than as an annotation.
                        Stamper stamper = new Stamper(1, 0.9, 0.9);
                        stamper.setAlignment(0, 0);
                        stamper.setRotation(55);
                        stamper.setOpacity(0.3);
                        stamper.setAsBackground(false);
                        stamper.setAsAnnotation(false);
                        stamper.stampImage(pdfDoc, Image.create(
                                pdfDoc,
                                textAsBitmap(stmpName, 256, Color.BLACK)),
                                pageSet);

                        stamper.destroy();
                    }
                    // The attendee object is invalidated whether or not the record exists.
                    attendee.invalidate();
                }
            }

        } catch (PDFNetException e) {
            QL.with(mQMContext, this).w(TAG, e);
            return e;
        } catch (InterruptedException e) {
            QL.with(mQMContext, this).w(TAG, e);
            return e;
        } finally {
            try {
                if (locked) {
                    pdfDoc.unlock();
                }
            } catch (PDFNetException e) {
                QL.with(mQMContext, this).w(TAG, e);
            }
        }
        return null;
    }

    private void enableSaveButton() {
        mMenuSave.setEnabled(true);
        mMenuSave.setIcon(R.drawable.button_pdf_save);
    }

    private void disableSaveButton() {
        mMenuSave.setEnabled(false);
        mMenuSave.setIcon(R.drawable.button_pdf_save_disable);
    }

    /**
     * Reflects mDocIsModified, not the document's own modified state, into the save button and
     * returns it. Without a document, nothing changes and the result is false.
     */
    private boolean checkModified() {
        if (mPDFView.getDoc() != null) {
            try {
                if (mDocIsModified) {
                    enableSaveButton();
                    return true;
                } else {
                    disableSaveButton();
                }
            } catch (Exception e) {
                QL.with(mQMContext, this).w(TAG, e);
                ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Offers only two choices: discard and leave, or cancel and stay. Saving is not offered here.
     */
    public void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        builder.setMessage(mLocaler.getString(L.ALERT_PDF_ANNOTATION_CLOSE_WITHOUT_SAVING_MESSAGE));
        builder.setPositiveButton(
                mLocaler.getString(L.BUTTON_DISCARD),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFragment.requestReturnToPreviousState();
                    }
                });
        builder.setNegativeButton(
                mLocaler.getString(L.BUTTON_CANCEL),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Committing first means unsaved freehand strokes set mDocIsModified, so they trigger the
     * discard prompt. With no document loaded, back does nothing.
     */
    public void onBackPressed() {
        commitAnnotation();
        if (mPDFView.getDoc() != null) {
            try {
                if (mDocIsModified) {
                    confirmExit();
                } else {
                    mFragment.requestReturnToPreviousState();
                }
            } catch (Exception e) {
                QL.with(mQMContext, this).w(TAG, e);
                ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
            }
        }
    }

    @Override
    public void onRenderingStarted() {
        checkModified();
    }

    /**
     * Any rendering pass while a non-pan tool is active counts as an edit, even one that only
     * scrolls the page. commitAnnotation also calls this directly.
     */
    @Override
    public void onRenderingFinished() {
        ToolManager.Tool tool = mToolManager.getTool();
        if (tool != null && !(tool instanceof Pan)) {
            mDocIsModified = true;
        }
        checkModified();
    }


    /**
     * Groups tool modes under toolbar icons. Ink lights freehand; rectangle, line, oval and arrow
     * light shapes; free text and sticky notes light text. Every other mode clears the highlight.
     */
    @Override
    public void toolChanged(ToolManager.Tool newTool, ToolManager.Tool oldTool) {
        ToolManager.ToolModeBase newMode = newTool.getToolMode();
        if (newMode.equals(ToolManager.ToolMode.INK_CREATE)) {
            setIconActive(R.id.freehand);
        } else if (newMode.equals(ToolManager.ToolMode.RECT_CREATE)) {
            setIconActive(R.id.menu_shapes);
        } else if (newMode.equals(ToolManager.ToolMode.LINE_CREATE)) {
            setIconActive(R.id.menu_shapes);
        } else if (newMode.equals(ToolManager.ToolMode.OVAL_CREATE)) {
            setIconActive(R.id.menu_shapes);
        } else if (newMode.equals(ToolManager.ToolMode.ARROW_CREATE)) {
            setIconActive(R.id.menu_shapes);
        } else if (newMode.equals(ToolManager.ToolMode.TEXT_CREATE)) {
            setIconActive(R.id.menu_text);
        } else if (newMode.equals(ToolManager.ToolMode.TEXT_ANNOT_CREATE)) {
            setIconActive(R.id.menu_text);
        } else {
            setIconActive(0);
        }
    }

    /**
     * This helper supplies no widget sections and returns null.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject object, FragmentManager fragmentManager) {
        return null;
    }

    public void setmPDFView(PDFViewCtrl mPDFView) {
        this.mPDFView = mPDFView;
    }

    public void setmToolManager(ToolManager mToolManager) {
        this.mToolManager = mToolManager;
    }

    public void setmDocIsModified(boolean mDocIsModified) {
        this.mDocIsModified = mDocIsModified;
    }

    /**
     * Fired by the multi-stroke freehand tool. It enables the save button directly, without
     * setting mDocIsModified, which only changes on commit or rendering.
     */
    @Override
    public void onToolbarStateUpdated() {
        enableSaveButton();
    }
}
