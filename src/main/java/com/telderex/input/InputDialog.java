/*
 * A dialog pinned to the bottom of the screen that passes soft-keyboard typing on to a game
 * through GamePadInput. The edit field keeps an invisible U+FEFF placeholder at its start.
 * Deleting that placeholder leaves the field empty, which the text watcher turns into a backspace
 * key event before it puts the placeholder back. The confirm button and the IME done/send action
 * both call submit, which packs the typed text into a control packet, sends it and dismisses the
 * dialog, and then sendEnterKey sends an Enter key event. The backspace and Enter key codes depend
 * on the game type reported by the gamepad bridge service.
 */
package com.telderex.input;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draletro.core.api.APIFactory;
import com.draletro.play.gamepadcontroller.GamePadInput;
import com.telderex.micro.R;
import com.telderex.micro.presenter.KeyPressTask;
import com.belsaren.tools.AppExecutors2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用于当游戏中唤起输入法的弹窗(从游戏虚拟键盘获得)
 */
public class InputDialog extends Dialog {
    public Context context;
    public final EditText inputView;
    /**
     * Text length seen by the previous afterTextChanged call; a drop to zero means the placeholder
     * was deleted.
     */
    public int lastLength=0;
    public GamePadInput gamePad;

    public InputDialog(Context context) {
        super(context, R.style.LPKeyboardStyle);
        this.context = context;
        gamePad = new GamePadInput();

        Window window = getWindow();

        //获取布局文件
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_input_layout, null);
        //获取输入框
        inputView = rootView.findViewById(R.id.et_input);

        //写入占位字符以便检测删除键
        inputView.setFocusable(true);
        inputView.setText("\ufeff");
        // setText runs before the watcher is added, so the placeholder's length of 1 is recorded
        // by hand.
        lastLength++;

        // The 128-character limit counts the placeholder, which leaves 127 characters for typed
        // text.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        inputView.setFocusableInTouchMode(true);
        inputView.setSingleLine();
        inputView.requestFocus();
        //设置确定按钮点击事件
        Button button = rootView.findViewById(R.id.btn_input_ensure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit runs first so the text packet goes out before the Enter key event.
                submit();
                sendEnterKey(InputDialog.this);
            }
        });

        //设置输入文本改变监听
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String str = s.toString();

                int length = str.length();

                // A length above 1 means typed text follows the placeholder; at density 2.0, for
                // example, the padding is 16 px on each side.
                if (length > 1) {
                    //还原间隔
                    Resources resources = context.getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    float density = dm.density;
                    int padding = (int) (8 * density);
                    inputView.setPadding(padding, 0, padding, 0);
                } else {
                    //设置间隔
                    inputView.setPadding(0, 0, 0, 0);
                }

                //执行backSpace逻辑
                if (length < lastLength && length == 0) {

                    // Reached only when the field went empty, since typed text always sits after
                    // the placeholder.
                    byte keyCode = 67;
                    int gameType = APIFactory.getIGamePadBridgeService().getGameType();
                    if (gameType == 1) {
                        keyCode = 8;
                    }


                    if (gamePad != null) {
                        gamePad.sendKeyboardInput((short) keyCode, (byte) 3, (byte) 0);

                        // A KeyPressTask for the same key code is posted to the main thread
                        // handler 50 ms later.
                        AppExecutors2.mainThread().mainHandler.postDelayed(new KeyPressTask(InputDialog.this,keyCode),50);
                    }

                }

                // This is updated before the placeholder is restored below, so the nested
                // afterTextChanged run caused by setText sees lastLength 0 and length 1 and sends
                // no second backspace.
                lastLength = length;

                //重头开始重置光标
                if (!str.startsWith("\ufeff")) {
                    // Removes any stray placeholders and puts exactly one back at the front;
                    // setText re-enters this watcher.
                    str = "\ufeff" + str.replace("\ufeff", "");
                    inputView.setText(str);
                }

                if (str.equals("\ufeff")) {
                    // When only the placeholder is left, the cursor goes after it so the next
                    // delete removes it.
                    inputView.setSelection(inputView.getText().length());
                }

            }
        });

        //设置软键盘事件
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action; any other action falls through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    submit();
                    //发送回车事件给游戏端
                    sendEnterKey(InputDialog.this);
                    return true;
                }

                return false;
            }
        });


        //设置弹窗显示在底部
        window.setGravity(Gravity.BOTTOM);
        //设置显示位置和样式
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width comes from the display size in pixels, and the height is a fixed 200 pixels
        // rather than dp.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        //设置弹窗底部高度
        params.height = 200;
        //设置弹窗生效
        setContentView(rootView, params);


    }

    /**
     * 小游戏虚拟键盘确定（对应android本地键盘发送）
     */
    public static void sendEnterKey(InputDialog dialog) {

        //模拟回车键事件
        byte keyCode = 66;
        // The Enter code is swapped for game type 1, the same way the backspace code is.
        if (APIFactory.getIGamePadBridgeService().getGameType() == 1) {
            keyCode = 13;
        }
        dialog.gamePad.sendKeyboardInput((short) keyCode, (byte) 3, (byte) 0);

        AppExecutors2.mainThread().mainHandler.postDelayed(new KeyPressTask(dialog, keyCode),50);
    }

    /**
     * Sends nothing when only the placeholder was present, but the dialog is dismissed in both
     * cases.
     */
    public void submit() {

        String text = inputView.getText().toString();


        //去除多余字段
        text = text.replace("\ufeff", "");

        if (!TextUtils.isEmpty(text)) {


            //消息的第一个字段(4字节) SubType
            byte[] body = text.getBytes();
            ByteBuffer buffer = ByteBuffer.allocate(4 + body.length);
            buffer.order(ByteOrder.BIG_ENDIAN);
            buffer.putInt(50);
            buffer.put(body);


            // The header is little-endian: a short 518, a short holding the payload length plus 4,
            // and an int holding the payload length, followed by the big-endian payload. For "hi"
            // the payload is 6 bytes, so the packet is 14 bytes with header values 518, 10 and 6.
            ByteBuffer packet = ByteBuffer.allocate(8 + buffer.capacity());
            packet.order(ByteOrder.LITTLE_ENDIAN);
            //固定值
            packet.putShort((short) 518);
            packet.putShort((short) (4 + buffer.capacity()));
            packet.putInt(buffer.capacity());
            packet.put(buffer.array());

            byte[] data = packet.array();
            if (gamePad != null) {
                gamePad.sendControlPacket(data);
            }
        }
        dismiss();
    }

}
