/*
 * Base for channel parsers: each one keeps the given context and builds a ChannelInfo in
 * parseChannel.
 */
package com.game.module.channel.parser;

import android.content.Context;

import com.game.module.channel.ChannelInfo;

public abstract class BaseChannelParser {
    protected final Context context;

    protected BaseChannelParser(Context context) {
        this.context = context;
    }

    public abstract ChannelInfo parseChannel();
}
