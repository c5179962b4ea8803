// Stand-in for ShareSDK's Yixin handler (cn.sharesdk.yixin.utils), which no registry serves: only the members this
// app calls. The Yixin app is a share service that can't be had here: the handler hands the message it is started
// with (if any) to onReceiveMessageFromYX and closes.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public class YixinHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra(YXMessage.EXTRA_TEXT)) {
            onReceiveMessageFromYX(new YXMessage(getIntent().getStringExtra(YXMessage.EXTRA_TEXT)));
        }
        finish();
    }

    public void onReceiveMessageFromYX(YXMessage msg) {
    }
}
