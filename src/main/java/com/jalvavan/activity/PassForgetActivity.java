/*
 * Screen for resetting a forgotten password: the user enters a phone number, requests a code, then
 * types a new password twice. Each click first reads the trimmed phone number. The code button
 * checks the network, an empty number and checkPhone before handing itself to
 * CountDownButtonHelper. The confirm button validates the two password fields and reports each
 * problem with a toast.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvavan.framents.R;
import com.jalvavan.utils.CountDownButtonHelper;
import com.jalvavan.utils.isNetworkAvailable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassForgetActivity extends Activity implements OnClickListener {
            private Button btnVerification_obtain, btnVerification_xs, btnVerification_yc, btnConfirm_change, back;
            private EditText etMobile, etVerification, etForget_set, etForget_confirm;
            private LinearLayout llVerification, llModify;
            String setPassword, newPassword, mobile;
            private isNetworkAvailable is = new isNetworkAvailable();

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.login_pass_forget);
                initView();
            }

            /**
             * Finds the views and registers this activity as the click listener for all five
             * buttons.
             */
            private void initView() {
                llVerification = (LinearLayout) findViewById(R.id.llVerification);
                llVerification = (LinearLayout) findViewById(R.id.llVerification);

                etMobile = (EditText) findViewById(R.id.etMobile);
                etVerification = (EditText) findViewById(R.id.etVerification);
                etForget_set = (EditText) findViewById(R.id.etForget_set);
                etForget_confirm = (EditText) findViewById(R.id.etForget_confirm);
                btnVerification_obtain = (Button) findViewById(R.id.btnVerification_obtain);
                btnVerification_xs = (Button) findViewById(R.id.btnVerification_xs);
                btnVerification_yc = (Button) findViewById(R.id.btnVerification_yc);
                btnConfirm_change = (Button) findViewById(R.id.btnConfirm_change);
                back = (Button) findViewById(R.id.back);
                btnVerification_obtain.setOnClickListener(this);
                btnVerification_xs.setOnClickListener(this);
                btnConfirm_change.setOnClickListener(this);
                btnVerification_yc.setOnClickListener(this);
                back.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Read on every click, even clicks that do not use it, so mobile always holds the
                // field's content at the last click.
                mobile = etMobile.getText().toString().trim();
                switch (v.getId()) {
                    case R.id.back:
                        finish();
                        break;
                    case R.id.btnVerification_obtain: // 获取验证码
                        if (is.isNetworkAvailable(this)) {

                            // The checks go in order: network, then empty number, then format.
                            // Only a number passing all three starts the countdown, and each
                            // failure shows its own toast.
                            if (!mobile.equals("")) {
                                if (checkPhone(mobile)) {
                                    // A new helper is created on each valid click on the obtain
                                    // button; its finish listener only shows a toast.
                                    CountDownButtonHelper helper = new CountDownButtonHelper(btnVerification_obtain, "发送验证码", 60, 1);
                                    helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

                                        @Override
                                        public void finish() {
                                            Toast.makeText(PassForgetActivity.this, "倒计时结束", Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                    });

                                    helper.start();
                                } else {
                                    Toast.makeText(this, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();

                        }
                        break;
                    case R.id.btnVerification_xs:
                        // Swaps the visibility of the two verification buttons: xs is hidden and
                        // yc is shown.
                        btnVerification_xs.setVisibility(View.GONE);
                        btnVerification_yc.setVisibility(View.VISIBLE);
                        break;
                    case R.id.btnConfirm_change:
                        setPassword = etForget_set.getText().toString().trim();
                        newPassword = etForget_confirm.getText().toString().trim();

                        // The checks stop at the first failure: first an empty password, then a
                        // length outside 6 to 16 (e.g. 5 or 17 characters are rejected), then a
                        // mismatch with the confirmation field.
                        if (setPassword.equals("")) {
                            Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();

                        } else if (setPassword.length() < 6 || setPassword.length() > 16) {
                            Toast.makeText(this, "密码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                        } else if (!setPassword.equals(newPassword)) {
                            Toast.makeText(this, "两次密码输入不一致，请检查！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }

            /**
             * Returns true when the whole string matches any of five patterns, one per prefix: 13,
             * 15, 18, 14 and 17. Each pattern also accepts 158 or 159 followed by eight digits.
             * For example, "13812345678" matches the first pattern as 13 plus nine digits, while
             * the ten-digit "1381234567" matches none.
             */
            public static boolean checkPhone(String phone) {

                Pattern pattern = Pattern.compile("^13\\d{9}||15[89]\\d{8}$");
                Pattern pattern2 = Pattern.compile("^15\\d{9}||15[89]\\d{8}$");
                Pattern pattern3 = Pattern.compile("^18\\d{9}||15[89]\\d{8}$");
                Pattern pattern4 = Pattern.compile("^14\\d{9}||15[89]\\d{8}$");
                Pattern pattern5 = Pattern.compile("^17\\d{9}||15[89]\\d{8}$");
                Matcher matcher = pattern.matcher(phone);
                Matcher matcher2 = pattern2.matcher(phone);
                Matcher matcher3 = pattern3.matcher(phone);
                Matcher matcher4 = pattern4.matcher(phone);
                Matcher matcher5 = pattern5.matcher(phone);

                // matches() must consume the entire input, so any character after the eleventh
                // digit makes every pattern fail.
                return matcher.matches() || matcher2.matches() || matcher3.matches() || matcher4.matches() || matcher5.matches();

            }


        }
