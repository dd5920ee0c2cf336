package com.lanrato.h5gamessdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.game.module.channel.UserInformation;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;

import java.util.UUID;

/**
 * Stand-in for the H5 SDK's account sign-in page and its account server. An account with a
 * password (or the saved account on quick login) signs in and gets a new ticket (app_pst); an
 * empty account or password is refused with code -10002. The answer goes to the login callback
 * (slot 2).
 */
public class SDKLoginActivity extends Activity {
    public static final int CODE_REFUSED = -10002;
    private EditText account;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        account = new EditText(this);
        account.setHint("account");
        account.setText(getIntent().getStringExtra("userName"));
        password = new EditText(this);
        password.setHint("password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean quick = getIntent().getBooleanExtra("hasLogin", false);
                signIn(account.getText().toString(), quick ? "saved" : password.getText().toString());
            }
        });
        root.addView(account);
        root.addView(password);
        root.addView(login);
        setContentView(root);
    }

    private void signIn(String name, String pwd) {
        BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(2);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            if (callback != null) callback.onFailure(CODE_REFUSED, "account or password is empty");
            return;
        }
        String ticket = UUID.randomUUID().toString();
        ApplicationPrefUtils.setString(this, "app_pst", ticket);
        ApplicationPrefUtils.setString(this, "login_account", name);
        ApplicationPrefUtils.setString(this, "SHOW_ACCOUNT", name);
        UserInformation.getInstance().setLogin(true);
        UserInformation.getInstance().getmUser().setUid(name);
        UserInformation.getInstance().getmUser().setLogin_account(name);
        Bundle data = new Bundle();
        data.putString("code", "1");
        data.putString("msg", "ok");
        data.putString("app_pst", ticket);
        data.putString("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        finish();
        if (callback != null) callback.onSuccess(1, data);
    }
}
