/*
 * Adds no fields; inherits every Live field and accessor unchanged.
 */
package com.belvaren.modle.entity;

import com.belvaren.modle.Live;

/**
 * 直播列表的一条（LiveItemAdapter）：图文直播的一条（Live）。
 */
public class LiveItemEntity extends Live {

	private static final long serialVersionUID = 1L;
}
