/*
 * Holds, in final fields, a presenter, an action string and an extras Bundle so they travel
 * together as one request.
 */
package com.telderex.micro.presenter;

import android.os.Bundle;

public class ActionRequest {

    public final GamePresenter presenter;

    public final String action;

    public final Bundle extras;

    public ActionRequest(GamePresenter presenter, String action, Bundle extras) {
        this.presenter = presenter;
        this.action = action;
        this.extras = extras;
    }

}
