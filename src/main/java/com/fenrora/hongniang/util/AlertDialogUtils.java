package com.fenrora.hongniang.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain notice dialogs for the rooms.
 */
public class AlertDialogUtils {

    private static final AlertDialogUtils INSTANCE = new AlertDialogUtils();

    private AlertDialogUtils() {
    }

    public static AlertDialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * A message with one button that only closes the dialog.
     */
    public void show(Context context, String content) {
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void show(Context context, String title, String content, String button, boolean cancelable, DialogInterface.OnClickListener onClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(button, onClickListener)
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * A notice the owner must answer before a timeout the caller runs: confirming calls
     * onClickListener, closing it any other way calls onCancelListener.
     */
    public void showTimeOut(Context context, String content, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton("确定", onClickListener)
                .setOnCancelListener(onCancelListener)
                .show();
    }
}
