/*
 * Lets the user write a tip-off with content, phone and name, attach up to four photos taken by
 * the camera or picked from the gallery, and post it all as one multipart form. A click on the add
 * area or a photo slot records the slot in currentindex and opens a source dialog; that choice
 * sets phototype, which onActivityResult reads to fill the slot's File and preview. sendbaoliao
 * checks the fields, shows a spinner, and runs uploadTipOff on a worker thread. It then posts the
 * outcome back through handler. Cancel and a successful send both call cancelBl on the parent
 * NewsItemFragment.
 */
package com.belvaren.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @description 报料
 */
public class BaoLiaoFragment extends Fragment implements OnClickListener {

	@ViewInject(R.id.baoliao_cancel)
	private Button baoliao_cancel;

	@ViewInject(R.id.baoliao_send)
	private Button baoliao_send;

	@ViewInject(R.id.baoliao_telephone)
	private EditText baoliao_telephone;

	@ViewInject(R.id.baoliao_name)
	private EditText baoliao_name;

	@ViewInject(R.id.baoliao_content)
	private EditText baoliao_content;

	@ViewInject(R.id.baoliao_image1)
	private ImageView baoliao_image1;

	@ViewInject(R.id.baoliao_image2)
	private ImageView baoliao_image2;

	@ViewInject(R.id.baoliao_image3)
	private ImageView baoliao_image3;

	@ViewInject(R.id.baoliao_image4)
	private ImageView baoliao_image4;

	@ViewInject(R.id.photo_layout)
	private RelativeLayout photo_layout;

	/**
	 * "1" after the camera option and "0" after the gallery option; onActivityResult uses it to
	 * pick its branch.
	 */
	private String phototype;

	/**
	 * Folder on external storage that holds camera shots; createphoto creates it on demand.
	 */
	private String saveDir = Environment.getExternalStorageDirectory()
			.getPath() + "/bl_image"; // 创建照片文件夹

	/**
	 * Source files of slots 1 to 4; sendbaoliao reads them in slot order, starting at slot 1.
	 */
	private File file1, file2, file3, file4;
	/**
	 * Previews decoded from camera shots only; onDestroy recycles them.
	 */
	private Bitmap photo1, photo2, photo3, photo4;
	private CustomProgressDialog dialog;
	private Dialog alertdialog;
	/**
	 * Target file that createphoto hands to the camera; it becomes the slot's file when the camera
	 * returns.
	 */
	private File currentfile;
	/**
	 * Slot (1 to 4) chosen by the last click; it decides which slot a returning photo fills.
	 */
	private int currentindex;
	private ProgressDialog proDialog;

