/*
 * Each helper builds an AlertDialog, shows it at once and returns it so the caller can dismiss it
 * or look up its buttons. All but one use the app's dialog theme. The overloads differ in whether
 * they add buttons, a list of items or a custom view.
 */
package com.seldevo.yicheng.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.seldevo.yicheng.R;

/**
 * 提示框工具类
 */
public class DialogUtil {

    /**
     * A null listener still gives a button that just dismisses the dialog. Unlike
     * SsoService.showDialog, no window type is set, so the context has to be one that can host a
     * dialog window, such as an activity.
     */
    public static AlertDialog showDialog(Context context, String title,
                                         String message, String negativeStr, DialogInterface.OnClickListener negativeClickListener,
                                         String positiveStr, DialogInterface.OnClickListener positiveClickListener) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeStr, negativeClickListener)
                .setPositiveButton(positiveStr, positiveClickListener)
                .show();
        return dialog;
    }

    public static AlertDialog showDialog(Context context, String title,
                                         String message, String negativeStr, DialogInterface.OnClickListener negativeClickListener) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeStr, negativeClickListener).show();
        return dialog;
    }


    /**
     * Same two-button dialog, with a caller-chosen theme resource in place of the app's dialog
     * theme.
     */
    public static AlertDialog showDialog(Context context, String title,
                                         String message, String negativeStr, DialogInterface.OnClickListener negativeClickListener,
                                         String positiveStr, DialogInterface.OnClickListener positiveClickListener, int theme) {
        AlertDialog dialog = new AlertDialog.Builder(context, theme)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeStr, negativeClickListener)
                .setPositiveButton(positiveStr, positiveClickListener)
                .show();
        return dialog;
    }

    /**
     * Adds a neutral button beside the negative and positive ones; a null label for any of them
     * leaves that button out.
     */
    public static AlertDialog showDialog(Context context, String title,
                                         String message, String negativeStr, DialogInterface.OnClickListener negativeClickListener,
                                         String neutralStr, DialogInterface.OnClickListener neutralClickListener,
                                         String positiveStr, DialogInterface.OnClickListener positiveClickListener) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeStr, negativeClickListener)
                .setNeutralButton(neutralStr, neutralClickListener)
                .setPositiveButton(positiveStr, positiveClickListener)
                .show();
        return dialog;
    }

    /**
     * The listener receives the index of the tapped entry in items, and tapping an entry dismisses
     * the dialog.
     */
    public static AlertDialog showItemDialog(Context context, String title, CharSequence[] items, DialogInterface.OnClickListener listener) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setTitle(title)
                .setItems(items, listener)
                .show();
        return dialog;
    }

    /**
     * The view supplies all content and no title or buttons are added, so the dialog closes
     * through the view itself, the returned dialog, or Back.
     */
    public static AlertDialog showCustomDialog(Context context, View dialogView) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        builder.setView(dialogView);
        AlertDialog dialog = builder.show();
        return dialog;
    }

}
