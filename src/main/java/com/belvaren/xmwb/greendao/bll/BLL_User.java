/*
 * Keeps the local profile row for a user, keyed by uid in a greenDAO table. A UserEntity is
 * converted to TB_User, then upserted, and can later be tested for existence or read back by uid.
 * The DAO is fetched anew from DatabaseFactory's shared session on each call.
 */
package com.belvaren.xmwb.greendao.bll;

import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.greendao.dao.TB_UserDao;
import com.belvaren.xmwb.greendao.entity.TB_User;
import com.belvaren.xmwb.greendao.util.DatabaseFactory;
import com.wangjie.androidbucket.utils.ABTextUtil;

import java.util.List;

/***
 * 用户资料
 */
public class BLL_User {

    private static final String TAG = BLL_User.class.getSimpleName();

    /***
     * 获取dao
     * @return
     */
    public static TB_UserDao getUserDao() {

        TB_UserDao dao = DatabaseFactory.getInstance().getDaoSession().getTB_UserDao();

        return dao;
    }

    /***
     * 获取TB_User对象
     * @param entity
     * @return
     */
    public static TB_User getTBUser(UserEntity entity) {
        // Maps the entity's phone to mobile and loginName to loginname, and copies uid, email and
        // password unchanged; no other fields are set.
        TB_User tb_user = new TB_User();
        tb_user.setUid(entity.getUid());
        tb_user.setMobile(entity.getPhone());
        tb_user.setEmail(entity.getEmail());
        tb_user.setLoginname(entity.getLoginName());
        tb_user.setPassword(entity.getPassword());
        return tb_user;
    }

    /***
     * 添加或修改 个人信息
     * @param tbuser
     * @return
     */
    public static boolean ModUser(TB_User tbuser) {
        boolean res = false;
        try {
            // Insert or overwrite by the entity's key. Any exception is logged, and false is
            // returned.
            getUserDao().insertOrReplace(tbuser);
            res = true;
        } catch (Exception ex) {
            LogUtil.error(TAG, ex.getMessage());
        }
        return res;
    }

    /***
     * 判断是否存在
     * @param uid
     * @return
     */
    public static boolean isExist(final String uid) {
        TB_UserDao dao = getUserDao();
        List<TB_User> resList = dao.queryBuilder().where(TB_UserDao.Properties.Uid.eq(uid)).list();
        return !ABTextUtil.isEmpty(resList);
    }

    /***
     * 获取TB_User对象
     * @return
     */
    public static TB_User getTBUser(String uid) {
        TB_User tb_user = null;
        // Returns the first row matching the uid, or null when there is none.
        List<TB_User> list = getUserDao().queryBuilder().where(TB_UserDao.Properties.Uid.eq(uid)).list();
        if (!ABTextUtil.isEmpty(list)) {
            tb_user = list.get(0);
        }
        return tb_user;
    }




}
