package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/**
 * The advertisement attached to a community item (LinHotBean.advertising); nothing reads its fields yet.
 */
public class StartPageEntityNew implements Serializable {
}
