package com.belvaren.xmwb.common.util;

/**
 * dp / px conversion under the name the impression screens call (Util.dip2px, Util.px2dip).
 */
public class PxDipUtil extends Util {
}
