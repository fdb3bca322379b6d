/*
 * Full-screen prompt telling the user that their account was signed in on another phone. The
 * confirm button calls the application's reLogin, and the listed keys are swallowed so the prompt
 * cannot be dismissed any other way.
 */
package com.belrimex.tianzheng.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.BaseApplication;
import com.belrimex.tianzheng.R;

public class DialogActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.confirm)
    TextView confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_acticity);
        ButterKnife.bind(this);
        title.setText("您的账号在另一台手机登录！");
    }

    @OnClick({R.id.confirm, R.id.ll_dialog})
    public void onViewClicked(View view) {
        // Only confirm has an action; a click on ll_dialog reaches here and falls through.
        switch (view.getId()) {
            case R.id.confirm:
                BaseApplication.getInstance().reLogin(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //do nothing
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_SYM:
                // Returning true marks the key as handled, so back, volume and the other listed
                // keys do nothing while this is shown.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
