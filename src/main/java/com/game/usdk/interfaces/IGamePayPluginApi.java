/*
 * Contract for a pay plugin: taking an order with a result listener, managing subscriptions, and
 * reporting whether it has a method with a given name.
 */
package com.game.usdk.interfaces;

import android.content.Context;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;

public interface IGamePayPluginApi {
    void pay(Context context, GameUOrder order, GameUPayListener listener);

    void manageAllSubscriptions(Context context);

    boolean isSupportMethod(String method);
}
