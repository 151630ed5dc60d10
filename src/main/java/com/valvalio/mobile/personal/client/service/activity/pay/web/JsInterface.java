/*
 * Lets page JavaScript in a WebView call a small set of native actions. The constructor registers
 * an inner bridge object under the given name, then enables JavaScript and turns zoom off. Calls
 * from script arrive on the bridge. It logs them, shows a toast, hands a JSON string to Redirect
 * to start another screen, or finishes the hosting activity.
 */
package com.valvalio.mobile.personal.client.service.activity.pay.web;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.valvalio.mobile.eve.util.EveLog;

public class JsInterface {

    private static final String TAG = "JsInterface";

    private WebView mWebView;
    private Context mContext;

    /**
     * The context must be an Activity, because the bridge's back and finish methods cast it to one
     * before finishing.
     */
    public JsInterface(WebView webView, String jsInterfaceName, Context context) {
        mWebView = webView;
        mContext = context;
        mWebView.addJavascriptInterface(new JavaScriptInterface(), jsInterfaceName);
        init();
    }

    /**
     * Enabling JavaScript is what lets the loaded page reach the bridge registered in the
     * constructor.
     */
    private void init() {
        if (mWebView == null) {
            Log.d(TAG, "webView 初始化失败");
            return;
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        mWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * Script can call only the methods that carry the JavascriptInterface annotation; everything
     * else on this object stays hidden from the page.
     */
    private final class JavaScriptInterface {

        /**
         * 普通方法
         */
        @JavascriptInterface
        public void callJava() {
            EveLog.d(TAG, "无参普通方法");
        }

        @JavascriptInterface
        public void back() {
            EveLog.d(TAG, "返回按钮方法");
            finish();
        }

        /**
         * 带参的方法
         */
        @JavascriptInterface
        public void toast(String message) {
            System.out.println(message);
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * 页面跳转
         * 
         * @param json
         */
        @JavascriptInterface
        public void redirect(String json) {
            Redirect redirect = new Redirect(mContext, json);
            redirect.startActivity();
        }

        @JavascriptInterface
        public void finish() {
            ((Activity) mContext).finish();
        }
    }

}
