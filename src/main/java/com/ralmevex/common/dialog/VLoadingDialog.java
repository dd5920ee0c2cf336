/*
 * Builds a non-cancelable Dialog holding a spinning image from the dialog_loading layout. The
 * constructor only creates it; callers show and dismiss it through mDialog.
 */
package com.ralmevex.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderex.micro.R;

public class VLoadingDialog {
    public Dialog mDialog;

    public VLoadingDialog(Context context) {
        LinearLayout dialog_layout;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        dialog_layout = view.findViewById(R.id.dialog_view);

        ImageView img = view.findViewById(R.id.img);

        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        // The rotation starts at construction, before the dialog is ever shown.
        Animation rotate_anim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        img.startAnimation(rotate_anim);
        mDialog = new Dialog(context);
        mDialog.setCancelable(false);
        // -1 is MATCH_PARENT, so the layout fills the dialog window both ways.
        mDialog.setContentView(dialog_layout, new LinearLayout.LayoutParams(-1, -1));
    }
}
