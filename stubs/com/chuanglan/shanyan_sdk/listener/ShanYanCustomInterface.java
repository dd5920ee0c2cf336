/*
 * Builder.addCustomView drops it, so it is never called here.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/** Stand-in for the ShanYan one-key login SDK's custom-view click callback. */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
