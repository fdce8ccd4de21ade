/*
 * Builds a yes/no AlertDialog from a custom layout that asks the player to confirm spending coins,
 * either to remove a fake letter or to autocomplete an answer letter. getDialog picks the title
 * and message from the dialog type. It wires both buttons to report the choice, with that same
 * type, to the caller's OnDialogButtonSelected, and then dismisses. The caller has to show the
 * returned dialog itself.
 */
package com.rallevex.whatitsay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallevex.whatitsay.R;

/**
 * AutoCompleteAndRemoveFakeDialog
 */

public class AutoCompleteRemoveDialogBuilder {

    /**
     * Type codes for getDialog. Any value other than AUTOCOMPLETE_DIALOG gets the remove text.
     * Both fields are public and not final.
     */
    public static int REMOVE_DIALOG = 0;
    public static int AUTOCOMPLETE_DIALOG = 1;

    private final String REMOVE_DIALOG_TITLE = "Remove";
    private final String REMOVE_DIALOG_MESSAGE = "Remove a fake letter will cost 60 coins.\n" +
                                                 "Do you agree ?";


    private final String AUTOCOMPLETE_DIALOG_TITLE = "Autocomplete";
    private final String AUTOCOMPLETE_DIALOG_MESSAGE = "Autocomplete a answer letter will cost 80 coins.\n" +
                                                        "Do you agree ?";

    private Context mContext;

    /**
     * Receives the type given to getDialog and whether Yes was pressed, so one listener can serve
     * both dialogs.
     */
    public interface OnDialogButtonSelected {
        void onDialogButtonClicked(int dialogType, boolean isYes);
    }

    public AutoCompleteRemoveDialogBuilder(Context context) {
        mContext = context;
    }

    public AlertDialog getDialog(final int dialogType, final OnDialogButtonSelected listner) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog, null);

        TextView tvTitle = (TextView) v.findViewById(R.id.tvAlertTitle);
        TextView tvMessage = (TextView) v.findViewById(R.id.tvAlertMessage);
        Button btYes = (Button) v.findViewById(R.id.btYes);
        Button btNo = (Button) v.findViewById(R.id.btNo);

        btYes.setBackgroundResource(R.drawable.dialog_button_selector);
        btNo.setBackgroundResource(R.drawable.dialog_button_selector);


        if (dialogType == AUTOCOMPLETE_DIALOG) {
            tvTitle.setText(AUTOCOMPLETE_DIALOG_TITLE);
            tvMessage.setText(AUTOCOMPLETE_DIALOG_MESSAGE);
        } else {
            tvTitle.setText(REMOVE_DIALOG_TITLE);
            tvMessage.setText(REMOVE_DIALOG_MESSAGE);
        }

        builder.setView(v);
        // Back or an outside tap closes the dialog without calling the listener, so the caller
        // hears nothing in that case.
        builder.setCancelable(true);

        // The dialog is created before the click listeners are set so that each handler can
        // capture it and dismiss it.
        final AlertDialog dialog = builder.create();

        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss; a null listener throws here on the first
                // click.
                listner.onDialogButtonClicked(dialogType, true);
                dialog.dismiss();
            }
        });


        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onDialogButtonClicked(dialogType, false);
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
