/*
 * Fetches newspaper page lists, article lists, single articles and page images from a remote SOAP
 * service, all through the shared queryWebService helper. Each fetch builds a SoapObject carrying
 * the paper ID and account properties, sends it, and reads property 0 of the reply as an XML
 * string. A pull parser then walks that string, creating one bean per row element and filling it
 * from the row's child tags. Article items from getArticleList carry the KY value that
 * getDataWithKY later takes to fetch one article's full fields. getResource decodes a base64 image
 * and passes the bytes to DownFiles, which writes them under an szb folder on external storage.
 */
package com.belvaren.ui.webService;

import android.os.Environment;
import android.util.Base64;
import android.util.Xml;

import com.belvaren.modle.szbbean.MyszbDetailbean;
import com.belvaren.modle.szbbean.MyszbItemAllBean;
import com.belvaren.modle.szbbean.SzbBcBean;
import com.belvaren.utils.AppConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds only static methods and no fields, so calls share no state except the files written to
 * external storage.
 */
public class WebServiceUtils {
	
	/**
	 * 获取报纸列表和版图
	 * 返回的列表中先是各版次信息，最后一项是全部稿件的列表
	 * */
	public static List getArticleList(String startdate, String enddate)
	{
		//
		// 在指定日期范围内查询稿件信息，包括稿件ID,版内序号，版面名称，版次名称，标题等。
		//
		// 其中，不包括稿件的文字内容，稿件的文字内容需要通过getDataWithKY单独获取。
		//
	
		   Map<String,String> szbitemMap;//用来按版次去重
		   // Both lists stay null until the parser reports START_DOCUMENT, so a blank reply leaves
		   // them null.
		   List szblist=null;//用来存报纸基本信息
		   List<MyszbItemAllBean> szbitemlist=null;//用来一次读取全部的报纸版块信息

		   
		//
		// 设置服务URL
		//
		   szbitemMap=new HashMap<String,String>();
		String nameSpace = "http://tempuri.org/";
		String methodName = "getArticleList";
		String endPoint = "http://data.cnepaper.com/Paper.asmx";
		String soapAction = "http://tempuri.org/getArticleList";

		//
		// 设置服务参数
		//
		final SoapObject rpc = new SoapObject(nameSpace, methodName);
		rpc.addProperty("paperIDStr", "1128");
		// The parser below reads only BC, JP, KID, KY, ZB and BT from each row; BM is requested
		// but never read.
		rpc.addProperty("fields", "KID,KY,BC,BM,JP,ZB,BT");
		rpc.addProperty("searchRetOrder", 201);
		rpc.addProperty("startDate", startdate);
		rpc.addProperty("endDate", enddate);
		rpc.addProperty("pageSize", 1000);
		rpc.addProperty("goPage", 1);
		rpc.addProperty("customerID", "YOUR_CUSTOMER_ID");
		rpc.addProperty("pwd", "YOUR_PASSWORD");
		SoapObject object = queryWebService(rpc, endPoint, soapAction);
		// Property 0 of the response body holds the whole result as XML text, which is parsed
		// below.
		String value = object == null ? null : object.getProperty(0).toString();

		//
		// 解析获取到的数据
		//
		if (value != null && !value.trim().equals("")) {
			
			// A parse error is printed and swallowed, so rows parsed before it still go through
			// the final checks and can be returned.
			try{
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
					value.getBytes());
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(tInputStringStream, "UTF-8"); // 设置输入流
			int eventType = parser.getEventType();
			SzbBcBean currentbean = null;
			MyszbItemAllBean currentitemBean = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					szblist = new ArrayList<SzbBcBean>();
					szbitemlist = new ArrayList<MyszbItemAllBean>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					
					// A row start replaces both beans, and child tags are read only while
					// currentbean is non-null, meaning inside a row.
					if(name.equalsIgnoreCase("row")){
						currentitemBean = new MyszbItemAllBean();
						currentbean=new SzbBcBean();
						// Every page bean takes startdate as its date, because the date is never
						// read from the rows.
						currentbean.setRq(startdate);
					}else if(currentbean != null){
						if(name.equalsIgnoreCase("BC"))
						{
							// nextText reads up to the matching end tag, so the END_TAG case never
							// sees BC's end tag; only row ends reach it.
							currentbean.setBc(parser.nextText());
							// Copies the page value onto the article item, so each item records
							// which page it belongs to.
							currentitemBean.setBc(currentbean.getBc());
						}
						else if(name.equalsIgnoreCase("JP")){
							
							currentbean.setJp(parser.nextText());

						}
						else if(name.equalsIgnoreCase("KID"))
							currentitemBean.setKid(parser.nextText());
						else if(name.equalsIgnoreCase("KY"))
							currentitemBean.setKy(parser.nextText());
						else if(name.equalsIgnoreCase("ZB"))
							currentitemBean.setZb(parser.nextText());
						else if(name.equalsIgnoreCase("BT"))
							currentitemBean.setBt(parser.nextText().trim());
					}
					
					break;
					//start_tag 和 end_tag中建议使用parser.getName()来作为判断的条件，而不是parser.nextText
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("row")
							&& currentbean != null) {
						// Every row becomes an article item, whether or not it has a JP value.
						szbitemlist.add(currentitemBean);
						//有版面图且该版次尚未加入时，才加入版次列表
						if(currentbean.getJp()!=null&&!"".equals(currentbean.getJp())){
							// szbitemMap acts as a set of BC values. Example: rows (BC 01, JP a),
							// (BC 01, JP a), (BC 02, JP empty) give one page bean for 01 and three
							// article items.
							if(szbitemMap.get(currentbean.getBc())==null){
								
								szbitemMap.put(currentbean.getBc(), currentbean.getBc());
								szblist.add(currentbean);}
						}
							
							// Clearing currentbean makes tags between rows ignored until the next
							// row starts.
							currentbean=null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			}catch(Exception e){e.printStackTrace();}
		}else{
			szblist=null;
		}
		
