/*
 * Builds one DAO for each of five entity tables over a single SQLiteDatabase and registers each
 * one under its entity class with the base session, so lookups by entity class reach the matching
 * DAO. The constructor takes the shared per-DAO configs from daoConfigMap, clones each one, sets
 * up its identity scope with the given type, and then hands the clone to the DAO it builds.
 * clear() empties those five identity scopes, and the getters return the DAOs built once in the
 * constructor.
 */
package com.belvaren.xmwb.greendao.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.belvaren.xmwb.greendao.entity.TB_Article;
import com.belvaren.xmwb.greendao.entity.TB_ListViewRefresh;
import com.belvaren.xmwb.greendao.entity.TB_SystemMsg;
import com.belvaren.xmwb.greendao.entity.TB_User;
import com.belvaren.xmwb.greendao.entity.TB_UserLocation;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * These cloned configs belong to this session, and clear() reaches each DAO's identity scope
     * through them rather than through the DAOs.
     */
    private final DaoConfig tB_UserDaoConfig;
    private final DaoConfig tB_UserLocationDaoConfig;
    private final DaoConfig tB_ArticleDaoConfig;
    private final DaoConfig tB_ListViewRefreshDaoConfig;
    private final DaoConfig tB_SystemMsgDaoConfig;

    private final TB_UserDao tB_UserDao;
    private final TB_UserLocationDao tB_UserLocationDao;
    private final TB_ArticleDao tB_ArticleDao;
    private final TB_ListViewRefreshDao tB_ListViewRefreshDao;
    private final TB_SystemMsgDao tB_SystemMsgDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for every one of the five DAO classes, because a missing
        // key makes get return null and the clone call then fails. The clone is a separate object
        // from the map's entry, so the identity scope set up on the next line is held by this
        // session's config and not by the map.
        tB_UserDaoConfig = daoConfigMap.get(TB_UserDao.class).clone();
        tB_UserDaoConfig.initIdentityScope(identityScopeType);

        tB_UserLocationDaoConfig = daoConfigMap.get(TB_UserLocationDao.class).clone();
        tB_UserLocationDaoConfig.initIdentityScope(identityScopeType);

        tB_ArticleDaoConfig = daoConfigMap.get(TB_ArticleDao.class).clone();
        tB_ArticleDaoConfig.initIdentityScope(identityScopeType);

        tB_ListViewRefreshDaoConfig = daoConfigMap.get(TB_ListViewRefreshDao.class).clone();
        tB_ListViewRefreshDaoConfig.initIdentityScope(identityScopeType);

        tB_SystemMsgDaoConfig = daoConfigMap.get(TB_SystemMsgDao.class).clone();
        tB_SystemMsgDaoConfig.initIdentityScope(identityScopeType);

        // The configs are finished before this point because each DAO is built around its config
        // and also receives this session, which it later attaches to the entities it loads.
        tB_UserDao = new TB_UserDao(tB_UserDaoConfig, this);
        tB_UserLocationDao = new TB_UserLocationDao(tB_UserLocationDaoConfig, this);
        tB_ArticleDao = new TB_ArticleDao(tB_ArticleDaoConfig, this);
        tB_ListViewRefreshDao = new TB_ListViewRefreshDao(tB_ListViewRefreshDaoConfig, this);
        tB_SystemMsgDao = new TB_SystemMsgDao(tB_SystemMsgDaoConfig, this);

        registerDao(TB_User.class, tB_UserDao);
        registerDao(TB_UserLocation.class, tB_UserLocationDao);
        registerDao(TB_Article.class, tB_ArticleDao);
        registerDao(TB_ListViewRefresh.class, tB_ListViewRefreshDao);
        registerDao(TB_SystemMsg.class, tB_SystemMsgDao);
    }
    
    public void clear() {
        tB_UserDaoConfig.getIdentityScope().clear();
        tB_UserLocationDaoConfig.getIdentityScope().clear();
        tB_ArticleDaoConfig.getIdentityScope().clear();
        tB_ListViewRefreshDaoConfig.getIdentityScope().clear();
        tB_SystemMsgDaoConfig.getIdentityScope().clear();
    }

    public TB_UserDao getTB_UserDao() {
        return tB_UserDao;
    }

    public TB_UserLocationDao getTB_UserLocationDao() {
        return tB_UserLocationDao;
    }

    public TB_ArticleDao getTB_ArticleDao() {
        return tB_ArticleDao;
    }

    public TB_ListViewRefreshDao getTB_ListViewRefreshDao() {
        return tB_ListViewRefreshDao;
    }

    public TB_SystemMsgDao getTB_SystemMsgDao() {
        return tB_SystemMsgDao;
    }

}
