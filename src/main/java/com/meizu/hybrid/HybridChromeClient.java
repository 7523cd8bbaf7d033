/*
 * Answers a WebView page's console output and its alert, confirm and prompt dialogs. Console
 * messages go to the app log. Each dialog is built from the view's own context and reports the
 * user's choice back through the JsResult, which the page's script waits on. Each dialog's key
 * listener consumes every key, so Back cannot dismiss it and the user has to press a button.
 */
package com.meizu.hybrid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.meizu.hybrid.util.Logger;

public class HybridChromeClient extends WebChromeClient {

    /**
     * The manager is not kept, and the client holds no state.
     */
    public HybridChromeClient(HybridManager hybrid) {
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        int lineNumber = consoleMessage.lineNumber();
        String sourceId = consoleMessage.sourceId();
        Logger.info("[WebView]CONSOLE",
                String.format("[%s] sourceID: %s lineNumber: %d message: %s",
                        consoleMessage.message(), sourceId, lineNumber, message));
        // Returns whatever the base class returns, leaving the WebView's own console handling
        // unchanged.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
            final JsResult result) {
        Context context = view.getContext();
        // With no context no dialog can be built, so false hands the alert back to the WebView's
        // default handling.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            result.confirm();
                        }
                    });
            AlertDialog.OnKeyListener aok=new AlertDialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event="
                            + event);
                    return true;
                }
            };
            builder.setOnKeyListener(aok);
            // Not cancelable and deaf to keys, so once the dialog is shown, OK is the only way out
            // and confirm is reached.
            builder.setCancelable(false);
            builder.show();
        } else {
            return false;
        }
        // true tells the WebView that this client answers the result itself.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, final JsPromptResult result) {
        Context context = view.getContext();
        if (context == null) {
            return false;
        }
        final EditText input = new EditText(context);
        // The default value fills the field, so OK without typing returns it unchanged.
        input.setText(defaultValue);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field's current text becomes the value the script's prompt call returns.
                result.confirm(input.getText().toString());
            }
        });
        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        // Back is consumed by the key listener, so this covers a cancel from any other route and
        // the waiting script still gets an answer.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        AlertDialog.OnKeyListener aok=new AlertDialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.v("onJsPrompt", "keyCode==" + keyCode + "event="
                        + event);
                return true;
            }
        };
        builder.setOnKeyListener(aok);
        builder.show();

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
            final JsResult result) {
        Context context = view.getContext();
        if (context == null) {
            return false;
        }
        // Same shape as the prompt without a field: OK confirms, while Cancel or any cancel of the
        // dialog cancels, which the page sees as confirm returning false.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        AlertDialog.OnKeyListener aok=new AlertDialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.v("onJsConfirm", "keyCode==" + keyCode + "event="
                        + event);
                return true;
            }
        };
        builder.setOnKeyListener(aok);
        builder.show();

        return true;
    }
}
