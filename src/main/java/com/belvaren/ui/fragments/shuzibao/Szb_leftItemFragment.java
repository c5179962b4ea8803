/*
 * Loads one page of a newspaper edition and makes its articles tappable. A background thread asks
 * a SOAP service for the articles on the page described by bean and parses their outline
 * coordinates from the returned XML. Back on the main thread, an image loader shows the page image
 * in bm_image. Only once that image has loaded are the outlines turned into TopicEntity polygons
 * and registered on map_mask. A touch listener on the mask records which polygon was pressed in
 * ky, and the click listener that runs afterwards opens the detail screen for that ky. setBean and
 * setLeftFragment must be called, and the view created, before delayRefresh.
 */
package com.belvaren.ui.fragments.shuzibao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.mapviewer.polygon.FloatPoint;
import com.example.mapviewer.polygon.Polygon;
import com.belvaren.modle.szbbean.MyszbItemAllBean;
import com.belvaren.modle.szbbean.SzbBcBean;
import com.belvaren.modle.szbbean.SzbPerBcBean;
import com.belvaren.ui.activity.SzbDetailActivity;
import com.belvaren.ui.view.MaskView;
import com.belvaren.ui.webService.WebServiceUtils;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

public class Szb_leftItemFragment extends Fragment {

	private static final String TAG = Szb_leftItemFragment.class.getName();

	@ViewInject(R.id.bm_image)
	private ImageView bm_image;

	@ViewInject(R.id.szb_itembar)
	private ProgressBar szb_itembar;

	@ViewInject(R.id.map_mask)
	private MaskView map_mask;

	@ViewInject(R.id.szt_item_layout)
	private RelativeLayout szt_item_layout;

	/**
	 * Describes the page to load: getBc and getRq build the request, and getRq, getBc and getJp
	 * build the image path, so it must be set before delayRefresh.
	 */
	private SzbBcBean bean;
	private List<MyszbItemAllBean> szbitemlist;
	/**
	 * Used only to reach the parent's closeprogress, either when delayRefresh ran with flag false
	 * or when displayImage throws.
	 */
	private Szb_leftFragment leftFragment;
	/**
	 * Guards delayRefresh against overlapping loads; it is set true when a load starts and nothing
	 * in this class sets it back after the load, so later calls return at once.
	 */
	private boolean isRefresh = false;
	/**
	 * Key of the article under the last ACTION_DOWN, written by the touch listener and read by the
	 * click listener; null means the press fell outside every outline.
	 */
	private String ky = null;
	/**
	 * Article being filled while parsing; it is created at a BT start tag and handed to dataArray
	 * at the matching BT end tag, so ZB, KID and KY tags outside a BT are ignored.
	 */
	private SzbPerBcBean perbean;

