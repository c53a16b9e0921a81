/*
 * Finds, prepares and parses the application XML that configures an event or the container app,
 * then hands the parsed result to the multi-event manager. The file manager comes from the
 * application's dependency component during construction, and every path lookup relies on it. Both
 * parse methods first ensure the app root folder of the constructor's context exists, resolve the
 * XML through the file manager and run a core XML parser on its absolute path. On a non-null
 * result they register it and call its post-setup hook; the container path also seeds the file
 * from the bundled asset and may move it afterwards.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.QMContainerConferenceComponentInitializer;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

public class QMGlobalsXMLParser {

    @Inject
    QMFileManager qmFileManager;
    @Inject
    QMMultiEventManager meManager;

    private QMApplicationComponent component;

	private static final String TAG = QMGlobalsXMLParser.class.getName();

	/**
	 * Default context used when no container app id is known yet
	 */
	private QMContext qmContextContainerPreParse = new QMContext("Default");

	private QMContext qmContext = null;
	private Context mContext = null;
	
	/**
	 * Injection runs inside the constructor, so the file manager is ready once the object exists;
	 * ctx must yield an application context that is a QMApplication, otherwise the cast in inject
	 * throws ClassCastException.
	 */
	public QMGlobalsXMLParser(Context ctx, QMContext qmContext) {
		this.mContext = ctx;
		this.qmContext = qmContext;
        inject();
	}

	private void inject() {
        component = ((QMApplication) mContext.getApplicationContext()).getAppComponent();
        component.injectGlobalsXML(this);
    }

	/**
	 * Both names resolve to the same file, so the asset copy, the parse and the move below all act
	 * on one application.xml per app root.
	 */
	public static final String APPLICATION_XML_CONTAINER = "application.xml";
	public static final String APPLICATION_XML = "application.xml";

	public File getQuickEventXMLPath() {
		return this.qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
	}
	
	/**
	 * Falls back to the default context's app root when the context has no app id or its folder is
	 * not on disk yet.
	 */
	public File getQuickEventXMLPathOrDefault() {
        File eventXML = getQuickEventXMLPath();
	    if (!TextUtils.isEmpty(qmContext.getAppId()) && eventXML.exists()) {
            return eventXML;
        }
        return this.qmFileManager.getFile(qmContextContainerPreParse, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
	}

    public File getXMLFile(QMContext qmContext, String xmlName){
        return this.qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, xmlName);
    }

    /**
     * Reads the XML stored under eventAppId, not under the constructor's context, whose folder is
     * the only one created beforehand. A null parse result is returned as is, with nothing
     * registered or logged.
     */
    public QMQuickEvent parseConferenceQuickEvent(Context ctx, QMMultiEventManager me, String eventAppId) throws IOException, IllegalArgumentException {
        initQuickEventDirectoryLocation();

        File eventPath = getXMLFile(new QMContext(eventAppId), APPLICATION_XML);
        QMHomeScreenContainerParser hSCP = new QMHomeScreenContainerParser(ctx);
		QMQuickEventCoreXMLParser handler = new QMQuickEventCoreXMLParser(ctx ,hSCP);
		QMQuickEvent quickEvent = handler.parse(eventPath.getAbsolutePath());
        
		if(quickEvent != null){
			me.setQuickEvent(quickEvent);
			quickEvent.onPostSetup();
			QL.with(quickEvent.getQMContext(), this).key(QL.LOG_KEY.XML).i("app XML parsed for event " + 
                    quickEvent.getAppShortName() + ":" + quickEvent.getAppId());
		}
		
		return quickEvent;
	}

	public QMContainerQuickEvent parseContainerQuickEvent(Context ctx, QMMultiEventManager me, QMContainerConferenceComponentInitializer cccFactory)
            throws Exception {
        initQuickEventDirectoryLocation();

        String appId = me.getContainerAppId();
        QMContext preQMContext = qmContextContainerPreParse;
        if (!TextUtils.isEmpty(appId)) {
            preQMContext = new QMContext(appId);
        }

        // The asset is copied only if no local file exists in the chosen context, so an already
        // present file is the one parsed.
        copySnapXmlFromAsset(ctx, preQMContext);
        File eventPath = getXMLFile(preQMContext, APPLICATION_XML_CONTAINER);


        QMContainerCoreXMLParser handler = new QMContainerCoreXMLParser(ctx, me.getContainerQuickEvent());
        QMContainerQuickEvent quickEvent = handler.parse(eventPath.getAbsolutePath());

		if(quickEvent != null){
            // Components are initialised before the event is registered as both the container
            // event and the current event, and post-setup runs last.
            cccFactory.initializeComponents(ctx, quickEvent);
            me.setContainerQuickEvent(quickEvent);
            me.setQuickEvent(quickEvent);
            quickEvent.onPostSetup();

            // Reached when no container app id was known, so the file seeded under the default
            // context is moved into the folder of the app id that the XML itself declares.
            if (preQMContext.equals(qmContextContainerPreParse)) {
                moveContainerAppXMLFromDefaultContextToTargetContext(
                        preQMContext, new QMContext(quickEvent.getAppId()));
            }

            QL.with(quickEvent.getQMContext(), this).key(QL.LOG_KEY.XML)
                    .i("app XML parsed for container: " + quickEvent.getAppId());
            return quickEvent;
		}

        return null;
	}

    /**
     * assetManager.open throws IOException if the bundled asset is absent, which propagates to the
     * container parse.
     */
    protected final void copySnapXmlFromAsset(Context ctx, QMContext toQMContext) throws Exception {
        File containerXmlFile = this.qmFileManager.getFile(toQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML_CONTAINER);
        if (containerXmlFile.exists()) {
            return;
        }
        File parentDirectory = this.qmFileManager.getFile(toQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        AssetManager assetManager = ctx.getAssets();

        InputStream ins = assetManager.open(APPLICATION_XML_CONTAINER);

        if (!parentDirectory.exists()) {
            parentDirectory.mkdirs();
        }
        qmFileManager.createFileWithContent(toQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML_CONTAINER, ins);

        ins.close();
    }

	private void moveContainerAppXMLFromDefaultContextToTargetContext(QMContext fromQMContext, QMContext toQMContext){
		File fromXml = this.qmFileManager.getFile(fromQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML);
		File toXml = this.qmFileManager.getFile(toQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, APPLICATION_XML);
		
		// The target folder is created first because File.renameTo does not create missing parent
		// directories.
		toXml.getParentFile().mkdirs();
		fromXml.renameTo(toXml);
	}

	/**
	 * With an empty app id nothing is created.
	 */
	private void initQuickEventDirectoryLocation() {
		boolean containsAppId = !TextUtils.isEmpty(qmContext.getAppId());
		if (containsAppId) {
            File eventDir = this.qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
            if (!eventDir.exists()) {
                eventDir.mkdirs();
            }
        }

	}
}
