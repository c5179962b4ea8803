/*
 * Stores news favorites in a local greenDAO table: a NewsBean is copied into a TB_Article row and
 * then inserted, deleted by id, or checked for by id. Every call fetches the DAO again from
 * DatabaseFactory's shared session rather than caching it. Write methods catch any exception, log
 * its message and return false instead of throwing.
 */
package com.belvaren.xmwb.greendao.bll;

import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.greendao.dao.TB_ArticleDao;
import com.belvaren.xmwb.greendao.entity.TB_Article;
import com.belvaren.xmwb.greendao.util.DatabaseFactory;
import com.wangjie.androidbucket.utils.ABTextUtil;

import java.util.Date;
import java.util.List;

/***
 * 文章逻辑
 *
 */
public class BLL_Article {

    private static final String TAG = BLL_Article.class.getSimpleName();

    /***
     * 获取dao
     *
     * @return
     */
    public static TB_ArticleDao getArticleDao() {
        // Returns the TB_Article DAO from the DaoSession held by the DatabaseFactory singleton.
        TB_ArticleDao dao = DatabaseFactory.getInstance().getDaoSession().getTB_ArticleDao();


        return dao;
    }

    /***
     * 获取TB_Article对象
     *
     * @param entity
     * @return
     */
    public static TB_Article getTBArticle(NewsBean entity) {
        // Copies only the listed fields. The news titleimage goes into the row's image field, and
        // updatetime is left for addFavorite to set.
        TB_Article tb_article = new TB_Article();
        tb_article.setId(entity.getId());
        tb_article.setType(entity.getType());
        tb_article.setTitle(entity.getTitle());
        tb_article.setPubtime(entity.getPubtime());
        tb_article.setImage(entity.getTitleimage());
        tb_article.setCreater(entity.getCreater());
        tb_article.setHeadphoto(entity.getHeadphoto());
        tb_article.setPeoples(entity.getPeoples());
        return tb_article;
    }

    /***
     * 收藏一篇新闻
     *
     * @param tb_article
     * @return
     */
    public static boolean addFavorite(TB_Article tb_article) {
        boolean res = false;
        try {
            // Stamps the favorite time just before insert, so the stored time is when the favorite
            // was saved, not when the entity was built.
            tb_article.setUpdatetime(new Date());
            getArticleDao().insert(tb_article);
            res = true;
        } catch (Exception ex) {
            LogUtil.error(TAG, ex.getMessage());
        }
        return res;
    }

    /***
     * 取消收藏一篇新闻
     *
     * @param tb_article
     * @return
     */
    public static boolean unfavorite(TB_Article tb_article) {
        boolean res = false;
        try {
            TB_ArticleDao dao = getArticleDao();
            // Deletes every row with this id in one transaction and reports true even when no row
            // matched.
            dao.deleteInTx(dao.queryBuilder().where(TB_ArticleDao.Properties.Id.eq(tb_article.getId())).list());
            res = true;
        } catch (Exception ex) {
            LogUtil.error(TAG, ex.getMessage());
        }
        return res;
    }


    /***
     * 判断是否收藏过
     *
     * @param artId
     * @return
     */
    public static boolean isExist(final String artId) {
        TB_ArticleDao dao = getArticleDao();
        List<TB_Article> resList = dao.queryBuilder().where(TB_ArticleDao.Properties.Id.eq(artId)).list();
        // A favorite exists when the id query returns a non-empty list.
        return !ABTextUtil.isEmpty(resList);
    }


}
