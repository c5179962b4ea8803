package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/**
 * The vote attached to a community item (LinHotBean.vote); nothing reads its fields yet.
 */
public class Vote implements Serializable {
}
