/*
 * Carries the three values of one comment to post, all plain strings with no checks, so an empty
 * or null content can be set.
 */
package com.belvaren.xmwb.model.entity;

/*
 * ClassName:CommentEntity
 * Description:评论
 * entityid 被评论的文章id
 * entitytype 文章类型
 * content 评论内容
 */
public class CommentEntity {
    /**
     * No constructor is declared, so each field is null until its setter is called.
     */
    private String entityid;
    private String entitytype;
    private String content;

    public String getEntityid() {
        return entityid;
    }

    public void setEntityid(String entityid) {
        this.entityid = entityid;
    }

    public String getEntitytype() {
        return entitytype;
    }

    public void setEntitytype(String entitytype) {
        this.entitytype = entitytype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
