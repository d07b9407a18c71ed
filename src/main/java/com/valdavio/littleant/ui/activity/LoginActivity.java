/*
 * Hosts the phone-number login screen: the activity tints the status bar and puts a LoginFragment
 * in as its whole content. The fragment checks the phone number, asks the server for a
 * verification code while a 60-second countdown locks the request button, then logs in with the
 * number and code through WebService callbacks. A login result is accepted only for one account
 * type; it is saved through App and MainActivity takes the place of this screen. Six taps on a
 * hidden view open a text prompt that, on a matching entry, switches to the API environment
 * screen.
 */
package com.valdavio.littleant.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.activity.ApiEnvironmentActivity;
import com.valdavio.littleant.base.BaseActivity;
import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.modle.LoginUser;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.util.RegexUtils;
import com.valdavio.littleant.utils.ExCustomDialogUtils;
import com.valdavio.littleant.utils.StatusBarCompat;
import com.valdavio.littleant.utils.ToastUtils;
import com.valdavio.littleant.yixiaoan.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, Color.parseColor("#009aff"));
        // Replacing into android.R.id.content makes the fragment fill the window, so the activity
        // inflates no layout of its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LoginFragment()).commit();
    }


    @SuppressLint("ValidFragment")
    public static class LoginFragment extends BaseFragment implements View.OnClickListener{

        /**
         * These views are filled by ViewUtils.inject in onCreateContentView and stay null until it
         * runs.
         */
        @ViewInject(R.id.phoneNumber)
        private EditText mPhoneNumber;

        @ViewInject(value = R.id.yanzhengma)
        private EditText mYanZhengMa;

        @ViewInject(value = R.id.shengcheng)
        private TextView mShengCheng;

        @ViewInject(R.id.develop)
        private View mDevelopMode;

        /**
         * Taps on mDevelopMode since the last reset; reaching six opens the prompt and sets it
         * back to 0.
         */
        private int count = 0;

        /**
         * Trimmed phone number from the last login or code request, written by both handlers
         * before use.
         */
        private String mPhoneNum;


        /**
         * Saves the login result through App, then finishes this activity and starts MainActivity,
         * so Back from the main screen does not come back to login. finish() only schedules the
         * close, so getActivity() still works for building the Intent.
         */
        private void saveUserAndStartMainActivity(QXResponse<LoginUser> response) {
            App.getInstance(getActivity()).saveLoginUsers(response.getResult());
            getActivity().finish();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }


        @OnClick(R.id.login)
        private void login(View view) {
            mPhoneNum = mPhoneNumber.getText().toString().trim();
            String verificationCode = mYanZhengMa.getText().toString().trim();
            if (mPhoneNum.equals("")) {
                ToastUtils.getInstance(getActivity()).show(getString(com.valdavio.littleant.R.string.enter_phone_number));
            } else if (!RegexUtils.isMobileSimple(mPhoneNum)) {
                ToastUtils.getInstance(getActivity()).show(getString(com.valdavio.littleant.R.string.please_enter_the_phone_number_correctly));
            } else if (verificationCode.equals("")) {
                ToastUtils.getInstance(getActivity()).show(getString(com.valdavio.littleant.R.string.please_enter_the_verification_code));
            } else {
                WebService.getInsance(getActivity()).phoneNumberWatchLogin(new ObjectRequest<LoginUser, QXResponse<LoginUser>>() {
                    @Override
                    public void onRequestStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        Log.d("xgw2", "---" + error.getErrorInfo().getErrorCode());
                        // A null or blank server message falls back to the generic
                        // network-disconnect text, so the dialog never shows empty.
                        if (error.getMessage() != null && !error.getMessage().trim().equals("")) {
                            showMessageDialog(error.getMessage());
                        } else {
                            showMessageDialog(getString(com.valdavio.littleant.R.string.network_discoonect_tips));
                        }
                    }

                    @Override
                    public void onResponse(QXResponse<LoginUser> response) {
                        dismissLoadingDialog();
                        Users user = response.getResult();
                        // Only accounts whose type equals Users.TYPE_PARENT_NEW get in; any other
                        // type stays on this screen with a no-access message and nothing is saved.
                        if (!user.getColUtype().equals(Users.TYPE_PARENT_NEW)) {
                            showMessageDialog(getActivity().getString(R.string.no_access_login));
                        } else {
                            saveUserAndStartMainActivity(response);
                        }
                    }
                }, mPhoneNum, verificationCode);

            }
        }

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.ex_login_layout, container, false);
            // Injection has to happen here, before onActivityPrepared uses the views; it also
            // wires the annotated login handler.
            ViewUtils.inject(this, view);
            return view;
        }

        @Override
        protected boolean hasActionBar() {
            return false;
        }

        @Override
        public void onActivityPrepared(Bundle savedInstanceState) {
            // The code button and the hidden developer view are handled by onClick, while login
            // has its own annotated handler.
            mShengCheng.setOnClickListener(this);
            mDevelopMode.setOnClickListener(this);
            setLogo(0);
            setTitle(getString(com.valdavio.littleant.R.string.welcome_to_the_ant_mobile_teaching_platform));
            // Fills in the number from the last saved login, if there is one, so a returning user
            // only has to enter the code.
            LoginUser loginUser = App.getInstance(getActivity()).getLoginUsers();
            if (loginUser != null) {
                mPhoneNumber.setText(loginUser.getColAccount());
            }
        }

        @Override
        protected boolean hasBackLogo() {
            return false;
        }

        @Override
        protected boolean hasCreateNotes() {
            return false;
        }

        /**
         * Countdown for the code button; it is non-null while a countdown runs and is cleared in
         * onFinish and onDestroy.
         */
        private CountDownTimer mTimer;

            @Override
        public void onClick(View v) {
                // The code request repeats the two phone-number checks from login, but has no code
                // check.
                if (v == mShengCheng) {
                    mPhoneNum = mPhoneNumber.getText().toString().trim();
                    if (mPhoneNum.equals("")) {
                        ToastUtils.getInstance(getActivity()).show(getString(com.valdavio.littleant.R.string.please_enter_your_phone_number));
                    } else if (!RegexUtils.isMobileSimple(mPhoneNum)) {
                        ToastUtils.getInstance(getActivity()).show(getString(com.valdavio.littleant.R.string.please_enter_the_phone_number_correctly));
                    } else {
                        // The button stays disabled and grey for the countdown, so repeated taps
                        // cannot send more requests until onFinish enables it again.
                        mShengCheng.setEnabled(false);
                        mShengCheng.setBackgroundResource(R.drawable.text_view_gray_bg);
                        // A new 60-second timer that ticks every second is made only when none is
                        // running; start() returns the timer itself, so mTimer holds the running
                        // one. Example: with 42,500 ms left, integer division shows "42s".
                        if (mTimer == null) {
                            mTimer = new CountDownTimer(60*1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Ticks can still arrive while the activity is closing; the
                                    // text update is skipped then.
                                    if (!getActivity().isFinishing())
                                        mShengCheng.setText(millisUntilFinished / 1000 + "s");
                                }

                                @Override
                                public void onFinish() {
                                    if (mTimer != null)
                                        mTimer.cancel();
                                    // 允许下次获取验证码时重新倒计时
                                    mTimer = null;
                                    mShengCheng.setEnabled(true);
                                    mShengCheng.setBackgroundResource(R.drawable.text_view_blue_bg);
                                    mShengCheng.setText(com.valdavio.littleant.R.string.get_verification_code);
                                }
                            }.start();
                        }
                        // The request goes out right after the countdown starts and does not wait
                        // for it; a failure shows a dialog but leaves the countdown running.
                        WebService.getInsance(getActivity()).getWatchloginVerifyCode(new ObjectRequest<Boolean, QXResponse<Boolean>>() {
                            @Override
                            public void onRequestStart() {
                                showLoadingDialog();
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dismissLoadingDialog();
                                Log.d("xgw2", "---" + error.getErrorInfo().getErrorCode());
                                if (error.getMessage() != null && !error.getMessage().trim().equals("")) {
                                    showMessageDialog(error.getMessage());
                                } else {
                                    showMessageDialog(getString(com.valdavio.littleant.R.string.network_discoonect_tips));
                                }
                            }

                            @Override
                            public void onResponse(QXResponse<Boolean> response) {
                                // Success needs no further step here; the user types in the code
                                // they receive.
                                dismissLoadingDialog();
                            }
                        }, mPhoneNum);

                    }
                } else if (v == mDevelopMode) {
                    // Example: the sixth tap makes count 6, opens the prompt and resets count to
                    // 0, so six more taps are needed to open it again.
                    count++;
                    if (count >= 6) {
                        count = 0;
                        final ExCustomDialogUtils exCustomDialogUtils = new ExCustomDialogUtils(getActivity());
                        // Shows a dialog with a text field; with setCancelable(false) it can be
                        // closed only through its buttons.
                        exCustomDialogUtils.setEditDialogAndShow(true, InputType.TYPE_CLASS_TEXT, null);
                        exCustomDialogUtils.setCancelable(false);
                        exCustomDialogUtils.setMessage("请输入管理员密码");
                        exCustomDialogUtils.setOnDiaLogClickListener(new ExCustomDialogUtils.OnDiaLogClickListener() {
                            @Override
                            public void onLeftButtonClick(AlertDialog dialog) {

                            }

                            @Override
                            public void onLeftButtonClick(AlertDialog dialog, String editTextInfo) {
                                // The left button passes the typed text, which is compared with a
                                // fixed string; a match opens ApiEnvironmentActivity and calls
                                // finish(), and any other text shows an error toast.
                                if (editTextInfo.equals("ADMIN_PASSWORD_PLACEHOLDER")) {
                                    startActivity(new Intent(getActivity(), ApiEnvironmentActivity.class));
                                    finish();
                                } else
                                    Toast.makeText(getActivity(), "密码输入错误", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onRightButtonClick(AlertDialog dialog) {
                                // The right button only closes the dialog and ignores the input.
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightButtonClick(AlertDialog dialog, String editTextInfo) {

                            }
                        });
                    }
                }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if(mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

}
