/*
 * Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.belvaren.modle;

/**
 * 论坛帖子内容的一条（FormContentListViewAdapter 保存的条目）。
 */
public class FormContenBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
}
