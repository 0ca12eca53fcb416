/*
 * Stand-in for ir.yooneskh.yutil.dialog.YDialoger of the yutil helper library: ready-made
 * MaterialDialogs.
 */
package ir.yooneskh.yutil.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Each method shows its dialog and returns it. The dialogs cannot be cancelled with Back: a button
 * closes the dialog and then runs its Runnable; a null Runnable only closes it.
 */
public class YDialoger {

    /** One button, "تایید". */
    public static MaterialDialog ok(Context context, String title, String content, Runnable onOk) {
        return builder(context, title, content, "تایید", onOk).show();
    }

    /** Two buttons with the given texts. */
    public static MaterialDialog twoChoice(Context context, String title, String content,
                                           String positiveText, Runnable onPositive,
                                           String negativeText, Runnable onNegative) {
        return builder(context, title, content, positiveText, onPositive)
                .negativeText(negativeText)
                .onNegative(run(onNegative))
                .show();
    }

    /** Buttons "بله" and "خیر". */
    public static MaterialDialog yesNo(Context context, String title, String content, Runnable onYes, Runnable onNo) {
        return twoChoice(context, title, content, "بله", onYes, "خیر", onNo);
    }

    private static MaterialDialog.Builder builder(Context context, String title, String content,
                                                  String positiveText, Runnable onPositive) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .cancelable(false)
                .positiveText(positiveText)
                .onPositive(run(onPositive));
    }

    private static MaterialDialog.SingleButtonCallback run(final Runnable action) {
        return new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (action != null) {
                    action.run();
                }
            }
        };
    }
}
