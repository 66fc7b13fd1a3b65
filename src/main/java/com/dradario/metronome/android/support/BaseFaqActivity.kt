package com.dradario.metronome.android.support

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dradario.metronome.android.support.analytics.IFaqAnalytics
import java.io.File

/**
 * Base class with basic Faq web page showing on WebView support.
 * Has abstract method [provideFaqAnalytics] for sending analytics from js code.
 */
@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
abstract class BaseFaqActivity : AppCompatActivity() {

    companion object {
        protected const val EXTRA_HTTP_OR_FILE_URL = "http_or_file_url"
        protected const val EXTRA_SHOULD_HIDE_SYSTEM_UI = "should_hide_system_ui"
        protected const val DEFAULT_HTML_PATH = "file:///android_asset/support_tools_default.html"
        protected const val SCHEME_FILE = "file://"

        /**
         * Method for starting the given faq activity.
         * [shouldHideSystemUi] controls status bar hiding behavior.
         */
        fun start(context: Context,
                  httpOrFileUrl: String,
                  faqActivityClass: Class<out BaseFaqActivity>,
                  shouldHideSystemUi: Boolean = true) {
            context.startActivity(Intent(context, faqActivityClass)
                    .putExtra(EXTRA_HTTP_OR_FILE_URL, httpOrFileUrl)
                    .putExtra(EXTRA_SHOULD_HIDE_SYSTEM_UI, shouldHideSystemUi)
            )
        }
    }

    /**
     * Variable for saving the webview. Web view can be accessed in [onKeyDown]
     * method for getting the history of all loaded pages.
     */
    private var webView: WebView? = null

    private var shouldHideSystemUi = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldHideSystemUi = intent.getBooleanExtra(EXTRA_SHOULD_HIDE_SYSTEM_UI, true)

        if (shouldHideSystemUi) {
            hideSystemUi(this)
        }

        setContentView(initWebViewClient())
    }

    override fun onDestroy() {
        super.onDestroy()
        downloader?.listener = null
        downloader?.cancel(true)
    }

    /**
     * Overridable hook for MailTo urls: true when it has handled the link. Returns false by default.
     */
    protected open fun overrideMailToUrlLoading(mailTo: MailTo): Boolean = false

    /**
     * Method to override to provide faq analytics wrapper implementation.
     */
    protected abstract fun provideFaqAnalytics(): IFaqAnalytics

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        webView?.let {
            if ((event.action == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_BACK)
                    && (it.canGoBack())) {
                it.goBack()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Initializing support activity WebView with two basic cases:
     *
     * - loading file which is already downloaded (which is specified with the [SCHEME_FILE] prefix in url).
     * - loading file from a custom Http url.
     *
     * @return initialized WebView.
     */
    private fun initWebViewClient(): WebView = WebView(this).apply {
        /* Obtaining the extras from the Intent */
        val httpOrFileUrl: String? = intent.getStringExtra(EXTRA_HTTP_OR_FILE_URL)

        settings.setAppCacheEnabled(true)
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        addJavascriptInterface(WebAppInterface(provideFaqAnalytics()), "Android")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                provideFaqAnalytics().onFaqOpened()
            }

            // A mail link goes to the hook, else to a mail app; the WebView can't load it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url == null || !MailTo.isMailTo(url)) return false
                if (!overrideMailToUrlLoading(MailTo.parse(url))) startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                return true
            }
        }

        setDownloadListener({ url: String, _: String, _: String, _: String, _: Long ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        })

        if (httpOrFileUrl != null && httpOrFileUrl.isFileUrl()) {
            loadUrl(httpOrFileUrl)
        } else {
            initWebViewWithHttpUrl(this, httpOrFileUrl)
        }
        webView = this
    }

    private var downloader : HtmlDownloadTask? = null

    private fun initWebViewWithHttpUrl(webView: WebView, url: String?) {
        val filePath = cacheDir.absolutePath + "/faq.html"
        downloader = HtmlDownloadTask(object : HtmlDownloadTask.IHtmlDownloaderListener {
            override fun onSuccess(path: String) {
                webView.loadUrl(getPathForLocalLoading(path))
            }

            override fun onFail() {
                if (File(filePath).exists()) {
                    webView.loadUrl(getPathForLocalLoading(filePath))
                } else {
                    webView.loadUrl(DEFAULT_HTML_PATH)
                }
            }
        })
        downloader?.execute(url, filePath)
    }

    private fun getPathForLocalLoading(filePath: String) = "file:///" + filePath

    /**
     * Hiding system bars for faq page not to overlay the web view.
     */
    private fun hideSystemUi(context: Activity) {
        hideStatusBar(context)
    }

    /**
     * Hide status bar from app view.
     */
    private fun hideStatusBar(context: Activity) {
        context.requestWindowFeature(Window.FEATURE_NO_TITLE)
        context.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        context.window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    private fun String.isFileUrl(): Boolean = this.startsWith(SCHEME_FILE)
}
