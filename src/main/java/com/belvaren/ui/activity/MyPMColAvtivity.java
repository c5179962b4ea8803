/*
 * Pass-through activity: any "type" other than "pushmsg", including a missing one, opens
 * StoreListActivity, and this activity finishes at once so Back returns to the screen that
 * launched it.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 右侧面板（RightFragment_）的"我的收藏"和"我的消息"：按 extra "type" 打开收藏列表（"collection"，StoreListActivity）
 * 或推送消息列表（"pushmsg"，PushActivity），自身不显示内容。
 */
public class MyPMColAvtivity extends MBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		Intent intent = new Intent(this, "pushmsg".equals(type) ? PushActivity.class : StoreListActivity.class);
		startActivity(intent);
		finish();
	}
}
