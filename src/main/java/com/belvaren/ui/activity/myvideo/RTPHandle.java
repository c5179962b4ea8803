/*
 * Opens a non-blocking TCP SocketChannel from the device's first non-loopback IPv4 address to a
 * given remote address, and runs as a thread that idles until stopped. The constructor must
 * prepare the local address and Selector before initial() binds, connects and registers the
 * channel. It registers for connect and read readiness with this object as the key attachment. The
 * IEvent callbacks then either finish a pending connection or hand a received packet to handle().
 * run() polls every 100 ms and closes the channel through shutdown() once isRunning is cleared or
 * the shutdown flag is set.
 */
package com.belvaren.ui.activity.myvideo;

import android.util.Log;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;

public class RTPHandle extends Thread implements IEvent {
    private final String TAG = "RTPHandle";
    private SocketChannel RTPChannel;
    private final ByteBuffer receiveBuf;
    private static final int BUFFER_SIZE = 10240;
    private final InetAddress addr;
    private final int port;
    private final InetSocketAddress remoteAddr;
    private final InetSocketAddress localAddress;
    private Selector selector;
    private AtomicBoolean shutdown;
    /**
     * volatile so that clearing it from another thread is seen by the run() loop on its next
     * check.
     */
    public volatile boolean isRunning = true;
    /**
     * Ephemeral port picked by the system at bind time; it stays 0 if initial() fails before
     * binding.
     */
    private int localPort ;

    /**
     * 对给定地址启动通道
     *
     * @param remote 参数 remote: 服务器端地址
     */
    public RTPHandle(InetSocketAddress remote) {

        remoteAddr = remote;
        this.addr = remote.getAddress();

        port = remote.getPort();
        //在任意可用端口上新建一个本地地址，后面连接通信时用该本地地址
        localAddress = new InetSocketAddress(getLocalAddress(), 0);
        receiveBuf = ByteBuffer.allocate(BUFFER_SIZE);
        if(selector==null){
            try {
                selector = Selector.open();
            } catch (Exception e){
                // If opening fails, selector stays null and the register call in initial() throws,
                // which initial() catches and prints.
                Log.e(TAG,"SelectoropenERROR");
                e.printStackTrace();

            }

        }
        // Must follow the selector and localAddress assignments, since initial() binds to
        // localAddress and registers with selector.
        initial();
        shutdown = new AtomicBoolean(false);
    }

    /**
     * 获取本机IP
     * @return
     */
    private String getLocalAddress() {
        StringBuffer sb = new StringBuffer("");

        try {
            // Keeps the first address of the first interface that has one. break leaves only the
            // inner loop, but later interfaces add nothing once sb is non-empty. Loopback and
            // non-IPv4 addresses are skipped.
            for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); ) {
                NetworkInterface netface = (NetworkInterface) e.nextElement();
                Enumeration e2 = netface.getInetAddresses();
                while (e2.hasMoreElements()) {
                    InetAddress ip = (InetAddress) e2.nextElement();
                    if (sb.toString().length() > 0) break;
                    if (ip.isLoopbackAddress() || !(ip instanceof Inet4Address)) continue;
                    sb.append(ip.getHostAddress());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Decodes the bytes with the platform default charset and only logs them.
     */
    private void handle(byte[] data) {
        //此处应对接收到的 包进行处理，todo
        Log.i(TAG, new String(data));
    }

    /**
     * 打开通道并连接远程地址
     */
    private void initial() {
        try {
            RTPChannel = SocketChannel.open();
            // In non-blocking mode connect() returns at once instead of waiting for the handshake.
            RTPChannel.configureBlocking(false);//设置通道的操作方式为非阻塞方式
            //使用地址信息绑定套接字
             RTPChannel.socket().bind(localAddress);
            //获取套接字的本地端口然后复值给localport
            localPort =RTPChannel.socket().getLocalPort();
            Log.e(TAG, "isBound:" + RTPChannel.socket().isBound()+ "localPort:" + localPort  );
            //通道连接指定 的远程地址
            if (RTPChannel.connect(remoteAddr) ) {
                Log.i(TAG, "RTPChannelstarttoconnect"+remoteAddr);
            }
            //将通道和指定的选择器相关联

            RTPChannel.register(selector, SelectionKey.OP_CONNECT|SelectionKey.OP_READ , this);
            Log.i(TAG, "RTPport"+"openSuccess");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 端口是否处于连接状态
     *
     * @return
     */
    private boolean isConnected() {
        return RTPChannel != null && RTPChannel.isConnected();
    }

    /**
     * 尚未实现，始终返回 null
     *
     * @return
     */
    private byte[] recieve() {
        return null;
    }

    private void select() {

    }

    /**
     * 关闭端口，释放资源
     */
    private void shutdown() {
        // Only a connected channel is closed and cleared; for a null or unconnected channel this
        // method just logs.
        if (isConnected()) {
            try {
                RTPChannel.close();
                Log.i(TAG, "端口关闭成功");
            } catch (IOException e) {
                Log.i(TAG, "端口关闭错误:");
                return;
            } finally {
                // Runs even after the early return in the catch, so the field is cleared whether
                // or not close() throws.
                RTPChannel = null;
            }
        } else {
            Log.i(TAG, "通道为空或者没有连接");
        }
    }

    @Override
    public void write() throws IOException {

    }

    /**
     * @param key 选择键
     * @throws IOException
     */
    @Override
    public void read(SelectionKey key) throws IOException {
        // A null packet cancels the key, so the selector stops reporting this channel from then
        // on.
        byte[] packet = recieve();

        if (packet != null) {
            handle(packet);
        } else {
            key.cancel();
        }
    }

    @Override
    public void connect(SelectionKey key) throws IOException {
        if (!isConnected()) {
            // A first finishConnect() attempt, since the handshake may already be done when the
            // connect readiness fires.
            RTPChannel.finishConnect();
            // Polls finishConnect() every 300 ms until connected or interrupted, blocking the calling thread. A
            // failed connection surfaces as an IOException from finishConnect().
            while (!RTPChannel.isConnected()) {
                try {
                    Thread.sleep(300);
                    RTPChannel.finishConnect();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

    }

    @Override
    public void error(Exception e) {
        e.printStackTrace();
    }

    /**
     * The port recorded in initial(); 0 if binding never happened.
     */
    public int getRTPChannelPort() {
        return localPort;
    }

    @Override
    public void run() {
        // Loops every 100 ms until shutdown becomes true or isRunning is cleared, then closes the
        // channel.
        while (!shutdown.get() && isRunning) {
            select();
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs once the loop exits, so the channel is released on the same thread that polled.
        shutdown();
    }

}
