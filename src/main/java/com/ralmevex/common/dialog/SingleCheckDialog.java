/*
 * A VrBaseDialog whose content is a message plus a four-option radio group. The base class
 * inflates the layout and, on show, calls bindContent, which sets the message text and hooks the
 * group listener. Each check change stores the checked button's text in selectedValue for callers
 * to read.
 */
package com.ralmevex.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telderex.micro.R;

public class SingleCheckDialog extends VrBaseDialog {

    public CharSequence message;
    public CharSequence subtitle;
    /**
     * Stays null until the user checks one of the four radios.
     */
    public CharSequence selectedValue;

    /**
     * A field initializer like this one runs only after the VrBaseDialog constructor returns. That
     * works here because the listener is first used in bindContent during show().
     */
    public RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Ids other than these four, such as the -1 a cleared group reports, leave
            // selectedValue unchanged.
            int[] subtitle_id = new int[]{R.id.first_radio, R.id.second_radio, R.id.third_radio, R.id.forth_radio};
            for (int i = 0; i < 4; i++) {
                if (subtitle_id[i] == checkedId) {
                    // The checked radio's text is the chosen value.
                    selectedValue = ((RadioButton) group.findViewById(checkedId)).getText();
                }
            }

        }
    };

    public SingleCheckDialog(Context context) {
        super(context);
    }

    @Override
    public View inflateContent(ViewGroup parent) {
        // With attachToRoot true the call returns parent itself, not the layout's root, and id
        // lookups still work because the layout now sits inside parent. This runs from the base
        // constructor, before this class's field initializers.
        return LayoutInflater.from(context).inflate(R.layout.dialog_singlecheck_content, parent, true);
    }

    @Override
    public void bindContent(View contentView) {
        TextView textView = contentView.findViewById(R.id.message);
        // Set message before show(), because it is read each time show() runs bindContent.
        textView.setText(message);

        RadioButton first_radio = contentView.findViewById(R.id.first_radio);
        RadioButton second_radio = contentView.findViewById(R.id.second_radio);
        RadioButton third_radio = contentView.findViewById(R.id.third_radio);
        RadioButton forth_radio = contentView.findViewById(R.id.forth_radio);

        // This local is the RadioGroup view, not the subtitle field it shares a name with.
        RadioGroup subtitle = contentView.findViewById(R.id.single_check_group);
        subtitle.setOnCheckedChangeListener(checkedChangeListener);

    }


}
