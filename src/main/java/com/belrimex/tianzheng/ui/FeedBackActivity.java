/*
 * Lets a signed-in user send free-text feedback with the UpFeedback request. Tapping the button
 * checks that the trimmed text is non-empty and that a token is stored, and otherwise shows a
 * Snackbar, with a link to LoginActivity when the token is missing. feedBack then sends the text
 * with the user's ids, and its callback shows a confirmation and closes the screen.
 */
package com.belrimex.tianzheng.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.DataResult;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.task.CommonTasks;
import com.belrimex.tianzheng.ui.personal.LoginActivity;
import com.belrimex.util.LocalData;
import com.belrimex.util.SnackbarUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FeedBackActivity extends BaseActivitySwipe {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_back);
        ButterKnife.bind(this);
        setBack(null);
        setTitle("意见反馈");
    }

    @BindView(R.id.et_feedback)
    EditText etFeedback;

    @OnClick(R.id.btn_feedback)
    public void onViewClicked() {
        // Whitespace-only text counts as empty and shows the prompt below.
        if (etFeedback.getText().toString().trim().length() > 0) {
            // A null token is taken to mean the user is not signed in.
            if (LocalData.getInstance().getUserInfo().getToken() != null) {
                feedBack();
            } else {
                // The Snackbar is anchored on the button's parent view.
                SnackbarUtil.make((View) findViewById(R.id.btn_feedback).getParent()
                        , "登录后才可以提交反馈哦~", Snackbar.LENGTH_LONG)
                        .setAction("前往登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This screen is not finished, so it stays under the login screen
                                // with the typed text intact.
                                Intent intent = new Intent(FeedBackActivity.this, LoginActivity.class);
                                startActivity(intent);

                            }
                        }).show();
            }
        } else {
            SnackbarUtil.make((View) findViewById(R.id.btn_feedback).getParent()
                    , "请填写反馈内容" , Snackbar.LENGTH_LONG).show();
        }
    }

    protected void feedBack() {
        HashMap<String, String> param = new HashMap<>();
        String method = "UpFeedback";
        param.put("ResID", LocalData.getInstance().getUserInfo().getResID());
        param.put("Token", LocalData.getInstance().getUserInfo().getToken());
        param.put("UserID", LocalData.getInstance().getUserInfo().getID());
        // Trimmed the same way as the check in onViewClicked.
        param.put("FbContent", etFeedback.getText().toString().trim());

        // A raw DataResult type, since the callback does not read the response body.
        Type type = new TypeToken<DataResult>() {
        }.getType();
        new CommonTasks(true, this, method, type, param).setCallBack(new CommonTasks.MyCallBack() {
            @Override
            public void onGetData(Object data, String totleCount) {

                // Shown whenever the callback runs, whatever data holds, since data is not
                // inspected.
                SnackbarUtil.make((View) findViewById(R.id.et_feedback).getParent()
                        , "您的反馈已提交~"
                        , Snackbar.LENGTH_SHORT).show();
                // close the screen shortly after the confirmation is shown
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        FeedBackActivity.this.finish();

                    }
                }, 1500);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
