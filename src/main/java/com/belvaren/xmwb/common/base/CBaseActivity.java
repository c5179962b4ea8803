package com.belvaren.xmwb.common.base;

/**
 * Base of the middle version's plain screens (no annotations used): the same as AIBaseActivity.
 */
public abstract class CBaseActivity extends AIBaseActivity {
}
