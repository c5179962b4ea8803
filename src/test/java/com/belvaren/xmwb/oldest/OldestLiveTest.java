/*
 * Covers the oldest version's live screens: the text feed of MyLiveActivity for one article, and
 * the video channel list that leads to MyVideoActivity. The live tests open the activity with a
 * NewsBean under "newbean" and wait until the row count matches what the stub server holds; they
 * then pull to refresh and wait again. The video test reaches the player's private receiver
 * through reflection with field() and sends real UDP packets to its port on the loopback address.
 * It then reads the file that receiver writes.
 */
package com.belvaren.xmwb.oldest;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvaren.modle.Live;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.activity.MyLiveActivity;
import com.belvaren.ui.activity.myvideo.MyVideoActivity;
import com.belvaren.ui.activity.myvideo.RTPReceiveUDP;
import com.belvaren.ui.view.MyVideoView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's live text of an article, and its video channels whose stream arrives as RTP packets. */
@RunWith(RobolectricTestRunner.class)
public class OldestLiveTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Oldest.freshProcess();
    }

    @Test
    public void theLiveTextListsTheEntriesNewestFirstAndAPullFetchesOnlyNewOnes() {
        // Only the nid selects the server's live feed; the title is shown as the screen's subject.
        NewsBean article = new NewsBean();
        article.setNid("1012");
        article.setTitle("城市马拉松报名开启 今年增设亲子跑项目");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyLiveActivity.class).putExtra("newbean", article);
        ActivityController<MyLiveActivity> controller = Robolectric.buildActivity(MyLiveActivity.class, open).setup();
        MyLiveActivity live = controller.get();
        PullToRefreshListView entries = live.findViewById(R.id.live_lv);
        ListView list = entries.getRefreshableView();
        // The server's current entries for this nid, in the order the list must show them.
        List<Map<String, Object>> served = server.oldUserApi.live("1012");
        Oldest.waitFor("the live entries", () -> rows(list) == served.size());
        assertEquals(article.getTitle(), ((TextView) live.findViewById(R.id.live_subject)).getText().toString());
        // The first row after the headers must be the server's first entry, so the list keeps the
        // order it was served in.
        assertEquals(served.get(0).get("text"), first(list).getText());
        assertTrue(Oldest.texts(list).contains(String.valueOf(served.get(0).get("text"))));

        server.oldUserApi.addLive("1012", "前方记者", "全程男子组冠军冲线，成绩两小时十二分");
        entries.setRefreshing();
        // The pull adds only the new entry, on top, through the incremental call checked below.
        Oldest.waitFor("the new entry", () -> rows(list) == served.size() + 1);
        assertEquals("全程男子组冠军冲线，成绩两小时十二分", first(list).getText());
        assertTrue(server.oldUserApi.calls().contains("api:Live/getIncLiveInfo"));

        // nothing new: the list stays as it is
        entries.setRefreshing();
        // The row count gives nothing to wait on here, so the end of refreshing marks the end of
        // the pull.
        Oldest.waitFor("the second pull's end", () -> !entries.isRefreshing());
        assertEquals(served.size() + 1, rows(list));
        controller.destroy();
    }

    @Test
    public void aPullWithoutANetworkEndsItsSpinner() {
        NewsBean article = new NewsBean();
        article.setNid("1012");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyLiveActivity.class).putExtra("newbean", article);
        ActivityController<MyLiveActivity> controller = Robolectric.buildActivity(MyLiveActivity.class, open).setup();
        PullToRefreshListView entries = controller.get().findViewById(R.id.live_lv);
        // The entries load first, so the pull below refreshes a filled list.
        Oldest.waitFor("the live entries", () -> rows(entries.getRefreshableView()) > 0);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection; the test passes once
        // refreshing stops instead of staying on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        entries.setRefreshing();
        Oldest.waitFor("the pull's end", () -> !entries.isRefreshing());
        controller.destroy();
    }

    @Test
    public void aChannelsStreamIsReceivedAsRtpPackets() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // MyVideoView is hosted in a plain FragmentActivity, and idling the main looper runs its
        // posted work before the first row is clicked.
        View channels = new MyVideoView(host).getView();
        host.setContentView(channels);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = channels.findViewById(R.id.video_frame_lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<MyVideoActivity> controller = Robolectric.buildActivity(MyVideoActivity.class, open).setup();
        MyVideoActivity player = controller.get();
        assertEquals("电视台0", ((TextView) player.findViewById(R.id.amv_title)).getText().toString());
        player.findViewById(R.id.start).performClick();
        // The player's video URI must equal the xmwb.live.rtsp system property.
        assertEquals(System.getProperty("xmwb.live.rtsp"),
                shadowOf((VideoView) player.findViewById(R.id.amv_vv)).getVideoURIString());

        // the stream server sends one frame in two RTP packets (12-byte header, then the payload; the
        // same timestamp) to the player's port
        RTPReceiveUDP receiver = (RTPReceiveUDP) field(player, "rtpReceiver");
        // The 24-byte payload splits into two 12-byte halves. The halving is integer division, so
        // the payload must keep an even length for both halves to cover all of it.
        byte[] payload = "frame-0001 of the stream".getBytes(StandardCharsets.US_ASCII);
        try (DatagramSocket sender = new DatagramSocket()) {
            for (int part = 0; part < 2; part++) {
                ByteBuffer packet = ByteBuffer.allocate(12 + payload.length / 2);
                // The 12 header bytes are two leading bytes, a sequence number of 1 and then 2,
                // the timestamp 3000 shared by both packets, and a fixed 32-bit value. Then come
                // 12 payload bytes, so each packet is 24 bytes.
                packet.put((byte) 0x80).put((byte) 96).putShort((short) (1 + part)).putInt(3000).putInt(0x1234abcd)
                        .put(payload, part * payload.length / 2, payload.length / 2);
                // The buffer is filled exactly, so its capacity is the whole 24-byte packet.
                sender.send(new DatagramPacket(packet.array(), packet.capacity(), InetAddress.getLoopbackAddress(),
                        receiver.getLocalPort()));
            }
        }

        // what the renderer is handed: the file's 29-byte header, then the payloads alone
        File stream = new File((String) field(receiver, "tempFilePath"));
        // Once both payloads are written, the file holds 29 + 24 = 53 bytes.
        Oldest.waitFor("the packets written", () -> stream.length() >= 29 + payload.length);
        byte[] written = Files.readAllBytes(stream.toPath());
        // Everything after the file header must be the two halves joined back together, with no
        // RTP header bytes.
        assertArrayEquals(payload, Arrays.copyOfRange(written, 29, written.length));
        controller.destroy();
    }

    private static Live first(ListView list) {
        // Header views take the first adapter positions, so the first entry sits at the index
        // equal to the header count.
        return (Live) list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    private static int rows(ListView list) {
        // Counts entries only: the adapter's count includes header and footer views, and a missing
        // adapter counts as zero rows.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on the object's own runtime class, not
        // inherited ones; setAccessible opens private fields.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