		// An empty page list gives null even if article items were parsed; otherwise the item list
		// is appended as the last element.
		if(szblist==null||szblist.size()==0)szblist=null;
	    else if(szbitemlist.size()==0)szblist=null;
	    else szblist.add(szbitemlist);
		return szblist;

	}
	
	
	

 /**
  * Lists the articles of page bc for the single date rq, which is sent as both start and end date.
  * It returns an empty list when the reply has no rows, and null when the call fails or the reply
  * is blank.
  */
 public static  List<MyszbItemAllBean> getArticleListForSZB(String bc,int rq)
  {
	    //
			// 设置服务URL
			//
			String nameSpace = "http://tempuri.org/";
			String methodName = "getArticleListForSZB";
			String endPoint = "http://data.cnepaper.com/Paper.asmx";
			String soapAction = "http://tempuri.org/getArticleListForSZB";

			//
			// 设置服务参数
			//
			final SoapObject rpc = new SoapObject(nameSpace, methodName);
			rpc.addProperty("paperID", "1128");
			rpc.addProperty("BC", bc);
			rpc.addProperty("startDate", rq);
			rpc.addProperty("endDate", rq);			
			rpc.addProperty("customerID", "YOUR_CUSTOMER_ID");
			rpc.addProperty("pwd", "YOUR_PASSWORD");
			SoapObject object = queryWebService(rpc, endPoint,soapAction);
			String value=object == null ? null : object.getProperty(0).toString();
			List<MyszbItemAllBean> szblist=null;//用来存储这个版面当天的新闻稿件
		     if (value != null&&!value.trim().equals("")) {
				   
				   try{
				ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(value.getBytes());
				XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
				parser.setInput(tInputStringStream, "UTF-8"); // 设置输入流
				int eventType = parser.getEventType();
				// Starts non-null, so child tags before the first row fill this bean; it is
				// replaced at the first row start and is added only when a row ends.
				MyszbItemAllBean currentbean=new MyszbItemAllBean();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						szblist = new ArrayList<MyszbItemAllBean>();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if(name.equalsIgnoreCase("row"))
							currentbean=new MyszbItemAllBean();
						else if(currentbean!=null){
							if(name.equalsIgnoreCase("KID"))
								currentbean.setKid(parser.nextText());
							else if(name.equalsIgnoreCase("KY"))
								currentbean.setKy(parser.nextText());
							else if(name.equalsIgnoreCase("ZB"))
								currentbean.setZb(parser.nextText());
							else if(name.equalsIgnoreCase("BT"))
								currentbean.setBt(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						// Adding the bean at the row end and then clearing it keeps each row's
						// fields in its own bean.
						if (parser.getName().equalsIgnoreCase("row")&& currentbean != null) {
						szblist.add(currentbean);
						currentbean=null;
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
		 }catch(Exception e){e.printStackTrace();}
		}
	return szblist;
 }
 
 
	// 读取指定报纸期刊的版面图，base64解码后保存到sdcard
	public static void getResource(String date,String bc,String filename) {		
	
		 /*Paper/getResource
		      输入值：
		      paperID: 报纸期刊ID号
		    RQ: 日期，格式：20110629
		      BC: 版次
		      customerID：  登录用户名
		      pwd：   密码
		       fileName:文件名称
		      type：文件类型（RP:报纸版面图  22：原版pdf文件 1：缩略图）
		       
		    返回值：
		      base64编码的文件数据*/	
		//
		// 设置服务URL
		//
		String nameSpace = "http://tempuri.org/";
		String methodName = "getResource";
		String endPoint = "http://data.cnepaper.com/ResourceFile.asmx";
		String soapAction = "http://tempuri.org/getResource";

		//
		// 设置服务参数
		//
		final SoapObject rpc = new SoapObject(nameSpace, methodName);
		// paperID goes out as an int here, while the other requests send it as a string.
		rpc.addProperty("paperID", 1128);
		rpc.addProperty("RQ", date);
		rpc.addProperty("BC", bc);	
		rpc.addProperty("fileName", filename);	
		rpc.addProperty("type", 1);	//type：文件类型（RP:报纸版面图  22：原版pdf文件 1：缩略图）
		
		rpc.addProperty("customerID", "YOUR_CUSTOMER_ID");
		rpc.addProperty("pwd", "YOUR_PASSWORD");
	
		SoapObject object = queryWebService(rpc, endPoint,soapAction);
		// A failed call returns silently and writes no file.
		if (object == null) return;
		String value=object.getProperty(0).toString();
			
		
		byte decode[];
		// A reply that is not valid base64 makes Base64.decode throw IllegalArgumentException,
		// which is not caught here.
		decode=Base64.decode(value, Base64.DEFAULT);
		// The saved name comes from bc alone; for example, bc "03" writes szb/03.jpg, and filename
		// is only sent in the request.
		DownFiles(decode, "/"+bc+".jpg");
		System.out.println("result:" + decode);
		return;
	}
	

	/**
     * 保存字节数据到sdcard的szb目录
     */
    public static void DownFiles(byte[] bt, String realpath) {
    	 File szbfile=new File(Environment.getExternalStorageDirectory() + "/szb");
    	 if(!szbfile.exists()){
    		 // The mkdirs result is unchecked; if the folder cannot be made, the stream open below
    		 // throws and the exception is printed.
    		 szbfile.mkdirs();
    	 }
        File picfile = new File(Environment.getExternalStorageDirectory() + "/szb",realpath);
        try {
        	// The trailing separator stops a sibling folder such as szb2 from passing the prefix
        	// check.
        	String basePath = szbfile.getCanonicalPath() + File.separator;
        	// Resolves ".." segments before comparing. For example, "/../a.jpg" resolves to a.jpg
        	// beside szb, fails the prefix check, and nothing is written.
        	if (!picfile.getCanonicalPath().startsWith(basePath)) {
        		System.out.println("invalid file path: " + realpath);
        		return;
        	}
        	FileOutputStream fos;
			// An existing file with the same name is overwritten.
			fos = new FileOutputStream(picfile);
			fos.write(bt);
	        fos.flush();
	        fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Serializes obj with Java object serialization. It returns null on any IOException, including
	 * NotSerializableException for objects that are not Serializable.
	 */
	public static byte[] toByteArray (Object obj) {
	       byte[] bytes = null;
	       ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        try {
	          ObjectOutputStream oos = new ObjectOutputStream(bos); 
	           oos.writeObject(obj);
	            oos.flush(); 
	           bytes = bos.toByteArray ();
	           oos.close();
	            bos.close();
	          } catch (IOException ex) {
	           ex.printStackTrace();
	        }
	        return bytes;
	  }
	
	  
	 

			/**
			 * Returns the response body as a SoapObject, or null when the HTTP call or anything
			 * else throws. A reply body that is not a SoapObject makes the cast throw, which the
			 * outer catch also turns into null. Every caller checks for null before reading
			 * property 0.
			 */
			public static SoapObject queryWebService(SoapObject rpc,
					String endPoint, String soapAction) {
				SoapObject object;
				HttpTransportSE ht;
				try {
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER10);
					envelope.bodyOut = rpc;
					// 设置是否调用的是.Net开发的WebService
					envelope.dotNet = true;

					// This assigns the same outgoing body as the line above it.
					envelope.setOutputSoapObject(rpc);
					ht = new HttpTransportSE(endPoint);
					try {
						ht.call(soapAction, envelope);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
					object = (SoapObject) envelope.bodyIn;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return object;
			}

			/**
			 * Fetches the fields of the article identified by KYstr and returns them in one bean,
			 * or null when the call fails, the reply is blank, or it has no row. KID and KY are
			 * requested but not read.
			 */
			public static MyszbDetailbean getDataWithKY(String KYstr) {
				MyszbDetailbean cg = null;
				Map<String, Object> article = new HashMap<String, Object>();
				//
				// 设置服务URL
				//
				String nameSpace = "http://tempuri.org/";
				String methodName = "getDataWithKY";
				String endPoint = AppConstant.url("http://data.cnepaper.com/Paper.asmx", AppConstant.SZB_PAPER_URL);
				String soapAction = "http://tempuri.org/getDataWithKY";

				//
				// 设置服务参数
				//
				final SoapObject rpc = new SoapObject(nameSpace, methodName);
				
				rpc.addProperty("KYStr", KYstr);
				rpc.addProperty("fields", "KID,KY,BT,TX,FB,ZZ,RQ,CT,TS,BC");
				rpc.addProperty("customerID", "YOUR_CUSTOMER_ID");
				rpc.addProperty("pwd", "YOUR_PASSWORD");
				SoapObject object = queryWebService(rpc, endPoint,soapAction);
				String value = object == null ? null : object.getProperty(0).toString();

				//
				// 解析获取到的数据
				//
				if (value != null&&!value.trim().equals("")) {
					
					try{
					ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
							value.getBytes());
					XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
					parser.setInput(tInputStringStream, "UTF-8"); // 设置输入流
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String name = parser.getName();
							
							if(name.equalsIgnoreCase("row")){
								// Each row start makes a new bean, so with several rows only the
								// last one is returned.
								cg = new MyszbDetailbean();
							
							}else if(cg != null){
								if(name.equalsIgnoreCase("BT"))
								{
									cg.setBt(parser.nextText());
								}
								else if(name.equalsIgnoreCase("TX"))
									cg.setZw(parser.nextText());
								else if(name.equalsIgnoreCase("FB"))
									cg.setFb(parser.nextText());
								else if(name.equalsIgnoreCase("ZZ"))
									cg.setZz(parser.nextText());
								else if(name.equalsIgnoreCase("RQ"))
									cg.setRq(parser.nextText());
								else if(name.equalsIgnoreCase("CT"))
									cg.setCt(parser.nextText());
								else if(name.equalsIgnoreCase("TS"))
									cg.setTs(parser.nextText());
								else if(name.equalsIgnoreCase("BC"))
									cg.setBc(parser.nextText());
							}
							break;
							//start_tag 和 end_tag中建议使用parser.getName()来作为判断的条件，而不是parser.nextText
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						eventType = parser.next();
					}
					}catch(Exception e){e.printStackTrace();}
				}
				return cg;
			}
			
	
	
	
}
