package com.belvaren.adapter;

/**
 * 评论列表（CheckCommentActivity）的适配器。
 */
public class CheckCommentAdapter {
}
