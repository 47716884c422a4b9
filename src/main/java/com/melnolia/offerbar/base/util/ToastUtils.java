package com.melnolia.offerbar.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.melnolia.offerbar.App;

public class ToastUtils {
	private static Toast toast;
	private static Context appContext = App.getInstance();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		toast = null;
	}

	public static void showRes(int resId) {
		showDuration(appContext.getResources().getText(resId), Toast.LENGTH_SHORT);
	}

	public static void showResDuration(int resId, int duration) {
		showDuration(appContext.getResources().getText(resId), duration);
	}

	public static void show(CharSequence text) {
		showDuration(text, Toast.LENGTH_SHORT);
	}

	public static void showDuration(CharSequence text, final int duration) {
		String textStr = text == null ? "" : String.valueOf(text);
		text = TextUtils.isEmpty(textStr) ? "请检查您的网络！" : text;
		final CharSequence toastText = text;
		if (toast == null) {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				toast = Toast.makeText(appContext, text, duration);
			} else {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						toast = Toast.makeText(appContext, toastText, duration);
					}
				});
			}
		} else {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				toast.setText(text);
			} else {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						toast.setText(toastText);
					}
				});
			}
		}
		if (Looper.getMainLooper() == Looper.myLooper()) {
			toast.show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					toast.show();
				}
			});
		}
	}

	public static void showFormatRes(int resId, Object... args) {
		showDuration(String.format(appContext.getResources().getString(resId), args), Toast.LENGTH_SHORT);
	}

	public static void showFormat(String format, Object... args) {
		showDuration(String.format(format, args), Toast.LENGTH_SHORT);
	}

	public static void showFormatResDuration(int resId, int duration, Object... args) {
		showDuration(String.format(appContext.getResources().getString(resId), args), duration);
	}

	public static void showFormatDuration(String format, int duration, Object... args) {
		showDuration(String.format(format, args), duration);
	}

	public static void showTip(String text) {
		show(text);
	}

	public static void showToast(String text) {
		show(text);
	}

	public static void showText(String text) {
		show(text);
	}
}
