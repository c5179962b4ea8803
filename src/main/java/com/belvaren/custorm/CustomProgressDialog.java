/*
 * Builds a centred loading dialog from the progress layout through a static factory. The static
 * field holds the most recently created dialog. onWindowFocusChanged, setTitile and setMessage all
 * act on that field rather than on this, so they should be called on the dialog the last
 * createDialog returned. A focus change starts the frame animation behind the loading image.
 */
package com.belvaren.custorm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.xmwb.R;

/**
 * 加载对话框，可于任意Activity使用
 */
public class CustomProgressDialog extends Dialog {
	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context,
			boolean touch) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.progressDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.load_progress,
				null);
		customProgressDialog.setContentView(view);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Passing true blocks cancelling on an outside touch; false leaves the Dialog default
		// unchanged.
		if (touch)
			customProgressDialog.setCanceledOnTouchOutside(false);
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// The field stays null until createDialog runs, so a dialog made only through the
		// constructors gets no animation.
		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);
		// The cast needs the image's background to be an AnimationDrawable, or it throws
		// ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * [Summary] setTitile 标题（不做处理，直接返回当前对话框）
	 */
	public CustomProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	/**
	 * [Summary] setMessage 提示内容
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		// If the layout lacks the message view, the text is left unchanged and the dialog is still
		// returned.
		if(tvMsg != null){
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}
}
