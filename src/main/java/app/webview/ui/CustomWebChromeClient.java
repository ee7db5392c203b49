/*
 * Forwards WebView browser-chrome events to a WebViewCallback and handles some of them itself.
 * Page console output goes to Logcat, with the log level set by the message's level. Script alert
 * and confirm calls become native dialogs. A new-window request gets a fresh WebView, which goes
 * back through the transport message before the callback hears of it. Progress, showing and hiding
 * the custom view, and window close are passed to the listener, and only the progress path checks
 * the listener for null.
 */
package app.webview.ui;

import app.util.AppLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebChromeClient extends WebChromeClient {

    public WebView webView = null;

    /**
     * Supplies the application context used to build popup WebViews in onCreateWindow.
     */
    public Activity activity = null;

    /**
     * Receives the forwarded events; onProgressChanged is the only handler that tolerates null
     * here.
     */
    public WebViewCallback listener = null;

    public CustomWebChromeClient(Activity activity, WebView webView, WebViewCallback listener) {
        this.activity = activity;
        this.webView = webView;
        this.listener = listener;

    }

    @Override
    public void onCloseWindow(WebView window) {
        listener.onCloseWindow(window);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // ERROR-level messages go to Log.e and every other level to Log.i, both under tag console
        // and formatted as [source:line](LEVEL)text.
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            Log.e("console", "[" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + "](" + consoleMessage.messageLevel() + ")" + consoleMessage.message());
        } else {
            Log.i("console", "[" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + "](" + consoleMessage.messageLevel() + ")" + consoleMessage.message());
        }
        // Returning true marks the message as handled by this client.
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        AppLogger.d("=================================");
        AppLogger.d("============>" + view.getOriginalUrl());

        // Asks the WebView for the focused link's href in the message data under key url; the
        // value read back is used only for logging.
        Message msg = view.getHandler().obtainMessage();
        view.requestFocusNodeHref(msg);
        String url = msg.getData().getString("url");

        AppLogger.d("===========urlurlurlurlurlurl=>" + url);

        // The popup WebView is built on the application context, not on the activity itself.
        WebView subWebView = new WebView(activity.getApplicationContext());

        ((WebView.WebViewTransport) resultMsg.obj).setWebView(subWebView);
        // The new WebView must be set on the transport before resultMsg is sent, so the WebView
        // loads the popup into it. The listener then gets that same WebView to place in the UI.
        resultMsg.sendToTarget();
        listener.onCreateWindow(subWebView, resultMsg);

        return true;
    }

    @Override
    public void onHideCustomView() {
        // The superclass runs before the listener is told that the custom view is hidden.
        super.onHideCustomView();
        listener.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // A single OK button confirms, and back cancels, so the script's alert always gets a
        // result.
        new AlertDialog.Builder(view.getContext()).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        }).setCancelable(true).create().show();

        // True means this client owns the dialog and must complete the JsResult, which both
        // listeners above do.
        return true;

    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // OK maps to confirm, so confirm() returns true in script; Cancel or back maps to cancel,
        // returning false.
        new AlertDialog.Builder(view.getContext()).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        }).create().show();

        // True means the dialog is handled here, and the script waits for the JsResult that the
        // buttons set.
        return true;

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // view is the WebView reporting progress, which may be a popup, while webView is the one
        // given at construction. Logging both ids tells them apart.
        AppLogger.i("onProgressChanged[" + view.getId() + "][" + webView.getId() + "]:" + String.valueOf(newProgress) + " page=>" + view.getOriginalUrl());

        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        AppLogger.d("onSHowCUstomView =>" + view);
        AppLogger.d("onSHowCUstomView =>" + view);
        AppLogger.d("onSHowCUstomView =>" + view);
        AppLogger.d("onSHowCUstomView =>" + view);
        AppLogger.d("onShowCustomView =>" + callback);
        AppLogger.d("onShowCustomView =>" + callback);
        AppLogger.d("onShowCustomView =>" + callback);
        // Only the listener is notified; unlike onHideCustomView, the superclass handler is not
        // called.
        listener.onShowCustomView(view, callback);
    }
}
