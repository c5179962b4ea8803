package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

/**
 * An H5 page entry of H5ListBean; nothing reads its fields yet.
 */
public class H5List implements Serializable {
}