	private ImageLoader mImageLoader;
	private DisplayImageOptions displayImageOptions;
	private Handler handler = new Handler();
	/**
	 * Filled on the worker thread and read on the main thread after the post; neither it nor
	 * mTopics is cleared at the start of delayRefresh.
	 */
	private List<SzbPerBcBean> dataArray = new ArrayList<SzbPerBcBean>();
	protected ArrayList<TopicEntity> mTopics = new ArrayList<TopicEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.shuzibao_left_item, null);
		ViewUtils.inject(this, localView);
		mImageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888; the page image is cached
		// in memory and on disk and fades in over 300 ms.
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		return localView;
	}

	/**
	 * 必须在onCreateView完成之后才能调用这个方法
	 */
	public void delayRefresh(final boolean flag) {
		if (isRefresh) {
			return;
		}
		// Without a connection it shows a toast and returns before isRefresh is set, so a later
		// call can try again.
		if (!NetManagerUtil.isNetworkConnected()) {
			isRefresh = false;
			T.toast("服务器未响应" + "\n" + "请检查网络");
			return;
		}
		isRefresh = true;
		// flag true means this fragment shows its own progress bar; flag false means the parent's
		// progress indicator is in use and is closed later through leftFragment.
		if (flag) {
			szb_itembar.setVisibility(View.VISIBLE);
		}
		// The SOAP call and XML parsing run off the main thread, and all view work is posted back
		// through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String nameSpace = "http://tempuri.org/";
				String methodName = "getPageDetailXM";
				String endPoint = AppConstant.SZB_PAPER_URL;
				String soapAction = "http://tempuri.org/getPageDetailXM";
				SoapObject rpc = new SoapObject(nameSpace, methodName);
				rpc.addProperty("paperID", "1128");
				rpc.addProperty("inBC", bean.getBc());
				// Every hyphen is removed from getRq() before it is sent as inDate, while the
				// image path below keeps getRq() unchanged.
				rpc.addProperty("inDate", bean.getRq().replace("-", ""));
				rpc.addProperty("customerID", "YOUR_CUSTOMER_ID");
				rpc.addProperty("pwd", "YOUR_PASSWORD");

				try {
					SoapObject object = WebServiceUtils.queryWebService(rpc,
							endPoint, soapAction);
					String json = null;
					if (object != null) {
						json = object.getProperty(0).toString();
					}

					// A missing or blank reply skips parsing and leaves dataArray unchanged, but
					// the page image is still requested below.
					if (json != null && !json.trim().equals("")) {
						ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
								json.getBytes());
						XmlPullParser parser = Xml.newPullParser();
						parser.setInput(tInputStringStream, "UTF-8");
						int eventType = parser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								String name = parser.getName();
								if ("BT".equals(name)) {
									perbean = new SzbPerBcBean();
								}
								if (perbean != null) {
									if ("ZB".equals(name)) {
										// nextText returns the element's text and leaves the
										// parser on its end tag, so the END_TAG case only ever
										// acts on BT.
										String textZB = parser.nextText();
										perbean.setZb(textZB);
									} else if ("KID".equals(name)) {
										String textKID = parser.nextText();
										perbean.setKid(textKID);
									} else if ("KY".equals(name)) {
										String textKY = parser.nextText();
										perbean.setKy(textKY);
									}
								}
								break;
							case XmlPullParser.END_TAG:
								if (perbean != null
										&& "BT".equals(parser.getName())) {
									dataArray.add(perbean);
									perbean = null;
								}
								break;
							}
							eventType = parser.next();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted even when the request or parsing threw, so the page image and progress
				// handling happen in every case.
				handler.post(new Runnable() {

					@Override
					public void run() {

						try {
							mImageLoader.displayImage(AppConstant.SZB_RES_URL
									+ bean.getRq() + "/" + bean.getBc() + "/"
									+ bean.getJp(), bm_image,
									displayImageOptions,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String arg0, View arg1) {
										}

										@Override
										public void onLoadingFailed(
												String arg0, View arg1,
												FailReason arg2) {
											// On failure no outlines are built, and only the
											// progress indicator chosen by flag is hidden.
											if (!flag) {
												leftFragment
														.getShuzibaoFragment()
														.closeprogress();
											} else {
												szb_itembar.setVisibility(View.GONE);
											}
										}

										@Override
										public void onLoadingComplete(
												String arg0, View arg1,
												Bitmap arg2) {
											// Articles with no ZB text have no outline and get no
											// TopicEntity.
											for (int i = 0; i < dataArray
													.size(); i++) {
												SzbPerBcBean itembean = dataArray
														.get(i);
												String zbstr = itembean.getZb();
												if (zbstr == null
														|| "".equals(zbstr)) {
													continue;
												}
												TopicEntity topicEntity = new TopicEntity();
												topicEntity
														.setKy(itembean.getKy());

												// coordinates come as "<x%,y%><x%,y%>..."
												String[] str = zbstr
														.split("><");

												// For "<10%,20%><30%,20%><30%,40%>" the split gives
												// "<10%,20%", "30%,20%" and "30%,40%>"; stripping <,
												// > and % leaves "10,20", "30,20" and "30,40", which
												// become points (10,20), (30,20) and (30,40).
												for (int j = 0; j < str.length; j++) {
													String note = str[j];
													note = note.replace("<", "");
													note = note.replace(">", "");
													note = note.replace("%", "");
													if (note == null
															|| "".equals(note)) {
														continue;
													}
													String[] notestr = note
															.split(",");
													// Pieces that do not split into exactly two parts
													// add no point.
													if (notestr.length == 2) {
														topicEntity
																.addPoint(
																		Float.valueOf(notestr[0]),
																		Float.valueOf(notestr[1]));
													}
												}
												// build must follow the last addPoint because the
												// polygon is made from the points present at that
												// moment.
												topicEntity.build();
												mTopics.add(topicEntity);
											}
											// Each outline is registered with a fully transparent
											// colour, so nothing is drawn over the page until a
											// press highlights one.
											map_mask.setClickable(true);
											for (int i = 0; i < mTopics.size(); i++) {
												TopicEntity topiz = mTopics
														.get(i);
												map_mask.addPath(
														topiz,
														topiz.points,
														Color.argb(0, 0, 0, 0));
											}
											// Runs after the touch listener has set ky on
											// ACTION_DOWN; a press outside every outline leaves ky
											// null, so nothing opens.
											map_mask.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													if (ky != null
															&& !"".equals(ky)) {
														Intent localIntent = new Intent();
														localIntent
																.setClass(
																		getActivity(),
																		SzbDetailActivity.class);
														localIntent
																.putExtra(
																		"ky",
																		ky);
														getActivity()
																.startActivity(
																		localIntent);
														AAnim.ActivityStartAnimation(getActivity());
													}
												}
											});
											map_mask.setOnTouchListener(new View.OnTouchListener() {

												@Override
												public boolean onTouch(View v,
														MotionEvent event) {
													// Every touch event first repaints all outlines
													// transparent, so a highlight set on ACTION_DOWN is
													// cleared by the next move or up event.
													for (int j = 0; j < mTopics
															.size(); j++) {
														TopicEntity topic = mTopics
																.get(j);
														map_mask.changePath(
																topic,
																topic.points,
																Color.argb(0,
																		0, 0,
																		0));
														Log.d(TAG,
																"[" + topic.title
																		+ "] clicked");
													}

													if (event.getAction() == MotionEvent.ACTION_DOWN) {
														// 点在各稿件区域之外时不打开稿件
														ky = null;
														// For example, a touch at x 150 in a view 500 wide
														// gives xPercent 150*100/500 = 30, on the same scale
														// as the ZB coordinates.
														int w = v.getWidth();
														int h = v.getHeight();
														// touch position in percent of the view size
														float xPercent = (event
																.getX() * 100)
																/ w, yPercent = (event
																.getY() * 100)
																/ h;
														// The first polygon containing the point wins, so
														// where outlines overlap the earlier article in
														// mTopics is chosen.
														for (int j = 0; j < mTopics
																.size(); j++) {
															TopicEntity topic = mTopics
																	.get(j);
															if (topic.polygon.contains(new FloatPoint(
																	xPercent,
																	yPercent))) {
																ky = topic
																		.getKy();
																map_mask.changePath(
																		topic,
																		topic.points,
																		Color.BLACK);
																Log.d(TAG,
																		"["
																				+ topic.title
																				+ "] clicked");
																break;
															}
														}
													}
													// Returning false leaves the event unconsumed, so
													// the view's own click handling still runs and
													// reaches the click listener above.
													return false;
												}
											});
											if (!flag) {
												leftFragment
														.getShuzibaoFragment()
														.closeprogress();
											} else {
												szb_itembar.setVisibility(View.GONE);
											}
										}

										@Override
										public void onLoadingCancelled(
												String arg0, View arg1) {
										}
									});
						} catch (Exception e) {
							// If displayImage itself throws, both progress indicators are hidden
							// whatever flag was.
							leftFragment.getShuzibaoFragment().closeprogress();
							szb_itembar.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Drops result runnables already queued, so they do not touch the views after the fragment
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public SzbBcBean getBean() {
		return bean;
	}

	public void setBean(SzbBcBean bean) {
		this.bean = bean;
	}

	public List<MyszbItemAllBean> getSzbitemlist() {
		return szbitemlist;
	}

	public void setSzbitemlist(List<MyszbItemAllBean> szbitemlist) {
		this.szbitemlist = szbitemlist;
	}

	public Szb_leftFragment getLeftFragment() {
		return leftFragment;
	}

	public void setLeftFragment(Szb_leftFragment leftFragment) {
		this.leftFragment = leftFragment;
	}

	/**
	 * One article's tappable area: percent coordinates in points, the polygon built from them for
	 * hit testing, and the article key ky; title is only read for logging.
	 */
	class TopicEntity {
		String title;
		String ky;
		ArrayList<FloatPoint> points;
		Polygon polygon;

		TopicEntity() {
			points = new ArrayList<FloatPoint>();
		}

		void setTitle(String title) {
			this.title = title;
		}

		void addPoint(float x, float y) {
			points.add(new FloatPoint(x, y));
		}

		/**
		 * polygon stays null until this runs, and the touch listener calls contains on it.
		 */
		void build() {
			Polygon.Builder builder = Polygon.Builder();
			for (int i = 0; i < points.size(); i++) {
				builder.addVertex(points.get(i));
			}

			polygon = builder.build();
		}

		public String getKy() {
			return ky;
		}

		public void setKy(String ky) {
			this.ky = ky;
		}
	}
}
