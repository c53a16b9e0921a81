/*
 * Keeps a process-wide map from url to a downloaded local copy; entries are added when a download
 * started by registerCache finishes, and are read by getLocalHtml. At most CACHE_CAPACITY entries
 * are kept.
 */
package com.dralatix.webservice;

import android.content.Context;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextEncryptionUtility;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a small cache of urls downloaded to local files, so a WebView can load
 * a page from disk instead of the network.
 */
public class UrlCache {

    private static int CACHE_CAPACITY = 10;
    private static final UrlCache cacheInstance = new UrlCache();
    private Map<String, File> cacheEntries = new HashMap<String, File>();

    public static UrlCache getInstance(){
        return cacheInstance;
    }

    private static final String TAG = UrlCache.class.getSimpleName();

    private UrlCache(){

    }

    /**
     * A null url is ignored. The file name is a hash of the url in the WebsiteOfflineCache folder.
     * The map entry appears only once the download callback reports a file, and an exception is
     * logged with no entry added.
     */
    public void registerCache(Context context, String urlKey, QMQuickEvent quickEventObject, QMFileManager fileManager){

        if (urlKey == null ){
            return;
        }

        String cacheFileName = "";
        try {
            cacheFileName = TextEncryptionUtility.generateHash(urlKey);
            File saveFile = fileManager.getFile(quickEventObject.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.WebsiteOfflineCache, cacheFileName);
            quickEventObject.getFileDownloader().downloadFile(context, getOnFileDownloadCompleteCallback(urlKey), urlKey, saveFile.getPath(), "saveWebSiteToLocalHtml");
        } catch (Exception e) {
            QL.tag(quickEventObject.getQMContext(), TAG).e("Error saving cache to: " + cacheFileName + " from url: " + urlKey, e);
        }

    }

    public String getLocalHtml(String htmlUrl){
        if (cacheEntries == null){
            return null;
        } else {
            File cacheEntry = cacheEntries.get(htmlUrl);
            if (cacheEntry != null && cacheEntry.exists()){
                return "file:///" + cacheEntry.getPath();
            } else {
                return "";
            }
        }
    }

    protected QMCallback<File> getOnFileDownloadCompleteCallback(final String url){
        return new QMCallback<File>() {
            @Override
            public void done(File file, Exception e) {
                if (file != null) {
                    cacheEntries.put(url, file);
                    // Over capacity, one entry is removed: the first key in HashMap iteration
                    // order, which is not tied to when it was added and may be the url just
                    // stored.
                    if (cacheEntries.size() > CACHE_CAPACITY){
                        Iterator<String> it = cacheEntries.keySet().iterator();
                        if (it.hasNext()){
                            cacheEntries.remove(it.next());
                        }
                    }
                }
            }
        };
    }

}
