/*
 * Collects a borrower's name, phone, email, amount and details from five text fields, checks them
 * when the submit button is clicked, and sends them to the server through a Retrofit call run with
 * RxJava. onViewClicked copies the trimmed field text into the shared String fields, and submit
 * reads those fields along with the stored user token, so the copy must come before the request.
 * The response code decides the outcome: a confirming dialog that closes the screen, a re-login,
 * or a toast. onDestroy cancels a request that is still pending.
 */
package com.belrimex.tianzheng.ui.second;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.BaseApplication;
import com.belrimex.base.DataResult;
import com.belrimex.net.retrofit.ErrorHandler;
import com.belrimex.net.retrofit.RetrofitUtil;
import com.belrimex.tianzheng.R;
import com.belrimex.util.LocalData;
import com.belrimex.util.LocalMetheds;
import com.belrimex.util.toast.ToastCompat;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BorrowActivity extends BaseActivitySwipe {

    @BindView(R.id.et_borrow_name)
    EditText etBorrowName;
    @BindView(R.id.et_borrow_phone)
    EditText etBorrowPhone;
    @BindView(R.id.et_borrow_money)
    EditText etBorrowMoney;
    @BindView(R.id.et_borrow_email)
    EditText etBorrowEmail;
    @BindView(R.id.et_borrow_detail)
    EditText etBorrowDetail;

    /**
     * These start empty and only onViewClicked overwrites them, so submit sends whatever the last
     * click copied in.
     */
    private String name = "", phone = "", email = "", money = "", detail = "";
    /** The submit request, cancelled when the screen is destroyed. */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow);
        ButterKnife.bind(this);

        setView();
    }

    private void setView(){
        setBack(null);
        setTitle("信息填写");
    }

    private void submit(){
        // The loading dialog is dismissed in onCompleted or onError, so it closes however the
        // stream ends.
        getlDialog().show();
        Observable<DataResult> observable = RetrofitUtil.createApiService().rentalApplication(
                LocalData.getInstance().getUserInfo().getToken(),name,phone,email,money,detail
        );
        // The request runs on the io scheduler and callbacks run on the main thread, because
        // onNext builds dialogs and toasts.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onCompleted() {
                        getlDialog().dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getlDialog().dismiss();
                        ErrorHandler.toastError(e);
                    }

                    @Override
                    public void onNext(DataResult repost) {
                        // "00" means the application was accepted and "09" sends the user to log
                        // in again; any other code only shows the server message.
                        if (repost.getRescode().equals("00")) {
                            // The dialog cannot be cancelled, so the user must press its button,
                            // which finishes the activity.
                            new AlertDialog.Builder(BorrowActivity.this)
                                    .setCancelable(false)
                                    .setMessage("您的借贷申请已提交")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).show();
                        }else if (repost.getRescode().equals("09")) {
                            ToastCompat.show(repost.getMsg());
                            BaseApplication.getInstance().reLogin(BorrowActivity.this);
                        }else{
                            ToastCompat.show(repost.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // subscription stays null until the first submit; unsubscribing stops callbacks from
        // reaching a destroyed activity.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDestroy();
    }

    @OnClick(R.id.btn_borrow)
    public void onViewClicked() {
        name = etBorrowName.getText().toString().trim();
        phone = etBorrowPhone.getText().toString().trim();
        email = etBorrowEmail.getText().toString().trim();
        money = etBorrowMoney.getText().toString().trim();
        detail = etBorrowDetail.getText().toString().trim();
        // Checks run in order and stop at the first failure, each showing one toast: name, phone
        // present, phone format, email format (only if an email was typed), then amount present.
        // Detail is optional. For example, a blank email with a valid name, phone and amount goes
        // straight to submit.
        if(name.length()==0)
            ToastCompat.show("请输入客户姓名");
        else if (phone.length() == 0)
            ToastCompat.show("请输入借贷人手机号码");
        else if (!LocalMetheds.checkPhoneNo(phone))
            ToastCompat.show("手机号码格式不正确");
        else if(email.length()!=0 && !LocalMetheds.checkEmail(email))
            ToastCompat.show("邮箱格式不正确");
        else if(money.length()==0)
            ToastCompat.show("请输入贷款金额");

        else submit();
    }
}
