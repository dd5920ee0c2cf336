package com.ralmevex.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telderex.micro.R;
import com.telderex.micro.base.GConfig;

/**
 * Shared frame for the app's custom dialogs. The constructor builds a borderless, full-screen,
 * non-cancelable Dialog from dialog_base_layout, has the subclass inflate its content into the
 * contentView container, and wires the buttons to onClick. Callers set texts and listeners, then
 * call show(), which binds the content and chooses which buttons appear. A click runs the matching
 * listener and closes the dialog, and each dismissal is forwarded to dismissListener.
 */
public abstract class VrBaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public Context context;
    public Dialog dialog;
    public CharSequence firstButtonText;
    public CharSequence secondButtonText;
    public CharSequence singleButtonText;
    public DialogInterface.OnClickListener firstButtonListener;
    public DialogInterface.OnClickListener secondButtonListener;
    public DialogInterface.OnClickListener neutralButtonListener;
    public View decorView;
    public View contentView;
    public TextView firstButton;
    public TextView secondButton;
    public TextView singleButton;
    public TextView middleButton;
    public View buttonDivider;
    public View middleDivider;
    public DialogInterface.OnDismissListener dismissListener;

    public VrBaseDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // requestFeature must come before setContentView, because Android rejects window feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        window.setDimAmount(0f);
        // Neither an outside touch nor the back key closes the dialog, so it stays up until code
        // dismisses it, as onClick does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_base_layout);
        // Registering this object sends each dismissal, whatever its cause, through onDismiss to
        // dismissListener.
        dialog.setOnDismissListener(this);
        applyFullScreenFlags(dialog);

        decorView = window.getDecorView();
        ViewGroup contentViewParent = decorView.findViewById(R.id.contentView);
        // Because inflateContent is called from this constructor, a subclass override runs before
        // its own fields are initialized and may rely only on base state such as context.
        contentView = inflateContent(contentViewParent);

        firstButton = decorView.findViewById(R.id.first);
        secondButton = decorView.findViewById(R.id.second);
        // The cast requires ic_common_btn_normal to be a shape drawable. It is tinted with the
        // theme color, and the same object is set on both the second and the middle button.
        GradientDrawable drawable =(GradientDrawable) getContext().getResources().getDrawable(R.drawable.ic_common_btn_normal);
        drawable.setColor(GConfig.getThemeColor(getContext()));
        secondButton.setBackground(drawable);
        // singleButton is the same view as secondButton, so single-button mode reuses the second
        // slot.
        singleButton = secondButton;
        buttonDivider = decorView.findViewById(R.id.button_divider);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);

        middleButton = decorView.findViewById(R.id.middle);
        middleButton.setBackground(drawable);
        middleDivider = decorView.findViewById(R.id.middle_divider);
        middleButton.setOnClickListener(this);
    }

    public abstract View inflateContent(ViewGroup parent);

    public final void applyFullScreenFlags(Dialog dialog) {
        dialog.getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        Window window = dialog.getWindow();
        // Cutout mode exists from API 28, and the edited attributes take effect only once they are
        // passed to setAttributes.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            //设置页面全屏显示
            window.setAttributes(attr);
        }
    }

    /**
     * Does nothing unless the dialog is showing, so a second call changes nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public abstract void bindContent(View contentView);

    /**
     * Text and listener apply at the next show().
     */
    public void setFirstButton(CharSequence buttonText, DialogInterface.OnClickListener listener) {
        this.firstButtonListener = listener;
        this.firstButtonText = buttonText;
    }

    public Context getContext() {
        return context;
    }

    public void setSecondButton(CharSequence buttonText, DialogInterface.OnClickListener listener) {
        this.secondButtonListener = listener;
        this.secondButtonText = buttonText;
    }

    /**
     * context must be an Activity or the cast throws. If the Activity is finishing or destroyed,
     * show() returns without showing anything.
     */
    public void show() {
        if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
            return;
        }
        bindContent(contentView);
        // singleButtonText takes priority: with single "OK", first "Cancel" and second "Confirm",
        // only the second slot shows, reading "OK". Without it, both texts must be non-empty for
        // the pair to appear; otherwise visibility stays as the layout sets it.
        if (!TextUtils.isEmpty(singleButtonText)) {
            singleButton.setVisibility(View.VISIBLE);
            singleButton.setText(singleButtonText);
        } else if (!TextUtils.isEmpty(secondButtonText) && !TextUtils.isEmpty(firstButtonText)) {
            firstButton.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.GONE);
            secondButton.setVisibility(View.VISIBLE);
            firstButton.setText(firstButtonText);
            secondButton.setText(secondButtonText);
        }
        String middleStr = null;
        if (!TextUtils.isEmpty(middleStr)) {
            middleButton.setVisibility(View.VISIBLE);
            middleDivider.setVisibility(View.GONE);
            middleButton.setText(middleStr);
        }
        if (secondButton != null) {
            secondButton.requestFocus();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.first) {
            if (firstButtonListener != null) {
                firstButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (id == R.id.second) {
            if (neutralButtonListener != null) {
                neutralButtonListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
            }
            if (secondButtonListener != null) {
                secondButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (id != R.id.middle) {
            return;
        }
        dismiss();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
