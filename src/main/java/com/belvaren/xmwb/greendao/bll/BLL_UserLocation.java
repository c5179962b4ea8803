/*
 * Stores a user's saved places in a greenDAO table. UserLocationEntity objects are converted to
 * TB_UserLocation rows, with coordinates kept as strings. The table can be replaced wholesale,
 * upserted one row at a time, tested by id, or listed by user id. Write failures are logged and
 * reported as false.
 */
package com.belvaren.xmwb.greendao.bll;

import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.belvaren.xmwb.greendao.dao.TB_UserLocationDao;
import com.belvaren.xmwb.greendao.entity.TB_UserLocation;
import com.belvaren.xmwb.greendao.util.DatabaseFactory;
import com.wangjie.androidbucket.utils.ABTextUtil;

import java.util.List;

/***
 * 用户收藏地点
 *
 */
public class BLL_UserLocation {

    private static final String TAG = BLL_UserLocation.class.getSimpleName();

    /***
     * 获取dao
     * @return
     */
    public static TB_UserLocationDao getUserLocationDao() {

        TB_UserLocationDao dao = DatabaseFactory.getInstance().getDaoSession().getTB_UserLocationDao();

        return dao;
    }

    /***
     * 获取TB_UserLocation对象
     * @param entity
     * @return
     */
    public static TB_UserLocation getTBUserLocation(UserLocationEntity entity) {
        TB_UserLocation tb_userLocation = new TB_UserLocation();
        // String concatenation stores the coordinates in their string form. Userid and id are not
        // set here, so rows built by this method carry neither.
        tb_userLocation.setLat(entity.getLat() + "");
        tb_userLocation.setLng(entity.getLng() + "");
        tb_userLocation.setLocation(entity.getAddress());
        return tb_userLocation;
    }

    /***
     * 全部修改
     * @param entityList
     * @return
     */
    public static boolean UpdateAllUserLocation(List<UserLocationEntity> entityList) {
        boolean res = false;
        try {
            TB_UserLocationDao dao = getUserLocationDao();
            // Every existing row is deleted first, for all users, and then each entity is inserted
            // separately. These steps are not wrapped in one transaction, so an exception partway
            // through (a null list included) leaves the table emptied or only partly filled while
            // returning false.
            dao.deleteAll();
            for (UserLocationEntity entity : entityList
                    ) {
                dao.insert(getTBUserLocation(entity));
            }
            res = true;
        } catch (Exception ex) {
            LogUtil.error(TAG, ex.getMessage());
        }
        return res;
    }

    /***
     * 添加或修改 收藏地点
     * @param tbUserLocation
     * @return
     */
    public static boolean ModUserLocation(TB_UserLocation tbUserLocation) {
        boolean res = false;
        try {
            // Insert or overwrite by the entity's key, and return true only if no exception was
            // thrown.
            getUserLocationDao().insertOrReplace(tbUserLocation);
            res = true;
        } catch (Exception ex) {
            LogUtil.error(TAG, ex.getMessage());
        }
        return res;
    }

    /***
     * 判断是否存在
     * @param id
     * @return
     */
    public static boolean isExist(Long id) {
        TB_UserLocationDao dao = getUserLocationDao();
        List<TB_UserLocation> resList = dao.queryBuilder().where(TB_UserLocationDao.Properties.Id.eq(id)).list();
        return !ABTextUtil.isEmpty(resList);
    }

    /***
     * 获取用户收藏地点
     * @param userId
     * @return
     */
    public static List<TB_UserLocation> getLocations(String userId) {
        TB_UserLocationDao dao = getUserLocationDao();
        // Returns the query result as-is; unlike BLL_SystemMsg, an empty result is not mapped to
        // null.
        List<TB_UserLocation> resList = dao.queryBuilder().where(TB_UserLocationDao.Properties.Userid.eq(userId)).list();
        return resList;
    }


}
