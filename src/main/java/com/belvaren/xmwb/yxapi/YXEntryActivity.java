/*
 * Receives Yixin callbacks through YixinHandlerActivity and ignores each message sent from Yixin.
 */
package com.belvaren.xmwb.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
	@Override
	public void onReceiveMessageFromYX(YXMessage msg) {
	}
}
