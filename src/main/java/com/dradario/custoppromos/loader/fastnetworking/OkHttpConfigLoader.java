/*
 * Fetches the promo config over HTTP with OkHttp, and falls back to a cached copy and then to a
 * bundled asset. loadConfig builds a GET request, adds If-None-Match when an ETag is stored for
 * the current language, and wraps it in an observable from LoaderOnSubscribe that runs on the io
 * scheduler. ETags from responses are saved per language, and a 200 body is parsed into a
 * ConfigResponse. A 304, an unreadable body or any error resolves through getCacheOrDefault. The
 * listener is then called on the main thread through processResponse or useCachedResponse.
 */
package com.dradario.custoppromos.loader.fastnetworking;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ConfigResponse;
import com.dradario.custoppromos.loader.ConfigLoader;
import com.dradario.custoppromos.loader.ConfigLoaderListener;
import com.dradario.custoppromos.loader.LoadersUtils;
import com.dradario.custoppromos.loader.fastnetworking.reactive.LoaderOnSubscribe;
import com.dradario.custoppromos.loader.localization.EtagStore;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.cache.Cache;
import com.dradario.custoppromos.utils.OkHttpHeadersUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpConfigLoader extends ConfigLoader {

    private static final String TAG = "OkHttpConfigLoader";

    private static final String EMPTY_STRING = "";

    /**
     * Serves two roles: the asset file name under data/ and the key used to look up the cache.
     */
    private String mConfigFile;

    /**
     * Holds ETags keyed by language code, so after a locale change the request carries the tag
     * saved for the new language.
     */
    private EtagStore mEtags;

    private static final String DEV_DIRECTORY = "dev/";
    /**
     * Base for getUrl; in debug builds dev/ is appended right after it.
     */
    private static final String CONFIG_URL = "https://config.example/v2/";
    private static final String ANDROID_POSTFIX = "android";

    private static final String USER_AGENT = "User-Agent";
    private static final String DATA_DIR = "data/";
    private static final String ETAG_KEY = "Etag";
    private static final String IF_NONE_MATCH_KEY = "If-None-Match";

    private Context mContext;


    private Cache mCache;
    private Handler mHandler;

    private Logger mLogger;


    public OkHttpConfigLoader(Context pContext, String pConfigFile,
                              Handler pHandler, Cache pCache,
                              Logger pLogger) {
        mHandler = pHandler;
        mContext = pContext;
        mCache = pCache;
        mLogger = pLogger;
        mConfigFile = pConfigFile;

        // Each loader builds its own EtagStore from the context.
        mEtags = new EtagStore(mContext);
    }

    public OkHttpConfigLoader(Context pContext, String pConfigFile,
                              Cache pCache, Logger pLogger) {
        // Must be called on the main thread, because getHandler first checks for the main looper.
        this(pContext, pConfigFile, getHandler(), pCache, pLogger);
    }

    private static Handler getHandler() {
        // The check comes before myLooper, so the handler is bound to the calling thread's looper
        // only once that thread has passed the main-looper check.
        LoadersUtils.ensureMainLooper();
        Looper looper = Looper.myLooper();
        return new Handler(looper);
    }

    @Override
    public String getUrl() {
        StringBuilder stringBuilder = new StringBuilder(CONFIG_URL);

        if (ConfigManager.isDebug()) {
            stringBuilder.append(DEV_DIRECTORY);
        }

        stringBuilder
                .append(getAppId())
                .append("_")
                .append(getBuildType())
                .append("?lang=")
                .append(getLanguage());

        return stringBuilder.toString();
    }

    private String getLanguage() {
        // Gives the language code of the current locale, which is used both as the query value and
        // as the ETag key.
        return mContext.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * A new client is built on every load, with the connect, read and write timeouts all set to
     * pTime seconds.
     */
    private static OkHttpClient getHttpClient(final String pUserAgent, final long pTime) {
        OkHttpClient httpClient = new OkHttpClient();
        final OkHttpClient.Builder builder = httpClient.newBuilder();
        builder.connectTimeout(pTime, TimeUnit.SECONDS)
                .readTimeout(pTime, TimeUnit.SECONDS)
                .writeTimeout(pTime, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // addHeader appends rather than replaces, so the existing User-Agent is
                        // removed first to send exactly one.
                        Request request = original.newBuilder()
                                .removeHeader(USER_AGENT)
                                .addHeader(USER_AGENT, pUserAgent)
                                .build();
                        return chain.proceed(request);
                    }
                });
        return builder.build();
    }

    @Override
    public ConfigResponse getDefault() {
        try {
            // Reads data/ plus mConfigFile from the app assets, e.g. data/config.json.
            InputStream inputStream = mContext.getAssets().open(DATA_DIR + mConfigFile);
            return ConfigResponse.takeDefault(LoadersUtils.getString(inputStream));
        } catch (IOException ioe) {
            // A missing or unreadable asset still yields a ConfigResponse, built from an empty
            // body.
            return ConfigResponse.takeDefault(EMPTY_STRING);
        }
    }

    @Override
    public void loadConfig(final String pUrl, final long pTime, final ConfigLoaderListener pListener) {
        // With no listener nothing happens, and no request is made.
        if (pListener == null) {
            return;
        }

        // When offline, the listener is called at once on the calling thread with the cache or the
        // default, and no request is built.
        if (!LoadersUtils.isNetworkAvailable(mContext)) {
            pListener.onConfigUpdated(getCacheOrDefault());
            return;
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(pUrl)
                .get();

        log("Making request to " + pUrl);

        // Sending the stored ETag lets the server answer 304 when the config is unchanged.
        if (mEtags.hasEtagFor(getLanguage())) {
            String etagValue = mEtags.getEtagFor(getLanguage());
            mLogger.d(TAG, "added ETag to request : " + etagValue);
            requestBuilder.addHeader(IF_NONE_MATCH_KEY, etagValue);
        }

        OkHttpClient httpClient = getHttpClient(getUserAgent(), pTime);

        // The blocking call and the body read run on the io scheduler. All results, including
        // the listener callbacks, arrive on the main thread.
        Observable<Response> responseObservable = LoaderOnSubscribe.createObservable(requestBuilder.build(), httpClient)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io());

        responseObservable
                .doOnNext(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        mLogger.d(TAG, "responseCode : " + response.code());
                        Headers headers = response.headers();
                        if (headers == null) {
                            return;
                        }
                        Map<String, String> transformedHeaders = OkHttpHeadersUtils.transformToMap(headers);


                        if (transformedHeaders.containsKey(ETAG_KEY)) {
                            String eTag = transformedHeaders.get(ETAG_KEY);
                            processETag(eTag);
                        }

                    }
                })
                .map(new Func1<Response, ConfigResponse>() {
                    @Override
                    public ConfigResponse call(Response response) {
                        // Only a 200 is parsed; a 304 or any other 2xx falls back to the cached or
                        // default config, so a 304 depends on the cache holding the earlier body.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            Map<String, String> headers = OkHttpHeadersUtils.transformToMap(response.headers());
                            try {
                                // The body is read here, still on the io thread, because the
                                // adapter delivers the response with its body unread.
                                return ConfigResponse.fromNetwork(headers, response.body().string());
                            } catch (IOException e) {
                                return getCacheOrDefault();
                            }
                        } else {
                            return getCacheOrDefault();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConfigResponse>() {
                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable != null) {
                            log("onError " + throwable.getMessage());
                        } else {
                            log("onError with undefined error");
                        }
                        useCachedResponse(pListener);
                    }

                    @Override
                    public void onNext(ConfigResponse configResponse) {
                        processResponse(pListener, configResponse);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private String getUserAgent() {
        // Example: the http.agent value, then /shop/42 for app id shop and app version 42.
        return new StringBuilder(System.getProperty("http.agent"))
                .append("/")
                .append(getAppId())
                .append("/")
                .append(getAppVersion()).toString();
    }

    private void processETag(String pEtag) {
        mLogger.d(TAG, "handling ETag : " + pEtag);
        // Overwrites any tag previously saved for the same language.
        mEtags.saveEtag(pEtag, getLanguage());
    }

    /**
     * Calls onConfigUpdateFailed only when even the result of getCacheOrDefault reports an error,
     * which means the bundled default had one too.
     */
    void useCachedResponse(ConfigLoaderListener pLoaderListener) {
        ConfigResponse cachedResponse = getCacheOrDefault();
        if (cachedResponse.hasError()) {
            pLoaderListener.onConfigUpdateFailed();
        } else {
            pLoaderListener.onConfigUpdated(cachedResponse);
        }
    }

    void processResponse(ConfigLoaderListener pLoaderListener, ConfigResponse pNetworkResponse) {
        // A network response with an error is replaced by the cache or default, never passed on.
        if (pNetworkResponse.hasError()) {
            useCachedResponse(pLoaderListener);
        } else {
            log("Config received: " + pNetworkResponse.getJSON().toString());
            pLoaderListener.onConfigUpdated(pNetworkResponse);
        }
    }

    @Override
    public ConfigResponse getCacheOrDefault() {
        ConfigResponse receivedConfig = null;
        if (mCache.hasCache(mConfigFile)) {
            log("receive expectedValue cache");
            ConfigResponse config = mCache.get(mConfigFile, ConfigResponse.class);

            if (config != null && !config.hasError()) {
                receivedConfig = config;
            }
        }
        if (receivedConfig == null) {
            log("use default config");
            receivedConfig = getDefault();
        }
        return receivedConfig;
    }

    private void log(String pString) {
        // Null-safe and logged under its own tag, unlike the direct mLogger.d calls, which use TAG
        // and have no null check.
        if (mLogger != null) {
            mLogger.d("PromoConfigLoader", pString);
        }
    }

}
