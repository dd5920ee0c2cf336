/*
 * Debug launch screen that restores the last area, vmid and config path and the two switch states
 * from PrefsHelper. It lets the user pick a local config file through the system document picker.
 * On Run it saves the inputs, sets MicroManager's debug flag from the log switch, starts the cloud
 * game and closes itself. onCreate and the Run branch must use the same "debug_*" keys.
 */
package com.telderex.micro.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telderex.micro.R;
import com.telderex.micro.core.MicroManager;
import com.telderex.micro.prefs.PrefsHelper;
import com.draletro.ui.media.MediaUtils;

public class DebugActivity extends Activity implements View.OnClickListener {

    public EditText areaInput;
    public EditText vmidInput;
    public EditText configInput;
    public TextView localConfigButton;

    public LinearLayout gameInfoLayout;
    public Switch gameInfoSwitch;

    public LinearLayout logLayout;
    public Switch logSwitch;

    public TextView runButton;

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the row toggles its switch, so the row's listener drives the change.
        if (v.getId() == R.id.ll_debug_game_info) {
            gameInfoSwitch.setChecked(!gameInfoSwitch.isChecked());
        } else if (v.getId() == R.id.bt_local_config) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 101);
        } else if (v.getId() == R.id.ll_debug_log) {
            logSwitch.setChecked(!logSwitch.isChecked());
        } else if (v.getId() == R.id.bt_run) {

            // 缓存最近一次输入
            PrefsHelper.putString("debug_area", areaInput.getText().toString().trim());
            PrefsHelper.putString("debug_vmid", vmidInput.getText().toString().trim());
            PrefsHelper.putString("debug_config", configInput.getText().toString().trim());
            PrefsHelper.putBoolean("debug_game_info", gameInfoSwitch.isChecked());
            PrefsHelper.putBoolean("debug_log", logSwitch.isChecked());

            // The log switch is both saved as debug_log and applied to MicroManager before the
            // game starts.
            MicroManager.setDebugEnable(logSwitch.isChecked());
            MicroManager.startCloudGame(this);
            // Closing after starting the game removes this screen from the back stack.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When another activity sits below this one in the task, the screen closes at once without
        // inflating the layout, so the form appears only as the task's first activity.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_debug);

        areaInput = findViewById(R.id.et_area);
        vmidInput = findViewById(R.id.et_vmid);
        configInput = findViewById(R.id.et_local_config);
        localConfigButton = findViewById(R.id.bt_local_config);

        gameInfoLayout = findViewById(R.id.ll_debug_game_info);
        gameInfoSwitch = findViewById(R.id.sw_debug_game_info);

        logLayout = findViewById(R.id.ll_debug_log);
        logSwitch = findViewById(R.id.sw_debug_log);

        runButton = findViewById(R.id.bt_run);

        // 复原最近一次输入
        areaInput.setText(PrefsHelper.getString("debug_area"));
        vmidInput.setText(PrefsHelper.getString("debug_vmid"));
        configInput.setText(PrefsHelper.getString("debug_config"));
        gameInfoSwitch.setChecked(PrefsHelper.getBoolean("debug_game_info"));
        logSwitch.setChecked(PrefsHelper.getBoolean("debug_log"));

        // Clicks on the two rows, the picker button and Run all go to onClick.
        gameInfoLayout.setOnClickListener(this);
        localConfigButton.setOnClickListener(this);
        logLayout.setOnClickListener(this);
        runButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Ignores cancelled picks and other request codes. On success, MediaUtils turns the picked
        // Uri into a path and the config field shows it, and Run later saves that path.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && intent != null) {
            String path = MediaUtils.getFilePath(this, intent.getData());
            configInput.setText(path);
        }
    }
}
