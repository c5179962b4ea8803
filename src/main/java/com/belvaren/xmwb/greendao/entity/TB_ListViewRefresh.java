/*
 * Records when one cached list file was last refreshed, keyed by its path. The one-argument
 * constructor leaves updatetime at 0 and refreshtime null, so an entry made that way counts as
 * older than any real refresh time. daoSession is filled only through __setDaoSession.
 */
package com.belvaren.xmwb.greendao.entity;

import com.belvaren.xmwb.greendao.dao.DaoSession;

/**
 * When a cached list file (cachefilepath) was last refreshed: updatetime in milliseconds, refreshtime as shown text.
 */
public class TB_ListViewRefresh {
    private String cachefilepath;
    /**
     * This is a primitive long, so it is never null; a value that was never set reads as 0.
     */
    private long updatetime;
    private String refreshtime;
    /**
     * transient keeps the session out of Java serialization, so a serialized copy carries no link
     * to an open database.
     */
    private transient DaoSession daoSession;

    public TB_ListViewRefresh() {
    }

    public TB_ListViewRefresh(String cachefilepath) {
        this.cachefilepath = cachefilepath;
    }

    public TB_ListViewRefresh(String cachefilepath, long updatetime, String refreshtime) {
        this.cachefilepath = cachefilepath;
        this.updatetime = updatetime;
        this.refreshtime = refreshtime;
    }

    /** Called by the DAO when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getCachefilepath() {
        return cachefilepath;
    }

    public void setCachefilepath(String cachefilepath) {
        this.cachefilepath = cachefilepath;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getRefreshtime() {
        return refreshtime;
    }

    public void setRefreshtime(String refreshtime) {
        this.refreshtime = refreshtime;
    }
}
