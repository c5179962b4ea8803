/*
 * Holds the app's service endpoints and request fragments as mutable statics, plus a few network
 * and file helpers. The endpoints start as fixed addresses; when the HOST system property is
 * present, or setHost is called, build rewrites each one under HOST plus "newsportal/". The url
 * method lets callers with their own hard-coded address switch to the rewritten one. phprpcExecute
 * makes a PHPRPC call and saves the reply with writeDataToFile, reading it back with
 * readerDataFromFile when the call fails.
 */
package com.belvaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvaren.ui.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.phprpc.PHPRPC_Client;

public class AppConstant {
	public static String HOST_URL_USER = "http://passport.newsportal.example/index.php?app=passport&controller=AppMemberService&action=phprpc";
	public static String HOST_URL_XM = "http://api.newsportal.example/index.php?";
	/** cms_json 静态数据（xUtils 下载），后接 "cms_json/..." */
	public static String HOST_URL_CMS = "http://cms.example/";
	/** api.php?s=/模块/方法 形式的接口（投票、收藏、评论、推送列表），后接 "/Votev2/getvoteinfo" 等 */
	public static String HOST_URL_API = "http://cms.example/api.php?s=";
	/** 数字报 SOAP 服务 Paper.asmx（版次、版面热区、目录、稿件正文） */
	public static String SZB_PAPER_URL = "http://szbsearch.cnepaper.com/Paper.asmx";
	/** 数字报版面图、稿件图片，后接 "日期/版次/文件名" */
	public static String SZB_RES_URL = "http://epaper.example/resfile/";
	public static String UP_VERSION_INFO= "http://m.newsportal.example/whatsnew.html";
	/** 报料上传（multipart），后接 XM_BL */
	public static String HOST_URL_APP = "http://app.example/index.php?";
	/** 通行证用户中心页（后接设备号） */
	public static String URL_USERCENTER = "http://passport.eveningpaper.example/index.php?app=passport&controller=AppMember&action=loginTop&deviceId=";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static String URL_HUODONG= "http://m.newsportal.example/users/activity.html";
	public static String URL_GUANYU= "http://m.newsportal.example/users/aboutus.html";
	/**
	 * 服务器地址（系统属性 "xmwb.host"，与 com.belvaren.xmwb.api.ApiUrls.HOST 相同；启动命令和测试把它指向本机的服务端替身）。
	 * 设了它，各服务地址都指向它上面的 newsportal/…；未设时用给定的地址。用 setHost 修改。
	 */
	public static String HOST = System.getProperty("xmwb.host");

	static {
		// This block runs before the field initializers further down, which then reset URL_FANKUI
		// and the three point-page fields to their defaults; the second static block reapplies
		// build for them.
		if (HOST != null) {
			build();
		}
	}

	/** 把各服务地址指向 host，例如 "http://127.0.0.1:8080/"（末尾的 / 可省略） */
	public static void setHost(String host) {
		HOST = host;
		// build rewrites the endpoint fields in place, so only reads made after this call see the
		// new host; the XM_ fragments, page sizes and type codes are never changed.
		build();
	}

	/** 调用处给定的地址 given；设了 HOST 时换成指向它的 setting（同一类接口的地址，如 HOST_URL_API） */
	public static String url(String given, String setting) {
		// setting is read at call time, so passing a field such as HOST_URL_API picks up whatever
		// build last wrote into it.
		return HOST == null ? given : setting;
	}

	/**
	 * Requires HOST to be non-null; both static blocks check that first, and setHost(null) would
	 * throw at endsWith.
	 */
	private static void build() {
		// Makes "h" and "h/" equivalent: both give portal "h/newsportal/" and HOST_URL_API
		// "h/newsportal/api/api.php?s=".
		if (!HOST.endsWith("/")) {
			HOST = HOST + "/";
		}
		String portal = HOST + "newsportal/";
		HOST_URL_USER = portal + "passport/index.php?app=passport&controller=AppMemberService&action=phprpc";
		HOST_URL_XM = portal + "api/index.php?";
		HOST_URL_CMS = portal + "cms/";
		HOST_URL_API = portal + "api/api.php?s=";
		SZB_PAPER_URL = portal + "epaper/Paper.asmx";
		SZB_RES_URL = portal + "epaper/resfile/";
		UP_VERSION_INFO = portal + "m/whatsnew.html";
		HOST_URL_APP = portal + "app/index.php?";
		URL_USERCENTER = portal + "passport/index.php?app=passport&controller=AppMember&action=loginTop&deviceId=";
		URL_HUODONG = portal + "m/users/activity.html";
		URL_GUANYU = portal + "m/users/aboutus.html";
		URL_FANKUI = portal + "passport/index.php?app=passport&controller=AppMember&action=response";
		URL_JIFENGUIZE = portal + "m/users/points/pointsrule.html";
		URL_JIFENJILU = portal + "m/users/points/pointslog.html";
		URL_JIFENJILU2 = portal + "m/users/points/pointsrules2.html";
	}
	/**
	 * 返回json_string
	 * 
	 * @param model
	 *            服务地址
	 * @param params
	 *            json
	 * @param url
	 *            调用的方法名
	 * @param flag
	 *            是否允许缓存
	 * 
	 */
	public static String phprpcExecute(String model, String params, String url,
			boolean flag) {
		PHPRPC_Client client = new PHPRPC_Client(model);

		String dataStr = "";
		// Identical model, params and method names give the same MD5, so a repeated call reuses
		// one cache file in the JSON cache directory.
		String filename = MD5.md5(model + params + url);
		try {
			Object result = client.invoke(url, new Object[] { params }, true);
			// The result is cast to a byte array and decoded as UTF-8; any other result type
			// throws and is handled by the cache fallback below.
			dataStr = new String((byte[]) result, "UTF-8");
			if (flag) {
				writeDataToFile(
						dataStr,
						App.getInstance().getJsonFileCacheRootDir()
								+ File.separator + filename + ".dat");
			}
		} catch (Exception e) {
			// Any failure falls back to the cache only when flag is set; with no cache file,
			// readerDataFromFile returns null, so this method can return null, while with flag
			// false it returns an empty string.
			if (flag) {
				// 从缓存读取json
				dataStr = readerDataFromFile(App.getInstance()
						.getJsonFileCacheRootDir()
						+ File.separator
						+ filename
						+ ".dat");
			}
			e.printStackTrace();
		}
		return dataStr;
	}

