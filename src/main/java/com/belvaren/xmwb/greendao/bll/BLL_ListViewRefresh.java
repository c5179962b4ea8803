/*
 * Records when a cached list, identified by its cache file path, was last refreshed. Lookups query
 * by the path and take the first matching row or report whether any matched. Updates write a new
 * entity holding the path, the current epoch milliseconds and a formatted time string. Errors on
 * update are logged only, so callers get no result.
 */
package com.belvaren.xmwb.greendao.bll;

import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.greendao.dao.TB_ListViewRefreshDao;
import com.belvaren.xmwb.greendao.entity.TB_ListViewRefresh;
import com.belvaren.xmwb.greendao.util.DatabaseFactory;
import com.wangjie.androidbucket.utils.ABTextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/***
 * 列表刷新记录
 */
public class BLL_ListViewRefresh {

    private static final String TAG = BLL_ListViewRefresh.class.getSimpleName();

    /***
     * 获取dao
     *
     * @return
     */
    public static TB_ListViewRefreshDao getListViewRefreshDao() {
        TB_ListViewRefreshDao dao = DatabaseFactory.getInstance().getDaoSession().getTB_ListViewRefreshDao();
        return dao;
    }

    /***
     * 获取TB_ListViewRefresh对象
     *
     * @return
     */
    public static TB_ListViewRefresh getListViewRefresh(String cacheFilePath) {
        TB_ListViewRefresh tb_listViewRefresh = null;
        // Query by cache file path; if several rows match, only the first one in query order is
        // returned, and null is returned when there are none.
        List<TB_ListViewRefresh> list = getListViewRefreshDao().queryBuilder().where(TB_ListViewRefreshDao.Properties.Cachefilepath.eq(cacheFilePath)).list();
        if (list.size() != 0) {
            tb_listViewRefresh = list.get(0);
        }
        return tb_listViewRefresh;
    }

    /***
     * 判断是否存在
     *
     * @param filepath
     * @return
     */
    public static boolean isExist(final String filepath) {
        TB_ListViewRefreshDao dao = getListViewRefreshDao();
        List<TB_ListViewRefresh> resList = dao.queryBuilder().where(TB_ListViewRefreshDao.Properties.Cachefilepath.eq(filepath)).list();
        return !ABTextUtil.isEmpty(resList);
    }

    /**
     * 更新刷新的缓存
     */
    public static void updateListViewRefresh(String cacheFilePath) {

        try {

            // A new formatter is built per call, so no formatter instance is shared between
            // threads. It produces strings such as "2000-01-31 08:05:09" with a 24-hour clock.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            TB_ListViewRefresh tb_listViewRefresh = new TB_ListViewRefresh();
            tb_listViewRefresh.setCachefilepath(cacheFilePath);
            // Two forms of the same moment are stored: epoch millis for comparison and the
            // formatted string for display.
            tb_listViewRefresh.setUpdatetime(System.currentTimeMillis());
            tb_listViewRefresh.setRefreshtime(formatter.format(new Date()));
            // insertOrReplace overwrites a row only when this entity's key matches an existing
            // one; only the path and the two times are set here.
            getListViewRefreshDao().insertOrReplace(tb_listViewRefresh);

        } catch (Exception ex) {
            LogUtil.error(TAG, ex.getMessage());
        }
    }


}
