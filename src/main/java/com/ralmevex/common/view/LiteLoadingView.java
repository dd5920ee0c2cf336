/*
 * Builds a loading indicator by inflating the dialog_loading layout into this frame, starting a
 * rotation animation on its image and keeping its tip text view so callers can change the message.
 * Each constructor runs initView, so setBodyText can be called as soon as the view exists.
 */
package com.ralmevex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderex.micro.R;

public class LiteLoadingView extends FrameLayout {

    public TextView bodyTextView;

    public LiteLoadingView(Context context) {
        super(context);
        initView();
    }

    public LiteLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiteLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // Inflated without a root, so the layout's own root parameters are dropped, and
        // wrap-content parameters are supplied when it is added below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        LinearLayout parent = view.findViewById(R.id.dialog_view);
        ImageView imageView = view.findViewById(R.id.img);
        TextView bodyTextView = view.findViewById(R.id.tipTextView);
        // The rotation begins at construction rather than when the view is first shown.
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate));
        this.bodyTextView = bodyTextView;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    public void setBodyText(CharSequence body) {
        bodyTextView.setText(body);
    }
}
