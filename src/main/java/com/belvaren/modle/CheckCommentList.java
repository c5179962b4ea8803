package com.belvaren.modle;

/**
 * 评论列表（CheckCommentActivity）的一条评论。
 */
public class CheckCommentList {
}
