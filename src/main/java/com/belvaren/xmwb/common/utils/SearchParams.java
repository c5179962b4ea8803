package com.belvaren.xmwb.common.utils;

/**
 * The community service's addresses under the utils name (common.util.SearchParams).
 */
public class SearchParams extends com.belvaren.xmwb.common.util.SearchParams {
}
