/*
 * Caches news content per channel in SQLite through LitePal. saveRecord writes a NewsRecord with
 * the channel, its content and the current time, and loadRecord reads the last record for that
 * channel back. parseOldNews turns a JSON array into NewsBeanOld objects with one shared Gson.
 */
package com.belvaren.xmwb.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.model.bean.NewsRecord;

import java.lang.reflect.Type;
import java.util.List;

import org.litepal.crud.DataSupport;

/*
 * 新闻缓存工具类 主要用于sqlite的交互操作
 * */
public class NewsCache {
	private static Gson gson = new Gson();

	/*
	 * 从sqlite中读取某一频道的缓存数据
	 * */
	public static NewsRecord loadRecord(String channel) {
		// Returns null when nothing is stored for the channel.
		return DataSupport.where("channel=?", channel).findLast(NewsRecord.class);
	}
	
	/*
	 * 缓存或更新某一模块的数据
	 * */
	public static void saveRecord(String channel, String content) {
		NewsRecord record = new NewsRecord(channel, content, System.currentTimeMillis());
		// Updates every row whose channel matches, or inserts a new row when none does.
		record.saveOrUpdate("channel=?", channel);
	}
	
	public static List<NewsBeanOld> parseOldNews(String result) {
		// The anonymous TypeToken subclass keeps the generic element type that erasure would
		// otherwise drop.
		Type type = new TypeToken<List<NewsBeanOld>>() {
		}.getType();
		List<NewsBeanOld> newsList = gson.fromJson(result, type);
		return newsList;
	}
}
