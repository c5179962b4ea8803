/*
 * Stores system messages per user in a greenDAO table, where each message is identified by the
 * pair of uid and msgid. Callers can upsert a message, test whether a uid/msgid pair exists, fetch
 * one message, or fetch all of a user's messages. Upsert failures are logged and turned into a
 * false result.
 */
package com.belvaren.xmwb.greendao.bll;

import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.greendao.dao.TB_SystemMsgDao;
import com.belvaren.xmwb.greendao.entity.TB_SystemMsg;
import com.belvaren.xmwb.greendao.util.DatabaseFactory;
import com.wangjie.androidbucket.utils.ABTextUtil;

import java.util.List;

/***
 * 系统消息
 *
 */
public class BLL_SystemMsg {

    private static final String TAG = BLL_SystemMsg.class.getSimpleName();

    /***
     * 获取系统消息dao
     *
     * @return
     */
    public static TB_SystemMsgDao getSystemMsgDao() {

        TB_SystemMsgDao dao = DatabaseFactory.getInstance().getDaoSession().getTB_SystemMsgDao();

        return dao;
    }

    /***
     * 添加或修改
     *
     * @param tbSystemMsg
     * @return
     */
    public static boolean ModSystemMsg(TB_SystemMsg tbSystemMsg) {
        boolean res = false;
        try {
            // Insert or overwrite by the entity's key, and return true only if no exception was
            // thrown.
            getSystemMsgDao().insertOrReplace(tbSystemMsg);
            res = true;
        } catch (Exception ex) {
            LogUtil.error(TAG, ex.getMessage());
        }
        return res;
    }

    /***
     * 判断是否存在
     *
     * @param uid
     * @param msgid
     * @return
     */
    public static boolean isExist(final String uid, String msgid) {
        TB_SystemMsgDao dao = getSystemMsgDao();
        // Both conditions in where are combined with AND, so a row must match uid and msgid
        // together.
        List<TB_SystemMsg> resList = dao.queryBuilder().where(TB_SystemMsgDao.Properties.Uid.eq(uid), TB_SystemMsgDao.Properties.Msgid.eq(msgid)).list();
        return !ABTextUtil.isEmpty(resList);
    }

    /***
     * 获取TB_SystemMsg对象
     *
     * @return
     */
    public static TB_SystemMsg getTBUser(String uid, String msgid) {
        TB_SystemMsg tb_systemMsg = null;
        List<TB_SystemMsg> list = getSystemMsgDao().queryBuilder().where(TB_SystemMsgDao.Properties.Uid.eq(uid), TB_SystemMsgDao.Properties.Msgid.eq(msgid)).list();
        // Returns the first row for the uid/msgid pair, or null when none exists.
        if (!ABTextUtil.isEmpty(list)) {
            tb_systemMsg = list.get(0);
        }
        return tb_systemMsg;
    }

    /***
     * 获取List<TB_SystemMsg>对象
     *
     * @param uid
     * @return
     */
    public static List<TB_SystemMsg> getTBUser(String uid) {
        List<TB_SystemMsg> list = getSystemMsgDao().queryBuilder().where(TB_SystemMsgDao.Properties.Uid.eq(uid)).list();
        // An empty result is turned into null, so callers must check for null rather than for an
        // empty list.
        if (ABTextUtil.isEmpty(list)) {
            list = null;
        }
        return list;
    }
}
