/*
 * The plainest VrBaseDialog: its content is one text view showing message, and the base class
 * handles all the buttons.
 */
package com.ralmevex.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telderex.micro.R;

public class VrAlertDialog extends VrBaseDialog {
    public CharSequence message;

    public VrAlertDialog(Context context) {
        super(context);
    }

    @Override
    public View inflateContent(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_alert_content, parent, true);
    }

    @Override
    public void bindContent(View contentView) {
        // Runs on every show(), so a changed message appears on the next show.
        TextView textView = contentView.findViewById(R.id.message);
        textView.setText(message);
    }

}
