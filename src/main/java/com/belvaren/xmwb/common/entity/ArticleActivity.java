package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/**
 * The event attached to a community item (LinHotBean.articleActivity); nothing reads its fields yet.
 */
public class ArticleActivity implements Serializable {
}