	/**
	 * Unicode转中文字符串，每段为 6 个字符（如 \\uXXXX），取其后 4 位十六进制
	 */
	public static String ascii2native(String asciicode) {
		int count = asciicode.length() / 6;
		StringBuilder nativeValue = new StringBuilder(count);
		int i = 0;
		int start = 2;
		while (i < count) {
			char ch = (char) Integer.parseInt(
					asciicode.substring(start, start + 4), 16);
			nativeValue.append(ch);
			i++;
			start += 6;
		}
		return nativeValue.toString();
	}

	public static void writeDataToFile(String str, String name) {
		File file = new File(name);
		try {
			// Deleting first makes the new content replace an older, possibly longer file
			// completely; errors are only printed, so the caller cannot tell that a write failed.
			file.delete();
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fs = new FileOutputStream(file);
			BufferedOutputStream bf = new BufferedOutputStream(fs);
			bf.write(str.getBytes());
			bf.flush();
			bf.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does blocking HTTP on the calling thread and returns null for a malformed URL, an I/O error,
	 * or a body that BitmapFactory cannot decode.
	 */
	public static Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/** 读取缓存文件内容，文件不存在时返回 null，读取出错时返回空串 */
	public static String readerDataFromFile(String name) {
		String resultstr = "";
		FileInputStream fi = null;
		BufferedInputStream in = null;
		try {
			File file = new File(name);
			if (!file.exists()) {
				return null;
			}
			fi = new FileInputStream(file);
			in = new BufferedInputStream(fi);
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			byte[] temp = new byte[2048];
			int size;
			// Copies 2048-byte chunks until read returns -1, then decodes the whole buffer as
			// UTF-8, the encoding phprpcExecute uses for its replies.
			while ((size = in.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			in.close();
			byte[] content = out.toByteArray();
			resultstr = new String(content, "UTF-8");
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (fi != null) {
					fi.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resultstr;
	}

	public static int perPageCount = 10;
	public static int perAdPageCount = 20;
	public static String XM_USER = "app=passport&controller=AppJsonService&action=phprpc";
	public static String XM_COMMENT = "app=nwcms&controller=Comment.AppJsonService&action=phprpc"; // 评论
	public static String XM_VOTE = "app=nwcms&controller=Vote.AppJsonService&action=phprpc"; // 投票
	public static String XM_NEWS = "app=nwcms&controller=Content.AppJsonService&action=phprpc"; // 新闻
	public static String XM_BL = "app=app&controller=XmwbApp.Baoliao&action=upload";
	public static String XM_TJ = "app=nwcms&controller=Content.AppCountService&action=phprpc";
	/** 个人资料（昵称、性别）服务 */
	public static String XM_PERSONAL = "app=passport&controller=AppMemberInfo&action=phprpc";
	public static String URL_FANKUI = "http://passport.newsportal.example/index.php?app=passport&controller=AppMember&action=response";
	public static String URL_JIFENGUIZE = "http://m.newsportal.example/users/points/pointsrule.html";
	public static String URL_JIFENJILU = "http://m.newsportal.example/users/points/pointslog.html";
	public static String URL_JIFENJILU2 = "http://m.newsportal.example/users/points/pointsrules2.html";

	static {
		// Runs build again now that URL_FANKUI and the point-page fields are initialized, so a
		// HOST given at startup also reaches those four fields.
		if (HOST != null) {
			build();
		}
	}

	public static int TYPE_TOUTIAO = 1;
	public static int TYPE_YEGUANGBEI = 2;
	public static int TYPE_TUJIE = 3;
	public static int TYPE_PUBULIU = 4;
	public static int TYPE_TOUSU = 5;
	public static int TYPE_MINSHENG = 6;
	public static int TYPE_HTML5 = 7;
	public static int TYPE_PREHTML5 = 8;

	public static String TUISONG_TAB = "XMWBAppPushMsgByTag";

}
