/*
 * Drives one download by hand from a screen of four buttons and three status texts. onCreate binds
 * the views, creates the downloader and hands it the address and the listener. It then asks
 * whether the file is already finished and shows that state. The listener's callbacks write state,
 * percent and speed into the texts and keep the saved path, which the delete button uses later.
 * The downloader is released in onDestroy.
 */
package com.telderex.micro.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telderex.micro.R;
import com.telderex.micro.launch.GameActivity;
import com.belsaren.tools.ThreadedLoader;
import com.telderex.micro.tools.LogUtil;
import com.telderex.sdk.YiKeDownloader;
import com.telderex.sdk.YiKeManager;

import java.io.File;

public class TestActivity extends Activity implements View.OnClickListener{

    public Button startButton;
    public Button pauseButton;
    public Button gameStartButton;
    public Button deleteButton;
    public TextView stateText;
    public TextView speedText;
    public TextView progressText;
    public YiKeDownloader downloader;
    /**
     * The address the screen downloads from; a setting, so runs and tests can point it elsewhere.
     */
    public static String downloadUrl = "https://files.example/apk/sample.apk";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("TestActivity", "onCreate");
        setContentView(R.layout.activity_test_layout);
        startButton = findViewById(R.id.start);
        pauseButton = findViewById(R.id.pause);
        gameStartButton = findViewById(R.id.game_start);
        deleteButton = findViewById(R.id.delete);
        stateText = findViewById(R.id.state);
        speedText = findViewById(R.id.speed);
        progressText = findViewById(R.id.progress);
        startButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        gameStartButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // init receives downloadListener already assigned, because instance field initializers run
        // during construction, before the system calls onCreate, even though the field is declared
        // further down.
        downloader = YiKeManager.createYiKeDownloader();
        downloader.init(this, downloadUrl, downloadListener, null);

        // The finished check goes through compute, and deliver casts its Object result back to
        // boolean to choose between the finished and unfinished status texts.
        new ThreadedLoader<Object>(){
            @Override
            public Object compute() {
                return downloader.isFinished();
            }

            @Override
            public void deliver(Object result) {
                boolean isFinished = (boolean)result;
                stateText.setText(isFinished ? "已下载完" : "未下载完成");
            }
        }.execute();
        downloader.getRealSpeedKbps();
    }

    /**
     * Each callback only logs and writes to the texts, so it relies on the views that onCreate
     * binds before init is called.
     */
    public YiKeDownloader.Event downloadListener = new YiKeDownloader.Event() {
        @Override
        public void onStart() {
            LogUtil.d("TestActivity", "onStart");
            stateText.setText("下载中..");
        }

        @Override
        public void onProgress(int progress) {
            LogUtil.d("TestActivity", "onProgress.." + progress);
            progressText.setText(progress + "%");
        }

        @Override
        public void onSuccess(String path) {
            LogUtil.d("TestActivity", "onSuccess.." + path);
            // Kept so the delete button can remove the downloaded file; it stays null until a
            // download succeeds in this activity instance.
            filePath = path;
            stateText.setText("下载完成，路径：" + path);
        }

        @Override
        public void onRealSpeed(int speed) {
            LogUtil.d("TestActivity", "onRealSpeed: " + speed);
            speedText.setText(speed + "kbps");
        }

        @Override
        public void onFailed(int failCode, String msg) {
            LogUtil.d("TestActivity", "onFailed.." + "failCode=" + failCode + ", msg=" + msg);
            stateText.setText("下载失败");
        }

        @Override
        public void onPaused() {
            LogUtil.d("TestActivity", "onPaused..");
            stateText.setText("下载已暂停");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("TestActivity", "onDestroy");
        // Called after the super call, once per activity instance, matching the single init in
        // onCreate.
        downloader.release();
    }

    public String filePath;
    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored buttons; a click from any other view
        // does nothing.
        if (view == startButton) {
            // 开始
            downloader.start();
        } else if (view == pauseButton) {
            downloader.pause();
        } else if (view == gameStartButton) {
            Intent intent = new Intent(TestActivity.this, GameActivity.class);
            startActivity(intent);
        } else if (view == deleteButton) {
            // Until onSuccess has run the path is null, and the click does nothing.
            if (filePath != null) {
                new File(filePath).delete();
            }
        }
    }


}