	/**
	 * Listeners are wired here because the injected views are only set once onCreateView has run
	 * ViewUtils.inject.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		baoliao_cancel.setOnClickListener(this);
		photo_layout.setOnClickListener(this);

		baoliao_image1.setOnClickListener(this);
		baoliao_image2.setOnClickListener(this);
		baoliao_image3.setOnClickListener(this);
		baoliao_image4.setOnClickListener(this);
		baoliao_send.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ("1".equals(phototype)) {
			// The camera branch acts only on request code 1 with RESULT_OK; any other result
			// leaves the slot as it was.
			if (requestCode == 1) {
				if (resultCode == Activity.RESULT_OK) {
					BitmapFactory.Options option;
					switch (currentindex) {
					case 1:
						file1 = currentfile;
						option = new BitmapFactory.Options();
						// Decodes at half width and half height; for example, a 4000x3000 shot
						// becomes a 2000x1500 bitmap, a quarter of the pixels.
						option.inSampleSize = 2;
						photo1 = BitmapFactory.decodeFile(file1.getPath(),
								option);
						baoliao_image1.setVisibility(View.VISIBLE);
						baoliao_image1.setImageBitmap(photo1);
						break;
					case 2:
						file2 = currentfile;
						option = new BitmapFactory.Options();
						option.inSampleSize = 2;
						photo2 = BitmapFactory.decodeFile(file2.getPath(),
								option);
						baoliao_image2.setVisibility(View.VISIBLE);
						baoliao_image2.setImageBitmap(photo2);
						break;
					case 3:
						file3 = currentfile;
						option = new BitmapFactory.Options();
						option.inSampleSize = 2;
						photo3 = BitmapFactory.decodeFile(file3.getPath(),
								option);
						baoliao_image3.setVisibility(View.VISIBLE);
						baoliao_image3.setImageBitmap(photo3);
						break;
					case 4:
						file4 = currentfile;
						option = new BitmapFactory.Options();
						option.inSampleSize = 2;
						photo4 = BitmapFactory.decodeFile(file4.getPath(),
								option);
						baoliao_image4.setVisibility(View.VISIBLE);
						baoliao_image4.setImageBitmap(photo4);
						// Once slot 4 is filled, all four slots are used, so the add area is
						// hidden.
						photo_layout.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
			}
		} else {
			// The gallery branch ignores requestCode. Any exception while resolving the path, such
			// as a null cursor or null data, is caught and logged, and the slot is left unchanged.
			if (resultCode == Activity.RESULT_OK) {
				try {
					// 图片的Uri
					Uri selectedImage = data.getData();
					// Asks MediaStore for the DATA column, which holds the picked image's file
					// path, so the upload can read it as a File.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getActivity().getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();

					switch (currentindex) {
					case 1:
						file1 = new File(picturePath);
						baoliao_image1.setVisibility(View.VISIBLE);
						// Decoded at full size and not kept in photoN, so onDestroy does not
						// recycle these bitmaps.
						baoliao_image1.setImageBitmap(BitmapFactory
								.decodeFile(picturePath));
						break;
					case 2:
						file2 = new File(picturePath);
						baoliao_image2.setVisibility(View.VISIBLE);
						baoliao_image2.setImageBitmap(BitmapFactory
								.decodeFile(picturePath));
						break;
					case 3:
						file3 = new File(picturePath);
						baoliao_image3.setVisibility(View.VISIBLE);
						baoliao_image3.setImageBitmap(BitmapFactory
								.decodeFile(picturePath));
						break;
					case 4:
						file4 = new File(picturePath);
						baoliao_image4.setVisibility(View.VISIBLE);
						baoliao_image4.setImageBitmap(BitmapFactory
								.decodeFile(picturePath));
						photo_layout.setVisibility(View.GONE);
						break;
					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, and the view is returned for the fragment to attach.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_item_layou_baoliao, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onClick(View v) {
		
		// Hides the soft keyboard before any click is handled.
		View view=getActivity().getWindow().peekDecorView();
		if(view!=null){  
		    InputMethodManager inputmanger=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
		}
		
		switch (v.getId()) {
		case R.id.baoliao_image1:
		case R.id.baoliao_image2:
		case R.id.baoliao_image3:
		case R.id.baoliao_image4:
		case R.id.photo_layout:
			// The add area picks the first hidden slot; for example, with slots 1 and 2 shown,
			// currentindex becomes 3. If all four are shown, currentindex keeps its old value.
			if (v.getId() == R.id.photo_layout) {
				if (baoliao_image1.getVisibility() == View.GONE) {
					currentindex = 1;
				} else if (baoliao_image2.getVisibility() == View.GONE) {
					currentindex = 2;
				} else if (baoliao_image3.getVisibility() == View.GONE) {
					currentindex = 3;
				} else if (baoliao_image4.getVisibility() == View.GONE) {
					currentindex = 4;
				}
			} else if (v.getId() == R.id.baoliao_image1) {
				currentindex = 1;
			} else if (v.getId() == R.id.baoliao_image2) {
				currentindex = 2;
			} else if (v.getId() == R.id.baoliao_image3) {
				currentindex = 3;
			} else if (v.getId() == R.id.baoliao_image4) {
				currentindex = 4;
			}

			// phototype is set before the camera or gallery is launched, so onActivityResult knows
			// which branch to take.
			alertdialog = new AlertDialog.Builder(getActivity()).setTitle("系统提示")
					.setMessage("请选择图片获取方式").setCancelable(true)
					.setNeutralButton("打开照相机", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							phototype = "1";
							// The file name follows the slot; for example, slot 3 gives image3.jpg
							// in saveDir, so retaking a photo reuses the same file.
							createphoto("image" + currentindex);
							dialog.dismiss();
						}
					}).setNegativeButton("从手机相册获取", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							phototype = "0";
							// 启动手机相册For Result
							Intent intent = new Intent(Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// Launched through the parent fragment with request code 1.
							BaoLiaoFragment.this.getParentFragment().startActivityForResult(
									Intent.createChooser(intent, "选择图片"), 1);
							dialog.dismiss();
						}
					}).create();
			alertdialog.show();

			break;

		case R.id.baoliao_cancel:
			// Assumes the parent fragment is a NewsItemFragment; the cast fails otherwise.
			NewsItemFragment fragment = (NewsItemFragment) getParentFragment();
			fragment.cancelBl();
			break;
		case R.id.baoliao_send:
			sendbaoliao();
			break;
		}
	}

	/**
	 * Checks content, then phone, then name. The first empty field shows a toast and stops the
	 * send. Trimming means input made only of whitespace counts as empty.
	 */
	public void sendbaoliao() {
		View view=getActivity().getWindow().peekDecorView();
		if(view!=null){  
		    InputMethodManager inputmanger=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
		}
		
		
		if ("".equals(baoliao_content.getText().toString().trim())) {
			Toast.makeText(getActivity(), "请输入爆料内容!", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(baoliao_telephone.getText().toString().trim())) {
			Toast.makeText(getActivity(), "请输入联系电话!", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(baoliao_name.getText().toString().trim())) {
			Toast.makeText(getActivity(), "请输入姓名、呢称!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// With no network, the send stops before any dialog or thread is created.
		if (!NetManagerUtil.isNetworkConnected()) {
			T.toast("服务器未响应\n请检查网络");
			return;
		}
		
		// Any earlier spinner is dismissed first, so only one is ever shown.
		if (null != proDialog) {
			proDialog.dismiss();
		}
		proDialog = new ProgressDialog(getActivity());
		proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDialog.setMessage(getString(R.string.msg_loading));
		proDialog.show();

		// The network work runs off the main thread; its result comes back through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 你上传的服务器接口地址
					String RequestURL = AppConstant.HOST_URL_APP + AppConstant.XM_BL;
					String uname = baoliao_name.getText().toString().trim();
					String mobile = baoliao_telephone.getText().toString()
							.trim();
					String content = baoliao_content.getText().toString()
							.trim();

					int filesize = 0;
					// The count is the highest visible slot; for example, if slot 3 is visible,
					// filesize is 3 and file1 to file3 are sent.
					if (baoliao_image4.getVisibility() == View.VISIBLE) {
						filesize = 4;
					} else if (baoliao_image3.getVisibility() == View.VISIBLE) {
						filesize = 3;
					} else if (baoliao_image2.getVisibility() == View.VISIBLE) {
						filesize = 2;
					} else if (baoliao_image1.getVisibility() == View.VISIBLE) {
						filesize = 1;
					}

					String[] picFilenames = new String[filesize];
					for (int i = 0; i < picFilenames.length; i++) {
						switch (i) {
						case 0:
							picFilenames[i] = file1.getPath();
							break;
						case 1:
							picFilenames[i] = file2.getPath();
							break;
						case 2:
							picFilenames[i] = file3.getPath();
							break;
						case 3:
							picFilenames[i] = file4.getPath();
							break;
						default:
							break;
						}
					}
					// Blocks until the server replies or an exception makes it return false.
					final boolean result = uploadTipOff(RequestURL, uname,
							mobile, content, picFilenames);
					// handler was built on the thread that created the fragment, so the dialog and
					// toasts are touched from that thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (null != proDialog && proDialog.isShowing()) {
								proDialog.dismiss();
								proDialog = null;
							}
							// On success the parent closes this form through cancelBl; on failure
							// the form stays open for another try.
							if (result) {
								T.toast("发送成功");
								NewsItemFragment fragment = (NewsItemFragment) getParentFragment();
								fragment.cancelBl();
							} else {
								T.toast("发送失败");
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}).start();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; onDestroy clears its pending
	 * posts.
	 */
	Handler handler = new Handler();

	/**
	 * Builds the whole multipart body in memory, then POSTs it. Returns true only when the reply
	 * is HTTP 200 and its JSON has status 1. Any exception gives false.
	 */
	public boolean uploadTipOff(String RequestURL, String uname, String mobile,
			String content, String[] picFilenames) {
		boolean res = false;
		try {
			// Collects body bytes in byteWriter. Append fields and files first, call appendEnd
			// once, then call getData.
			class BoundaryBuilder {
				String CONTENT_BOUNDARY = "----XMAppFormBoundaryljUdZjfR4BZnn3uK";
				String CONTENT_BOUNDARY_PREFIX = "--";
				String CHARSET = "utf-8";
				ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();

				public String getBoundary() {
					return CONTENT_BOUNDARY;
				}

				public String getCharset() {
					return CHARSET;
				}

				/**
				 * Returns false and writes nothing when the key or value is null or the key is
				 * empty. Otherwise it writes a delimiter line, a disposition header, a blank line,
				 * the value and CRLF.
				 */
				public boolean appendField(String key, String value) {
					boolean res = false;
					if (key == null || value == null || key.length() <= 0) {
						return res;
					}

					try {
						byteWriter.write(CONTENT_BOUNDARY_PREFIX
								.getBytes(CHARSET));
						byteWriter.write(CONTENT_BOUNDARY.getBytes(CHARSET));
						byteWriter.write("\r\n".getBytes(CHARSET));
						byteWriter.write(("Content-Disposition:form-data;name=\""
								+ key + "\"\r\n").getBytes(CHARSET));
						byteWriter.write("\r\n".getBytes(CHARSET));
						byteWriter.write(value.getBytes(CHARSET));
						byteWriter.write("\r\n".getBytes(CHARSET));
						res = true;
					} catch (UnsupportedEncodingException e) {
					} catch (IOException e) {
					}

					return res;
				}

				/**
				 * Reads the whole file in 1 KB chunks; a missing or unreadable file returns null.
				 */
				private byte[] readFile(String file) {
					byte[] res = null;
					try {
						ByteArrayOutputStream outs = new ByteArrayOutputStream();
						FileInputStream ins = new FileInputStream(file);

						byte[] buf = new byte[1024];
						int readCount = 0;

						while ((readCount = ins.read(buf)) != -1) {
							outs.write(buf, 0, readCount);
						}

						ins.close();

						res = outs.toByteArray();
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					}
					return res;
				}

				/**
				 * A null, missing or empty file is skipped and false is returned, so that photo is
				 * left out instead of failing the upload. The part name is always pic[] whatever
				 * key is passed, and the filename is the full path.
				 */
				public boolean appendFile(String key, String file) {
					boolean res = false;

					if (key == null || file == null || key.length() <= 0) {
						return res;
					}

					byte[] fileContent = readFile(file);
					if (fileContent == null || fileContent.length <= 0) {
						return res;
					}

					try {
						byteWriter.write(CONTENT_BOUNDARY_PREFIX
								.getBytes(CHARSET));
						byteWriter.write(CONTENT_BOUNDARY.getBytes(CHARSET));
						byteWriter.write("\r\n".getBytes(CHARSET));
						byteWriter
								.write(("Content-Disposition:form-data;name=\"pic[]\";filename=\""
										+ file + "\"\r\n")
										.getBytes(CHARSET));
						byteWriter
								.write("Content-Type: application/octet-stream\r\n"
										.getBytes(CHARSET));
						byteWriter.write("\r\n".getBytes(CHARSET));
						byteWriter.write(fileContent);
						byteWriter.write("\r\n".getBytes(CHARSET));
						res = true;
					} catch (IOException e) {
					}

					return res;
				}

				/**
				 * Writes the closing delimiter, the boundary with "--" after it, with no CRLF at
				 * the end.
				 */
				public void appendEnd() {
					try {
						byteWriter.write(CONTENT_BOUNDARY_PREFIX
								.getBytes(CHARSET));
						byteWriter.write(CONTENT_BOUNDARY.getBytes(CHARSET));
						byteWriter.write("--".getBytes(CHARSET));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				public byte[] getData() {
					return byteWriter.toByteArray();
				}
			}

			BoundaryBuilder builder = new BoundaryBuilder();
			// Text parts go first in a fixed order, then one pic[] part per path. The return
			// values are ignored, so skipped parts do not stop the request.
			builder.appendField("uname", uname);
			builder.appendField("mobile", mobile);
			builder.appendField("content", content);
			int i = 0;
			for (i = 0; i < picFilenames.length; i++) {
				builder.appendFile("pic", picFilenames[i]);
			}
			builder.appendEnd();

			final byte[] data = builder.getData();

			URL url = new URL(RequestURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);// 允许输出
			conn.setDoInput(true);
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");// 请求方式
			// The exact body length is known because the body is built in full before connecting.
			conn.setRequestProperty("Content-length", "" + (data.length));
			// This boundary must match the one written between the parts, or the server cannot
			// split the body.
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + builder.getBoundary());
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", builder.getCharset());

			// 得到输出流 ，即上传文件 ，输出后台，在后台接收 即可
			OutputStream outStream = conn.getOutputStream();
			outStream.write(data);
			// 关闭流，写入的东西自动生成http正文
			outStream.close();
			// 获取返回码 ，200=成功
			int i_status = conn.getResponseCode();
			String response = "";

			// Any other status gives false without reading the body.
			if (HttpURLConnection.HTTP_OK == i_status) {
				StringBuffer sb = new StringBuffer();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "utf-8"));
				String line = null;
				// readLine drops line breaks, which does not change how the JSON parses.
				while ((line = br.readLine()) != null) {

					sb.append(line);
				}
				br.close();
				response = String.valueOf(sb);

				JSONObject obj = null;
				try {
					obj = new JSONObject(response);
					// getInt throws if status is missing or not a number; the exception is caught,
					// and res stays false.
					if (obj != null && 1 == obj.getInt("status")) {
						res = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				res = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	/**
	 * Works only when external storage is mounted. It creates the folder and an empty target file,
	 * then starts the camera with EXTRA_OUTPUT pointing at that file, so the full image is written
	 * there for onActivityResult to decode.
	 */
	public void createphoto(String fileName) {
		String status = Environment.getExternalStorageState();
		String savePath = "";
		File dirpath = null;
		// 判断状态
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 创建照片文件夹
			savePath = saveDir;
			dirpath = new File(savePath);
			if (!dirpath.exists()) {
				dirpath.mkdir();
			}
		}

		// 判断状态
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 创建照片文件
			currentfile = new File(dirpath, fileName + ".jpg");
			// An existing file is reused, and the camera overwrites it.
			if (!currentfile.exists()) {
				try {
					currentfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					// If the file cannot be created, the camera is not started and currentfile
					// still points at the uncreated file.
					Toast.makeText(getActivity(), "照片创建失败!", Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
			// 调用相机拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentfile));
			// 调用startActivityForResult()方法，启动拍照
			BaoLiaoFragment.this.getParentFragment().startActivityForResult(
					intent, 1);
		} else {
			// If storage is not mounted, nothing is created or launched.
			Toast.makeText(getActivity(), "sdcard无效或没有插入!",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public void onDestroy() {
		// Only the camera previews are held in fields, so only those are recycled here.
		destoryImage(photo1);
		destoryImage(photo2);
		destoryImage(photo3);
		destoryImage(photo4);
		// A null token removes every pending post, so a late upload result never touches the
		// destroyed fragment.
		handler.removeCallbacksAndMessages(null);
		if (null != proDialog) {
			proDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * A null slot, meaning no camera photo was taken, is ignored.
	 */
	private void destoryImage(Bitmap photo) {
		if(null != photo) {
			photo.recycle();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
	        // Sets the support Fragment's private mChildFragmentManager field to null through
	        // reflection after detaching. If the field is missing or cannot be written, a
	        // RuntimeException is thrown.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
}
