package com.melnolia.offerbar.base.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down the wait before a new verification code may be asked for: the button shows the
 * seconds left and stays disabled until the end, then offers the code again.
 */
public class CodeCountDownTimer extends CountDownTimer {
    private final Context context;
    private final TextView button;

    public CodeCountDownTimer(Context context, long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("获取验证码");
    }
}
