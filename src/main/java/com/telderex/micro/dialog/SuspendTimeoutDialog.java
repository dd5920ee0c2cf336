/*
 * Asks how long a suspended session may last, with OK and cancel buttons setting a confirmed flag
 * that the dismiss listener reads. On confirm, it maps the chosen index to seconds and passes that
 * to the SDK session timeout through the floating panel's game fragment. It also shows a toast,
 * saves the value as a property and marks suspend as started. On cancel, it turns the panel's
 * suspend switch back off unless suspend had already started. listener must be a
 * FloatSettingPanel.SuspendListener, since both dismiss branches cast it.
 */
package com.telderex.micro.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralmevex.common.dialog.VrBaseDialog;
import com.telderex.micro.R;
import com.telderex.micro.game.GamePresenter;
import com.telderex.micro.launch.FloatSettingPanel;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.launch.GameFragment;
import com.telderex.micro.tools.LogUtil;
import com.telderex.micro.view.ChooseView;
import com.telderex.sdk.YikeProperties;

import java.util.Arrays;

public class SuspendTimeoutDialog extends VrBaseDialog implements ChooseView.ChooseItemSelectListener {

    public TimeoutListener listener;
    /**
     * Starts false; only the two buttons change it.
     */
    public boolean confirmed;
    public int selectedIndex;

    public SuspendTimeoutDialog(Context context) {
        super(context);

        setFirstButton(getContext().getString(R.string.dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed = false;
                    }
                });
        setSecondButton(getContext().getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmed = true;
            }
        });
        setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (confirmed) {
                    // Indexes 0 to 3 map to 30 minutes, 1, 3 and 6 hours, and any other index
                    // keeps the one-hour default. Example: index 2 gives 3*60*60 = 10800 seconds.
                    int seconds = 60 * 60;
                    switch (selectedIndex) {
                        case 0:
                            seconds = 30 * 60;
                            break;
                        case 1:
                            seconds = 60 * 60;
                            break;
                        case 2:
                            seconds = 3 * 60 * 60;
                            break;
                        case 3:
                            seconds = 6 * 60 * 60;
                            break;
                    }
                    FloatSettingPanel.SuspendListener suspendListener = (FloatSettingPanel.SuspendListener) listener;
                    FloatSettingPanel.FloatListener2 floatListener = suspendListener.panel.floatListener;
                    if (floatListener != null) {
                        GameFragment fragment = ((GameActivity.FloatListenerImpl) floatListener).activity.gameFragment;
                        LogUtil.d("GameFragment", "FloatListener.onSuspendTimeoutSelected: " + seconds);
                        GamePresenter presenter = (GamePresenter) fragment.presenter;
                        // A destroyed presenter skips the SDK call, but the toast and saved
                        // property still follow.
                        if (!presenter.destroyed) {
                            presenter.sdk.setSessionTimeout(seconds, seconds, seconds);
                        }
                        // Integer division picks the unit. 1800 seconds gives 30 minutes and 0
                        // hours, so the toast uses the minute count and its suffix; 10800 gives 3
                        // hours and the hour suffix.
                        int minutes = seconds / 60;
                        int hours = minutes / 60;
                        String prefix = fragment.getString(R.string.suspend_start_toast_text);
                        Toast.makeText(fragment.getActivity(),
                                hours < 1 ? prefix + minutes + "\u5206\u949f" : prefix + hours + "\u5c0f\u65f6", Toast.LENGTH_LONG).show();
                        YikeProperties.set("suspendTimeout", seconds);
                    }
                    // Marked as started even when no float listener exists, and the property is
                    // stored as the text "true".
                    FloatSettingPanel.setSuspendStarted(suspendListener.panel, true);
                    YikeProperties.set("suspend_start", String.valueOf(true));
                } else {
                    FloatSettingPanel panel = ((FloatSettingPanel.SuspendListener) listener).panel;
                    // Skipping this when suspend is already running keeps that switch shown as on.
                    if (!panel.suspendStarted) {
                        panel.suspendSwitch.setChecked(false);
                    }
                }
            }
        });
    }

    @Override
    public View inflateContent(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_suspend_timeout, parent, true);
    }

    @Override
    public void bindContent(View view) {
        String[] values = context.getResources().getStringArray(R.array.suspend_time_values);
        ChooseView chooseView = (ChooseView) view.findViewById(R.id.suspend_timeout);
        chooseView.setItems(Arrays.asList(values));
        chooseView.setOnItemSelectListener(this);
        // Index 1 (one hour) is preselected, matching the fallback in the dismiss listener; later
        // picks arrive through onItemSelected.
        selectedIndex = 1;
        chooseView.setSelectIndex(selectedIndex);
        // onClick passes every click to the base class first, then shows the help toast only for
        // this image.
        view.findViewById(R.id.help_image).setOnClickListener(this);
    }

    @Override
    public void onItemSelected(View view, int index) {
        selectedIndex = index;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.help_image) {
            String text = context.getResources().getString(R.string.suspend_help_toast_text);
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Has no methods; the object held in listener is used only by casting it to
     * FloatSettingPanel.SuspendListener.
     */
    public interface TimeoutListener {}

}
