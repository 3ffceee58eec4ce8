/*
 * Shows one shared, undimmed loading indicator with an optional message. The static showLoading
 * and dismissLoading calls manage a single static instance. A new dialog is created only when none
 * is showing, and nothing is shown for a null context or a finishing Activity. dismissLoading
 * drops the instance instead of dismissing it normally when either the caller's Activity or the
 * dialog's own Activity is finishing. A plain dismiss keeps the reference, so isLoading then
 * reports its isShowing state.
 */
package com.company.shequ.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.util.ToastUtil;

public class LoadingDialog extends Dialog {

	private String message;
	private TextView messageView;
	/**
	 * When true, Back only toasts the message and is consumed. Both public showLoading overloads
	 * pass false, so Back falls through to the default handling.
	 */
	private boolean cancelOnBack;

	public LoadingDialog(Context context, boolean cancelOnBack, String message) {
		super(context);

		this.cancelOnBack = cancelOnBack;
		this.message = message;

		getContext().setTheme(android.R.style.Theme_InputMethod);

		setContentView(R.layout.layout_dialog_loading);

		// The message view is looked up and revealed only for a non-empty message, so messageView
		// stays null otherwise.
		if (!TextUtils.isEmpty(this.message)) {
			messageView = (TextView) findViewById(R.id.show_message);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(this.message);
		}

		Window window = getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
		// Assigning flags replaces every flag the window had with FLAG_DIM_BEHIND alone. The
		// dimAmount of 0 keeps the content behind fully visible.
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.0f;
		window.setAttributes((android.view.WindowManager.LayoutParams) params);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && cancelOnBack) {
			ToastUtil.showToast(getContext(), this.message);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static void showLoading(Context context) {
		showDialog(context, null, false);
	}

	public static void showLoading(Context context, String message) {
		showDialog(context, message, false);
	}

	private static LoadingDialog instance = null;

	private static void showDialog(Context context, String message,
			boolean cancelOnBack) {
		if (context == null) {
			return;
		}
		// Any exception while building or showing the dialog is swallowed, so showLoading never
		// reports a failure to its caller.
		try {
			if ((context instanceof Activity)
					&& ((Activity) context).isFinishing()) {
				return;
			}
			if (instance != null && instance.isShowing()) {
				return;
			}
			instance = new LoadingDialog(context, cancelOnBack, message);
			instance.show();
		} catch (Exception e) {

		}
	}

	public static void dismissLoading(Context context) {
		try {
			if ((context instanceof Activity)
					&& ((Activity) context).isFinishing()) {
				releaseInstance();
				return;
			}
			if (instance != null && instance.isShowing()) {
				Context currentContext = instance.getContext();
				// A dialog whose owning Activity is finishing is dismissed where possible and the
				// instance dropped.
				if (currentContext != null
						&& currentContext instanceof Activity
						&& ((Activity) currentContext).isFinishing()) {
					releaseInstance();
					return;
				}
				instance.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void releaseInstance() {
		if (instance == null) {
			return;
		}
		try {
			instance.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reference is cleared in finally, so even a failing dismiss leaves the next
			// showDialog free to create a new dialog.
			instance = null;
		}
	}

	public static boolean isLoading() {
		if (instance == null) {
			return false;
		} else {
			return instance.isShowing();
		}
	}
}
