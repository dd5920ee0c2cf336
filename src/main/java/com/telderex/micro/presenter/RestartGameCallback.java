/*
 * Receives the outcome of a game restart request through a success hook and a failure hook.
 */
package com.telderex.micro.presenter;

import com.draletro.play.api.OnRestartGameCallBack;

public class RestartGameCallback implements OnRestartGameCallBack {

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed(String msg) {

    }

}
