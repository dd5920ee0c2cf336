/*
 * Holds a Presenter host and a LightPlayView in public fields; setHost only assigns host.
 */
package com.telderex.micro.presenter;

import com.draletro.play.api.LightPlayView;

public class PlayViewBinder implements GameView {
    public Presenter host;
    public LightPlayView playView;

    public void setHost(Presenter host) {
        this.host = host;
    }
}
