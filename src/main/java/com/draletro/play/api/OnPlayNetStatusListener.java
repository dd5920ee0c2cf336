/*
 * Single callback delivering one NetStatusInfo snapshot of network status per call.
 */
package com.draletro.play.api;

import com.draletro.core.api.NetStatusInfo;

public interface OnPlayNetStatusListener {

    void onNetStatus(NetStatusInfo netStatus);
}
