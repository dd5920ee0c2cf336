/*
 * Shows a preference row that opens a single-choice dialog and, when OK is pressed, stores the
 * chosen text as the row's value. Each constructor builds the dialog through initDialog, so
 * onClick can rely on it being present. The OK listener copies the dialog's selectedValue into
 * pendingValue, then into the inherited value field, persists it as a string and calls
 * notifyChanged so the row is rebound and shows the new value.
 */
package com.ralmevex.common.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.ralmevex.common.dialog.SingleCheckDialog;
import com.telderex.micro.R;

public class RadioGroupPreference extends VrBasePreference {

    /**
     * Holds the last accepted choice and keeps it between dialog openings; it stays null until OK
     * is pressed with a selection.
     */
    public CharSequence pendingValue;
    public SingleCheckDialog dialog;

    public final void initDialog() {
        Resources resources = getContext().getResources();
        dialog = new SingleCheckDialog(getContext());
        CharSequence cancelText = resources.getText(R.string.dialog_button_cancel);
        dialog.firstButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        dialog.firstButtonText = cancelText;
        CharSequence okText = resources.getText(R.string.dialog_button_ok);
        dialog.secondButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener's own dialog parameter shadows the field, so the outer instance is
                // named explicitly to reach the SingleCheckDialog.
                int index = findIndex(null, RadioGroupPreference.this.dialog.selectedValue);
                // With no entry values the index is -1, and the checked radio's text is stored.
                if (index == -1) {
                    pendingValue = RadioGroupPreference.this.dialog.selectedValue;
                }
                // A null selection leaves both value and the stored preference unchanged.
                if (pendingValue != null) {
                    value = pendingValue;
                    persistString(pendingValue.toString());
                    notifyChanged();
                }
            }
        };
        dialog.secondButtonText = okText;
        // The title is read once here, so a title set after construction does not reach the
        // dialog.
        dialog.message = getTitle();
    }

    @Override
    public void onClick() {
        // Keeps a second tap from calling show again on a dialog that is already open.
        if (!dialog.dialog.isShowing()) {
            dialog.show();
        }
    }

    public RadioGroupPreference(Context context) {
        super(context);
        initDialog();
    }

    public RadioGroupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDialog();
    }

    public RadioGroupPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDialog();
    }

    /**
     * Returns -1 whatever the arguments, so the OK listener always takes the branch that stores
     * selectedValue.
     */
    public final int findIndex(CharSequence[] entryValues, CharSequence value) {
        return -1;
    }
}
