/*
 * Once an InterceptView's animation ends, removes every listener from its animator and nulls the
 * view's animator field, so the view no longer holds it.
 */
package com.telderex.micro.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telderex.micro.window.InterceptView;

/**
 * Listen on animation finish and release animator resources.
 */
public class HideAnimatorListener extends AnimatorListenerAdapter {
    public final InterceptView view;

    public HideAnimatorListener(InterceptView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animator.removeAllUpdateListeners();
        view.animator.removeAllListeners();
        view.animator = null;
    }
}
