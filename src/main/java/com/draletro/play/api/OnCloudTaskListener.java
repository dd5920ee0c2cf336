/*
 * Single callback receiving an int task id and its parameters in a Bundle.
 */
package com.draletro.play.api;

import android.os.Bundle;

public interface OnCloudTaskListener {

    void onTaskReceive(int task, Bundle params);
}
