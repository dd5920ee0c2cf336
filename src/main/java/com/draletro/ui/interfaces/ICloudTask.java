/*
 * A cloud task's lifecycle: with binds the host Activity, onWork starts the work with its
 * arguments, and the two result methods let the host offer forwarded results.
 */
package com.draletro.ui.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One cloud task; the result methods return true when the task handled the result.
 */
public interface ICloudTask {
    void with(Activity activity);

    void onWork(Bundle args);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
