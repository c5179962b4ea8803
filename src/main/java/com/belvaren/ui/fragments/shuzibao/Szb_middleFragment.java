/*
 * Lists the articles of one day's paper, grouped by page. loaddata clears the list view, then a
 * background thread requests the article list for date rq1 from a SOAP service. It parses the XML
 * into one flat list in which each page's header bean is followed by its article beans. Back on
 * the main thread, each header becomes a title row and each article a clickable row that opens the
 * detail screen for its key. loaddata runs from onViewCreated, and an empty result shows a toast
 * naming rq2.
 */
package com.belvaren.ui.fragments.shuzibao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvaren.modle.szbbean.MyszbItemAllBean;
import com.belvaren.ui.activity.SzbDetailActivity;
import com.belvaren.ui.webService.WebServiceUtils;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

public class Szb_middleFragment extends Fragment {

	@ViewInject(R.id.currentItemlayout)
	private LinearLayout currentItemlayout;

	@ViewInject(R.id.szb_itembar)
	public ProgressBar szb_itembar;
	/**
	 * Replaced with a new list on each loaddata; headers and articles are told apart later only by
	 * whether getBc is non-empty.
	 */
	List<MyszbItemAllBean> szballlist;
	private String rq1;
	private String rq2;
	/**
	 * Set when a load starts; nothing in this class except setRefreshflag clears it, so repeated
	 * loaddata calls return at once until it is reset.
	 */
	boolean refreshflag = false;
	/**
	 * Bound to the looper of the thread that constructs the fragment; used to get parse results
	 * back onto that thread.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.shuzibao_middle, null);
		ViewUtils.inject(this, localView);
		return localView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called here because loaddata needs the injected currentItemlayout and szb_itembar.
		loaddata();

	}

	public void loaddata() {
		if (refreshflag) {
			return;
		}
		refreshflag = true;
		// Clearing first keeps rows from a previous load from staying above the new ones.
		currentItemlayout.removeAllViews();
		szballlist = new ArrayList<MyszbItemAllBean>();
		szb_itembar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String nameSpace = "http://tempuri.org/";
				String methodName = "getArticleListXM";
				String endPoint = AppConstant.SZB_PAPER_URL;
				String soapAction = "http://tempuri.org/getArticleListXM";
				SoapObject rpc = new SoapObject(nameSpace, methodName);
				rpc.addProperty("paperIDStr", "1128");
				rpc.addProperty("fields", "KID,KY,RQ,BC,BM,BT");
				rpc.addProperty("searchRetOrder", "202");
				// rq1 is sent as the request date, while rq2 only appears in the empty-result
				// toast.
				rpc.addProperty("inDate", rq1);
				rpc.addProperty("customerID", "YOUR_CUSTOMER_ID");
				rpc.addProperty("pwd", "YOUR_PASSWORD");

				try {
					SoapObject object = WebServiceUtils.queryWebService(rpc,
							endPoint, soapAction);
					String json = null;
					if (object != null) {
						json = object.getProperty(0).toString();
					}

					if (json != null && !json.trim().equals("")) {
						ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
								json.getBytes());
						XmlPullParser parser = Xml.newPullParser();
						parser.setInput(tInputStringStream, "UTF-8");
						int eventType;
						eventType = parser.getEventType();
						// bcbean is the page of the current row element, and xqbean is the article
						// inside its current BT element.
						MyszbItemAllBean bcbean = null;
						MyszbItemAllBean xqbean = null;
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								String name = parser.getName();
								if ("row".equals(name)) {
									bcbean = new MyszbItemAllBean();
								} else if ("BT".equals(name)) {
									// At the first BT of a row the row bean is added; contains
									// stops later BT elements in the same row from adding it
									// again, so the header always comes before its articles.
									if (bcbean != null) {
										if (!szballlist.contains(bcbean)) {
											szballlist.add(bcbean);
										}
										xqbean = new MyszbItemAllBean();
									}
								}
								// BC and BM fill the row bean, while NAME, KID and KY fill the
								// current article; outside a BT, xqbean is null and those tags are
								// ignored.
								if (bcbean != null) {
									if ("BC".equals(name)) {
										String text = parser.nextText();
										bcbean.setBc(text);
									} else if ("BM".equals(name)) {
										String textBM = parser.nextText();
										bcbean.setBm(textBM);
									}
								}
								if (xqbean != null) {
									if ("NAME".equals(name)) {
										String t = parser.nextText();
										xqbean.setBt(t);
									} else if ("KID".equals(name)) {
										String textKID = parser.nextText();
										xqbean.setKid(textKID);
									} else if ("KY".equals(name)) {
										String textKY = parser.nextText();
										xqbean.setKy(textKY);
									}
								}
								break;
							case XmlPullParser.END_TAG:
								if ("BT".equals(parser.getName())) {
									if (xqbean != null) {
										szballlist.add(xqbean);
										xqbean = null;
									}
								}
								// After a row ends, BC and BM tags are ignored and a BT adds no
								// article until the next row starts.
								if ("row".equals(parser.getName())) {
									bcbean = null;
								}
								break;
							}
							eventType = parser.next();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted even when the request or parsing threw; an empty list then ends in the
				// toast below.
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							szb_itembar.setVisibility(View.GONE);
							if (szballlist != null && szballlist.size() != 0) {
								List<MyszbItemAllBean> currentlist = szballlist;
								for (int i = 0; i < currentlist.size(); i++) {
									final MyszbItemAllBean bean = currentlist
											.get(i);
									TextView itemview;
									// Only row beans get Bc from the parser, so a non-empty Bc
									// marks a page header.
									if (bean.getBc() != null
											&& !"".equals(bean.getBc())) {
										itemview = (TextView) LayoutInflater
												.from(getActivity())
												.inflate(
														R.layout.middle_szb_item_title,
														null);
										// For Bc "3" and Bm "A" the header reads "第3版：A".
										itemview.setText("第" + bean.getBc()
												+ "版：" + bean.getBm());
									} else {
										itemview = (TextView) LayoutInflater
												.from(getActivity())
												.inflate(
														R.layout.middle_szb_item,
														null);
										String value = bean.getBt();
										if (value != null) {
											value = value.trim();
											itemview.setText(value);
										} else {
											itemview.setText(bean.getBt());
										}
										// bean is captured as final, so each row opens the detail
										// screen with its own article's ky.
										itemview.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												try {
													Intent localIntent = new Intent();
													localIntent
															.setClass(
																	getActivity(),
																	SzbDetailActivity.class);
													localIntent.putExtra("ky",
															bean.getKy());
													getActivity()
															.startActivity(
																	localIntent);
													AAnim.ActivityStartAnimation(getActivity());
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
									}
									currentItemlayout.addView(itemview);
								}
							} else {
								T.toast("没有" + rq2 + "报纸");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		// Drops the queued result runnable so it does not add rows after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public String getRq1() {
		return rq1;
	}

	public void setRq1(String rq1) {
		this.rq1 = rq1;
	}

	public String getRq2() {
		return rq2;
	}

	public void setRq2(String rq2) {
		this.rq2 = rq2;
	}

	public boolean isRefreshflag() {
		return refreshflag;
	}

	public void setRefreshflag(boolean refreshflag) {
		this.refreshflag = refreshflag;
	}

	public ProgressBar getSzb_itembar() {
		return szb_itembar;
	}

	public void setSzb_itembar(ProgressBar szb_itembar) {
		this.szb_itembar = szb_itembar;
	}

}
