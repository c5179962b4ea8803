/*
 * Builds one OnekeyShare request from a title, link and image and shows it in the given context.
 * An empty link is replaced by the shared_site string. That final link then fills the title link,
 * the share URL and the body text, which is the title, a space and the link.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import com.belvaren.ui.App;
import com.belvaren.utils.StringUtil;
import com.belvaren.xmwb.R;

public class SharedUtil {
	
	public static void showShares(boolean silent, String platform, String title, String url, Context context,String imageurl) {
		final OnekeyShare oks = new OnekeyShare();
		if(StringUtil.isEmptyString(url)){
			url = context.getString(R.string.shared_site);
		}
		
		oks.setNotification(R.drawable.app_logon, context.getString(R.string.app_name));

		App.getInstance().getResources().getString(R.string.text);
		String text = title + " " + url;
		
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(text);
		
		// A null or empty image URL falls back to a fixed default logo, so every share carries an
		// image URL.
		if(imageurl!=null &&!"".equals(imageurl))
			oks.setImageUrl(imageurl);
		else
			oks.setImageUrl("http://image.news.example/app/default_logo.png");
		oks.setUrl(url);
		oks.setSite(context.getString(R.string.shared_site));
		oks.setSiteUrl(context.getString(R.string.text));
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}
}
