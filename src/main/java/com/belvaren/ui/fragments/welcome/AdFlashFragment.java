/*
 * Shows the splash picture, then hands over to WelcomeActivity.loadMainUI after a delay or on a
 * tap, whichever comes first. One Runnable serves both paths, and the done flag lets it act only
 * once. onDestroyView cancels the pending post.
 */
package com.belvaren.ui.fragments.welcome;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaren.ui.activity.WelcomeActivity;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;

import java.io.File;

/**
 * 启动闪屏：显示已下载的欢迎图（没有时显示默认图），停留 FLASH_MS 后进入主界面（WelcomeActivity.loadMainUI）；
 * 点击图片立即进入。
 */
public class AdFlashFragment extends Fragment {

	public static final int FLASH_MS = 2000;

	private final Handler handler = new Handler();
	/**
	 * Set on the first run of finish, so a tap that lands just as the timer fires cannot open the
	 * main screen twice.
	 */
	private boolean done;

	private final Runnable finish = new Runnable() {
		@Override
		public void run() {
			if (!done && getActivity() instanceof WelcomeActivity) {
				done = true;
				((WelcomeActivity) getActivity()).loadMainUI();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_flash_layout, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.flash_image);
		SPUtil spu = SPUtil.getInstance(getActivity());
		String pic = spu.getWelImg();
		// The layout's own image stays unless downloading is enabled and the kept path names an
		// existing file.
		if (spu.isDownloadWelcomePic() && pic != null && new File(pic).isFile()) {
			image.setImageBitmap(BitmapFactory.decodeFile(pic));
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(finish);
				finish.run();
			}
		});
		handler.postDelayed(finish, FLASH_MS);
		return view;
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(finish);
		super.onDestroyView();
	}
}
