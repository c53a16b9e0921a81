package com.dralatix.utility.picasso;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

// QPic = QM Picasso
public class QPic {
    private static final QMContext LOGGING_CONTEXT = new QMContext();
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private static final String PICASSO_CACHE_QM = "picasso-cache-qm";
    private static final String TAG = "QPic";

    private Context mContext;
    private int mTargtWidth;

    private Picasso PICASSO_SINGLETON;

    QPic() {
    }

    /**
     * QPic only keeps one context at a time.
     * Calling this again replaces the reference
     * of the previously used context, and could cause undesireable effects
     *
     * @param ctx context
     */
    QPic with(Context ctx, NetworkTrustedDomainManager netMgr, QMQuickEvent quickEvent) {
        this.mContext = ctx;
        // Loaded images are limited to the screen width of the latest context.
        this.mTargtWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        if (PICASSO_SINGLETON == null) {
            Picasso.Builder builder = new Picasso.Builder(ctx);
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    QL.with(LOGGING_CONTEXT, this).key(TAG).e("Picasso error: " + uri.toString(), exception);
                }
            });
            SecureOkHttpDownloader downloader = new SecureOkHttpDownloader(new QMContext(quickEvent), ctx, createClientBuilder(ctx), quickEvent, netMgr, new QMNetworkHelper());
            PICASSO_SINGLETON = builder.downloader(new OkHttp3Downloader(downloader.getSecureClient())).build();
            PICASSO_SINGLETON.setLoggingEnabled(false);
        }
        return this;
    }

    private OkHttpClient.Builder createClientBuilder(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        File cacheDir = createDefaultCacheDir(context);
        long cacheSize = calculateDiskCacheSize(cacheDir);

        Cache okCache = new Cache(cacheDir, cacheSize);
        builder.cache(okCache);

        return builder;
    }

    /**
     * Downloads and displays an image asynchronously based on the provided url
     *
     * @param url location of the image
     */
    public RequestCreator load(String url) {
        boolean isOnline = ActivityUtility.isOnline(mContext);
        if (TextUtils.isEmpty(url)) {
            // An empty URL is replaced with "/" because Picasso rejects empty paths; the load then
            // fails through the error listener instead of throwing.
            url = "/";
        }
        // Height 0 keeps the aspect ratio; onlyScaleDown keeps images narrower than the screen at
        // their own size.
        RequestCreator requestCreator = PICASSO_SINGLETON.load(url).resize(mTargtWidth, 0).onlyScaleDown();
        // Offline, the request is served only from cache and is never sent to the network.
        return isOnline ? requestCreator : requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
    }

    /**
     * Downloads and displays an image asynchronously based on the provided uri
     *
     * @param uri location of the image
     */
    public RequestCreator load(Uri uri) {
        boolean isOnline = ActivityUtility.isOnline(mContext);
        RequestCreator requestCreator = PICASSO_SINGLETON.load(uri).resize(mTargtWidth, 0).onlyScaleDown();
        return isOnline ? requestCreator : requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
    }

    /**
     * Downloads and displays an image asynchronously based on the provided drawable id
     *
     * @param drawableId the resource id of the drawable
     */
    public RequestCreator load(int drawableId) {
        boolean isOnline = ActivityUtility.isOnline(mContext);
        RequestCreator requestCreator = PICASSO_SINGLETON.load(drawableId).resize(mTargtWidth, 0).onlyScaleDown();
        return isOnline ? requestCreator : requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
    }

    /**
     * Same as load(String) but without resizing to the screen width.
     */
    public RequestCreator loadOriginal(String url) {
        boolean isOnline = ActivityUtility.isOnline(mContext);
        if (TextUtils.isEmpty(url)) {
            url = "/";
        }
        RequestCreator requestCreator = PICASSO_SINGLETON.load(url);
        return isOnline ? requestCreator : requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
    }

    /**
     * Cancel any existing requests for the specified ImageView.
     */
    public void cancelRequest(ImageView imageView) {
        if (imageView != null) {
            PICASSO_SINGLETON.cancelRequest(imageView);
        }
    }

    private File createDefaultCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), PICASSO_CACHE_QM);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * Cache size is 2% of the volume's total space, clamped to 5 to 50 MB: a 1 GB volume gives
     * about 20 MB, a 100 MB volume 5 MB.
     */
    private long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long available = (long) statFs.getBlockCount() * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }
}
