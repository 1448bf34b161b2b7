/*
 * Static helpers for a loading dialog and a custom toast. showDialog builds a dialog from the
 * dialog layout but does not show it. showToast inflates the toast layout on the UI thread, places
 * it a quarter of the screen height below the top, and cancels it after the given delay.
 */
package com.torveto.pls.ThirdPart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.pls.R;

public class KSProssHUD extends Dialog{
	/**
	 * Holds only the most recent dialog; each showDialog call replaces it.
	 */
	private static KSProssHUD dialog;
	public KSProssHUD(Context context, int theme) {
		super(context, theme);
	}

	public KSProssHUD(Context context) {
		super(context);
	}
	
	/**
	 * 
	 * @param context 上下文变量
	 */
	public static KSProssHUD showDialog(Context context) {
		// The caller must still call show() on the returned dialog.
		dialog = new KSProssHUD(context, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_layout);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	/**
	 * 
	 * @param activity activity上下文
	 * @param toasttext 提示内容
	 * @param millsecond 显示的毫秒数
	 */
	public static void showToast(final Activity activity, final String toasttext, final long millsecond) {
		// Running on the UI thread lets this be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();  
				View layout =  LayoutInflater.from(activity).inflate(R.layout.toast, null); 
				
				final Toast toast = Toast.makeText(activity, toasttext, Toast.LENGTH_LONG);
				toast.setView(layout);
				// For example, a 1920 px tall display puts the toast 480 px below the top.
				toast.setGravity(Gravity.TOP, 0, screenHeight/4);
				((TextView) layout.findViewById(R.id.toast_notice)).setText(toasttext);
				toast.show();
				// The Handler is created inside the UI-thread runnable, so the cancel also runs on
				// the main thread; the toast still hides itself after the long duration, so the
				// delay can only shorten it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, millsecond);
			}
		});
	}
}
