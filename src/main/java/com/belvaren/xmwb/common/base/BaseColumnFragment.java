package com.belvaren.xmwb.common.base;

/**
 * A page of a column pager (SubItemHeadActivity): the middle version's fragments that show one column.
 */
public abstract class BaseColumnFragment extends BaseFragment {
}
