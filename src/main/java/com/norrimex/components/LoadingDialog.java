/*
 * Wraps a modal progress AlertDialog built once from a custom layout whose message view shows a
 * fixed "Loading..." text. The constructor inflates and configures everything; show and dismiss
 * then toggle that same dialog and may be called repeatedly.
 */
package com.norrimex.components;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrimex.gupsedu.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LoadingDialog {
    private AlertDialog dialog;
    private AlertDialog.Builder builder;

    /**
     * The public constructor always uses the default message, because the constructor taking a
     * message is private.
     */
    public LoadingDialog(@NotNull Context context) {
        this(context, "Loading...");
    }

    private LoadingDialog(@NotNull Context context, @NotNull String message) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.builder = new AlertDialog.Builder(context);
        // Inflating with a null parent means the layout parameters of the layout's root are not
        // applied.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, (ViewGroup)null);
        View messageView = dialogView.findViewById(R.id.textViewMessage);
        Intrinsics.checkExpressionValueIsNotNull(messageView, "dialogView.findViewById(R.id.textViewMessage)");
        ((TextView)messageView).setText((CharSequence)message);
        AlertDialog.Builder currentBuilder = this.builder;
        if (currentBuilder == null) {
            Intrinsics.throwNpe();
        }

        currentBuilder.setView(dialogView);
        currentBuilder = this.builder;
        if (currentBuilder == null) {
            Intrinsics.throwNpe();
        }

        // Not cancelable, so back presses and outside taps do not close it; callers must call
        // dismiss.
        currentBuilder.setCancelable(false);
        currentBuilder = this.builder;
        if (currentBuilder == null) {
            Intrinsics.throwNpe();
        }

        this.dialog = currentBuilder.create();
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}
