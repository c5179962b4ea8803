/*
 * Lets the user pick one of three text-size modes (0 small, 1 center, 2 big), starting from the
 * mode stored through SPUtil and saving the choice on confirm. createDialog builds the themed
 * instance, sets the layout and sizes the window. The views are wired only when the dialog
 * attaches to its window. From then on, row clicks and checkbox changes both go through setCheck,
 * which keeps exactly one box checked and records the mode. The instance and its Context are held
 * in static fields, so each createDialog call replaces them for every instance.
 */
package com.belvaren.custorm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;

public class FontDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Overwritten by each createDialog call; mContext is the Context that SPUtil reads from and
	 * writes to.
	 */
	private static FontDialog customProgressDialog = null;
	private static Context mContext;
	/**
	 * Window size in density-independent units, scaled by display density in createDialog.
	 */
	private static int WHITH = 320;
	private static int HEIGHT = 320;
	private RelativeLayout mLayoutBigSize, mLayoutCenterSize, mLayoutSmailSize;
	private CheckBox mCheckBoxBigSize, mCheckCenterSize, mCheckSmailSize;
	private Button mButtonCencal, mButtonComfirm;
	/**
	 * Holds the pending choice until confirm; the default 1 matches the center option.
	 */
	private int textSizeModle = 1;
	private onCencalProGress mProGress;
	private OnSetTextSizeListener mOnSetTextSizeListener;

	public FontDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor installs the cancel and outside-touch behaviour; the one-argument
	 * constructor skips setListener.
	 */
	public FontDialog(Context context, int theme) {
		super(context, theme);
		setListener();
	}

	/**
	 * The content view must be set here, before show, because init later looks up views inside
	 * this layout.
	 */
	public static FontDialog createDialog(Context context) {
		mContext = context;
		customProgressDialog = new FontDialog(context, R.style.font_dialog);

		customProgressDialog.setContentView(R.layout.dialog_ziti_main_layout);
		Window window = customProgressDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		// For example, at density 1.5 the window becomes 480 by 480 pixels.
		params.width = (int) (WHITH * getDensity(context));
		params.height = (int) (HEIGHT * getDensity(context));
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		return customProgressDialog;
	}

	// 获得密度
	private static float getDensity(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return density;
	}

	/**
	 * The checkbox listeners are installed before setTextSize runs. Checking the stored box
	 * therefore passes through setCheck, so textSizeModle starts equal to the saved value.
	 */
	private void init() {
		mLayoutBigSize = (RelativeLayout) findViewById(R.id.font_big_size_id);
		mLayoutCenterSize = (RelativeLayout) findViewById(R.id.font_center_size_id);
		mLayoutSmailSize = (RelativeLayout) findViewById(R.id.font_smaill_size_id);
		mCheckBoxBigSize = (CheckBox) findViewById(R.id.font_big_size_check_id);
		mCheckCenterSize = (CheckBox) findViewById(R.id.font_center_size_check_id);
		mCheckSmailSize = (CheckBox) findViewById(R.id.font_smail_size_check_id);
		mButtonCencal = (Button) findViewById(R.id.font_cencal_id);
		mButtonComfirm = (Button) findViewById(R.id.font_comfirm_id);
		mLayoutBigSize.setOnClickListener(this);
		mLayoutCenterSize.setOnClickListener(this);
		mLayoutSmailSize.setOnClickListener(this);
		mButtonCencal.setOnClickListener(this);
		mButtonComfirm.setOnClickListener(this);
		setCheckListener();
		setTextSize();
	}

	/**
	 * Handles both row clicks and checkbox callbacks. A size branch sets the mode and checks one
	 * box. If that box was unchecked, its listener fires and calls back in once with the same id,
	 * and the repeat changes nothing. Unchecking the other boxes fires their listeners with false,
	 * which they ignore.
	 */
	private void setCheck(int id) {
		switch (id) {
		case R.id.font_big_size_id:
			textSizeModle = 2;
			mCheckBoxBigSize.setChecked(true);
			mCheckCenterSize.setChecked(false);
			mCheckSmailSize.setChecked(false);
			break;
		case R.id.font_center_size_id:
			textSizeModle = 1;
			mCheckBoxBigSize.setChecked(false);
			mCheckCenterSize.setChecked(true);
			mCheckSmailSize.setChecked(false);
			break;
		case R.id.font_smaill_size_id:
			textSizeModle = 0;
			mCheckBoxBigSize.setChecked(false);
			mCheckCenterSize.setChecked(false);
			mCheckSmailSize.setChecked(true);
			break;
		case R.id.font_cencal_id:
			dismiss();
			break;
		case R.id.font_comfirm_id:
			// The mode is saved before the listener runs. mOnSetTextSizeListener must have been
			// set, because it is called without a null check.
			SPUtil.getInstance(mContext).setTextSize(textSizeModle);
			mOnSetTextSizeListener.change(textSizeModle);
			dismiss();
			break;
		}
	}

	private void setCheckListener() {
		mCheckBoxBigSize
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setCheck(R.id.font_big_size_id);
						}
					}
				});
		mCheckCenterSize
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setCheck(R.id.font_center_size_id);
						}
					}
				});
		mCheckSmailSize
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setCheck(R.id.font_smaill_size_id);
						}
					}
				});

	}

	private void setListener() {
		setCanceledOnTouchOutside(false);
		// Only a cancel, such as the back key, notifies mProGress; dismissing through either
		// button does not.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mProGress != null) {
					mProGress.dissmis();
				}
			}

		});
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}

		});
	}

	/**
	 * A stored value outside 0–2 leaves every box unchecked, and the mode stays at 1.
	 */
	private void setTextSize() {
		int size = SPUtil.getInstance(mContext).getTextSize();
		switch (size) {
		case 0:
			mCheckSmailSize.setChecked(true);
			break;
		case 1:
			mCheckCenterSize.setChecked(true);
			break;
		case 2:
			mCheckBoxBigSize.setChecked(true);
			break;
		}

	}

	/**
	 * init runs before the superclass call, on every attach.
	 */
	@Override
	public void onAttachedToWindow() {
		init();
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		setCheck(id);
	}

	public void setOnCancelProGress(onCencalProGress listenner) {
		this.mProGress = listenner;
	}

	public interface onCencalProGress {
		public void dissmis();
	}

	public interface OnSetTextSizeListener {
		void change(int size);
	}

	public void setOnSetTextSizeListener(OnSetTextSizeListener listenr) {
		this.mOnSetTextSizeListener = listenr;
	}

	/**
	 * Overrides the false set in setListener.
	 */
	public void setTouchCencalVisable(boolean b) {
		setCanceledOnTouchOutside(b);
	}

}
