/*
 * Sends actions on a community item to the server, each built on the signed-in user's parameters
 * from UserUtil plus item fields, and routes the reply to callbacks the subclass overrides. Most
 * calls post through this object's own HttpClient, so their reply's "data" part reaches
 * onSuccess(String). Votes and selections go through a separate HttpClient that tries to parse the
 * reply as a VoteEntity and forwards it to onSuccess(VoteEntity), or to onSuccess(String) when
 * parsing fails. Failures on either path end in onFailure.
 */
package com.belvaren.xmwb.common.bll;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.entity.VoteEntity;
import com.belvaren.xmwb.common.util.HttpClient;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.loopj.android.http.RequestParams;

/**
 * Actions on an item of the community REST service (like, vote, selection, favourite, thumb-up, share, ticket,
 * comment), sent with the signed-in user's uid and token. Votes and selections come back as a VoteEntity.
 */
public abstract class bll_article extends HttpClient {
    protected final Activity activity;
    private boolean voteReply;

    public bll_article(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Empty by default, so a subclass overrides only the replies it needs; the vote path also
     * falls back here when a reply is not a VoteEntity.
     */
    @Override
    public void onSuccess(String json) {
    }

    /** The counts after a vote or selection. */
    public void onSuccess(VoteEntity vote) {
    }

    @Override
    public void onFailure(String msg) {
        super.onFailure(msg);
    }

    /**
     * Starts from UserUtil.getLoginUserParams() and adds id and type only when they are non-null,
     * so postInfoSelection can leave out type by passing null.
     */
    private RequestParams params(String id, String type) {
        RequestParams params = UserUtil.getLoginUserParams();
        if (id != null) {
            params.put("id", id);
        }
        if (type != null) {
            params.put("type", type);
        }
        return params;
    }

    /**
     * Creates a fresh anonymous HttpClient for each vote, which gives these replies their own
     * onSuccess. That onSuccess parses the VoteEntity and then calls back into this instance
     * through bll_article.this.
     */
    private void postVote(String url, RequestParams params, String failHint) {
        new HttpClient(activity) {
            @Override
            public void onSuccess(String json) {
                VoteEntity vote = null;
                // A reply that fastjson cannot parse, or that parses to null, is passed on as the
                // raw string instead of being dropped.
                try {
                    vote = JSON.parseObject(json, VoteEntity.class);
                } catch (Exception e) {
                    vote = null;
                }
                if (vote != null) {
                    bll_article.this.onSuccess(vote);
                } else {
                    bll_article.this.onSuccess(json);
                }
            }

            @Override
            public void onFailure(String msg) {
                bll_article.this.onFailure(msg);
            }
        }.post(url, params, failHint, "data");
    }

    public void postInfoLike(String id, String type, String failHint) {
        post(UrlUtility.getInfoLikeUrl(), params(id, type), failHint, "data");
    }

    public void postInfoVote(String id, String type, Object val, String failHint) {
        RequestParams params = params(id, type);
        // String.valueOf sends any object as its toString and a null val as the text "null".
        params.put("val", String.valueOf(val));
        postVote(UrlUtility.getInfoVoteUrl(), params, failHint);
    }

    public void postInfoSelection(String id, Object optionId, String failHint) {
        RequestParams params = params(id, null);
        params.put("optionId", String.valueOf(optionId));
        postVote(UrlUtility.getInfoSelectionUrl(), params, failHint);
    }

    public void IsFavorite(NewsBean news) {
        // Passes "" as failHint, unlike the calls that take a hint from their caller.
        post(UrlUtility.getIsFavoriteUrl(), params(news.getId(), news.getType()), "", "data");
    }

    public void IsFavorite_xm(NewsBeanOld news) {
        // Checks through the favourite endpoint of the older item kind with oper "check" rather
        // than through a separate URL.
        RequestParams params = xinminParams(news);
        params.put("oper", "check");
        post(UrlUtility.getInfoFavoriteUrl_xm(), params, "", "data");
    }

    /** oper "add" or "remove". */
    public void postFavoriteShare(NewsBean news, String oper, String kind, String failHint) {
        RequestParams params = params(news.getId(), news.getType());
        params.put("oper", oper);
        params.put("kind", kind);
        post(UrlUtility.getInfoFavoriteUrl(), params, failHint, "data");
    }

    public void postFavoriteShare_xm(NewsBeanOld news, String oper, String failHint) {
        RequestParams params = xinminParams(news);
        params.put("oper", oper);
        post(UrlUtility.getInfoFavoriteUrl_xm(), params, failHint, "data");
    }

    /**
     * Favourites of NewsBeanOld items carry the item's own ids, title, link, image and date
     * instead of an id and type.
     */
    private RequestParams xinminParams(NewsBeanOld news) {
        RequestParams params = UserUtil.getLoginUserParams();
        params.put("contentIndexId", news.getContentIndexId());
        params.put("contentBodyId", news.getContentBodyId());
        params.put("title", news.getTitle());
        params.put("link", news.getLink());
        params.put("image", news.getImage());
        params.put("date", news.getDate());
        return params;
    }

    /** Likes the item: member/cmsThumbUp. */
    public void postCmsThumbUp(NewsBean news, String failHint) {
        post(UrlUtility.getInfocmsThumbUp(), params(news.getId(), news.getType()), failHint, "data");
    }

    /** The item's likes and this member's: member/getCmsThumbUp. */
    public void postGetCmsThumbUp(NewsBean news, String failHint) {
        post(UrlUtility.getCmsThumbUpUrl(), params(news.getId(), news.getType()), failHint, "data");
    }

    public void postShareSubmit(String id, String type) {
        get(UrlUtility.getShareSubmitUrl(id, type), new RequestParams(), "data");
    }

    public void postTicketSubmit(RequestParams params, String failHint) {
        post(UrlUtility.getTicketSubmitUrl(), params, failHint, "data");
    }

    /** A comment with its pictures (JSON list of uploaded pictures). */
    public void saveComment(String imagesJson, RequestParams params, String failHint) {
        // A null imagesJson is sent as an empty string, so the images field is always present in
        // the post.
        params.put("images", imagesJson == null ? "" : imagesJson);
        post(UrlUtility.getCommentSubmitUrl(), params, failHint, "data");
    }
}
