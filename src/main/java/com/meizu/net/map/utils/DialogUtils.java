/*
 * Static helpers that build and show the app's alert dialogs through the c_2.a_2 builder and
 * forward button presses to caller callbacks. Confirm-style dialogs route their two buttons to
 * DialogCallback.onConfirm or onCancel. The GPS dialog reports to a GpsPermissionListener. The
 * LoadingDialog helpers only set text on, show or dismiss a dialog the caller owns. Each call that
 * builds a dialog creates a fresh one, so repeated calls stack separate dialogs.
 */
package com.meizu.net.map.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meizu.common.dialog.LoadingDialog;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.GpsPermissionListener;
import com.meizu.net.map.service.geo.LocateManager;

import flyme.support.v7.app.c_2;

public class DialogUtils {

    /**
     * Receives the outcome of showCallbackDialog: each button reports through one of these
     * methods, and dismissing the dialog any other way calls neither, since no cancel listener is
     * set there.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public static void showConfirmDialog(Context context, int msgId, final DialogCallback callback) {
        showCallbackDialog(context, msgId, R.string.map_dialog_confirm, R.string.map_dialog_cancel, callback);
    }

    /**
     * Same flow as showConfirmDialog, but the confirming listener is paired with the clear_history
     * string instead of the generic confirm label.
     */
    public static void showClearHistoryDialog(Context context, final DialogCallback callback) {
        showCallbackDialog(context, R.string.clear_all_history, R.string.clear_history, R.string.map_dialog_cancel, callback);
    }

    /**
     * The listener given with positiveLabel calls callback.onConfirm and the one given with
     * negativeLabel calls callback.onCancel; a null callback is allowed and turns both listeners
     * into no-ops.
     */
    public static void showCallbackDialog(Context context, int msgId, int positiveLabel, int negativeLabel, final DialogCallback callback) {
        new c_2.a_2(context).a(msgId)
                .c(android.R.attr.alertDialogIcon)
                .a(positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .b(negativeLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }).a().show();
    }

    public static void showMessageDialog(Context context, int msgId) {
        showAlertDialog(context, msgId, R.string.map_dialog_confirm);
    }

    /**
     * Single-button dialog whose only listener dismisses it explicitly; nothing is reported back
     * to the caller.
     */
    public static void showAlertDialog(Context context, int msgId, int positiveButton) {
        new c_2.a_2(context).a(msgId).c(android.R.attr.alertDialogIcon).a(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).a().show();
    }

    public static void showDialogMessage(LoadingDialog dialog, String message, String title) {
        showDialogTitled(dialog, -1, message, title);
    }


    /**
     * Does nothing for a null dialog. A titleId of -1 keeps whatever title the dialog already had,
     * which is how showDialogMessage changes only the message. The dialog is made cancelable and
     * shown only if it is not already showing, so calling this again on a visible dialog just
     * updates its text.
     */
    public static void showDialogTitled(LoadingDialog dialog, int titleId, String message, String title) {
        if (dialog != null) {
            if (titleId != -1) {
                dialog.setTitle(titleId);
            }
            dialog.setMessage(message);
            dialog.setCancelable(true);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Null-tolerant dismiss, so cleanup paths can call it without checking whether the dialog was
     * created or is still on screen.
     */
    public static void dismissDialogIfShowing(LoadingDialog pd) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Confirming opens settings through MapUtils.openSettings; the cancel button has a null
     * listener, so nothing extra runs when it is pressed.
     */
    public static void showWifiSettingDialog(Context context) {
        new c_2.a_2(context).a(R.string.mz_wif_setting_dialog_message).c(android.R.attr.alertDialogIcon)
                .a(R.string.mz_wif_setting_dialog_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapUtils.openSettings(context);
                    }
                }).b(R.string.mc_cancel_button_text, null)
                .a().show();
    }

    /**
     * Returns null without showing anything when LocateManager reports GPS enabled. Otherwise
     * neverAsk picks the layout: false gives a plain dialog, and true adds a checkbox whose state
     * becomes the first argument of onPermissionResult. The second argument is true for the
     * ok/sure button and false for the cancel button. Cancelling by back or an outside touch only
     * dismisses and never reaches the listener.
     */
    public static c_2 showGpsPermissionDialog(final Context context, boolean neverAsk, final GpsPermissionListener listener) {
        boolean isEnabled = LocateManager.isGpsEnabled();
        c_2 dialog = null;
        if (!isEnabled) {
            c_2.a_2 builder = new c_2.a_2(context);
            builder.a(R.string.gps_dialog_title_tip);
            if (!neverAsk) {
                builder.a(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The plain layout has no checkbox, so the first argument is always
                            // false on this path.
                            listener.onPermissionResult(false, true);
                        }
                        dialog.dismiss();
                    }
                });
                builder.b(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPermissionResult(false, false);
                        }
                        dialog.dismiss();
                    }
                });
                builder.a(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                });
                builder.a(false);
                dialog = builder.a();
                // This variant can be closed with back or an outside touch, which goes through the
                // cancel listener above and skips the GPS listener.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            } else {
                // A dialog is built here only to obtain a LayoutInflater for the custom view; this
                // code never shows it.
                LayoutInflater inflater = new c_2.a_2(context).a().getLayoutInflater();
                final View view = inflater.inflate(R.layout.gps_permission_dialog_view, null);

                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.mc_pm_check);
                checkBox.setText(R.string.gps_dialog_never_tip);

                TextView textView = (TextView) view.findViewById(R.id.mc_pm_textView);
                textView.setText(R.string.gps_dialog_title_tip);

                dialog = new c_2.a_2(context).a(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPermissionResult(checkBox.isChecked(), true);
                        }
                        dialog.dismiss();
                    }
                }).b(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPermissionResult(checkBox.isChecked(), false);
                        }
                        dialog.dismiss();
                    }
                }).a(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                }).a();
                // Not cancelable, so the user has to pick a button, and the checkbox state reaches
                // the listener whenever one is set.
                dialog.setCancelable(false);
                dialog.a(view);
                dialog.show();
            }

        }

        return dialog;
    }

    /**
     * Passes the ShowAtBottom alert theme to the builder along with items, listener and colors,
     * and returns the built dialog so the caller can keep a reference.
     */
    public static c_2 showBottomListDialog(Context context, CharSequence[] items, ColorStateList[] colors,
                                         DialogInterface.OnClickListener listener) {
        //创建一个新建的dialog
        return new c_2.a_2(context, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_ShowAtBottom)
                .c(android.R.attr.alertDialogIcon).a(items,
                        listener, true, colors)
                .b();
    }
}
