/*
 * Receives RTP datagrams on a UDP socket bound to a free local port and appends each payload to a
 * temp file. The constructor opens the socket, allocates one 10240-byte buffer that every packet
 * reuses, and creates the file with its fixed leading bytes. run() then loops on receive, skips
 * datagrams shorter than 12 bytes, logs each new RTP timestamp, and appends the bytes past the
 * 12-byte header. close() clears the loop flag and closes the socket, which ends a blocked
 * receive.
 */
package com.belvaren.ui.activity.myvideo;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * RTP
 */

public class RTPReceiveUDP extends Thread {
        private static final String TEMP_FILE = "fm932radio";//临时文件名前缀
        private static final String TAG = "RTPRecevieUDP";
        private String tempFilePath;
        private boolean isRunning = true;
        private DatagramSocket RTPRecevie;
        private static final int BUFFER_SIZE = 10240;
        private byte[] buf;
        private int localPort ;
        private DatagramPacket RTPPacket;
        /**
         * Starts at 0, so the first packet with a non-zero timestamp is logged.
         */
        private int readTimestamp = 0;//已经读到的timestamp

        public RTPReceiveUDP() {
                try {
                        // The no-argument constructor binds to any available port on the wildcard
                        // address.
                        RTPRecevie = new DatagramSocket();
                        localPort = RTPRecevie.getLocalPort();
                        buf = new byte[BUFFER_SIZE];
                        // The packet wraps buf, so getTimestamp() and handle() both read the most
                        // recently received datagram.
                        RTPPacket = new DatagramPacket(buf, BUFFER_SIZE);
                        createTempFile();
                        Log.i(TAG, "RTPRecevieUDP"+"preparedsuccess");
                } catch (SocketException e) {
                        e.printStackTrace();
                }

        }

        /**
         * Packs the first four bytes big-endian: {0x00,0x01,0x00,0x02} gives 65538; a set top bit
         * yields a negative int, e.g. four 0xFF bytes give -1.
         */
        private int bytesToInt(byte[] b) {
                int mask=0xff;
                int temp=0;
                int n=0;
                 for(int i=0;i<4;i++){
                         n<<=8;
                         temp=b[i]&mask;
                         n|=temp;
                 }
                return n;
        }


        /**
         * 创建临时文件以及添加文件头
         */
        private void createTempFile() {
                byte[] header={(byte)0x30,(byte)0x26,(byte)0xB2,(byte)0x75,
                        (byte)0x8E,(byte)0x66,(byte)0xCF,
                        (byte)0x11,(byte)0xA6,(byte)0xD9,0x00,
                        (byte)0xAA,(byte)0x62,(byte)0xCE,0x6C};

                // Java zero-fills new arrays, so the file starts with the 15 header bytes followed
                // by 14 zero bytes, 29 bytes in all.
                byte[] b=new byte[8];
                byte[] buffer=new byte[6];
                try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                        String timestamp = sdf.format(new Date(System.currentTimeMillis()));
                        // createTempFile places the file in the default temp directory and adds a
                        // generated part between the prefix and ".dat".
                        File tempFile = File.createTempFile(TEMP_FILE + timestamp, ".dat");
                        tempFilePath = tempFile.getAbsolutePath();
                        System.out.println("downloadpath======>>>>>>" + tempFilePath + ",filesize===>>>>" + tempFile.length());
                        FileOutputStream fos = new FileOutputStream(tempFilePath, true);//true 表示 可以追加
                        fos.write(header );
                        fos.write(b);
                        fos.write(buffer);
                        fos.close();
                } catch (IOException e) {
                        e.printStackTrace();
                }

        }

        /**
         * 获取得到的rtp包中的timestamp
         * @return
         */
        private int getTimestamp(){
                // Copies bytes 4 to 7 of the latest datagram, the timestamp field of the RTP fixed
                // header; run() calls this only after checking the length is at least 12.
                byte[] timeStamp=new byte[4];
                for(int i=0;i<timeStamp.length;i++){
                        timeStamp[i]= buf[i+4];
                }
                return bytesToInt((timeStamp));
        }

        /**
         * 写入临时文件
         */
        private void  handle() {
                try {
                        // The file is reopened in append mode and closed for every packet, so each
                        // write lands after the previous payload.
                        FileOutputStream fos = new FileOutputStream(tempFilePath, true);//true 表示 可以追加
                        // Skips the 12-byte fixed RTP header; no CSRC list is accounted for. Only
                        // the received bytes are written, not the rest of the buffer.
                        fos.write(buf, 12 , RTPPacket.getLength()-12);
                        fos.close();
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                } catch (IOException e) {
                        e.printStackTrace();
                }
        }

        public int getLocalPort(){
                return localPort;
        }

        /**
         * Stops receiving: the loop ends and the socket is released.
         */
        public void close() {
                // The flag is cleared before the socket closes, so the exception that unblocks
                // receive() is recognised as a stop and not printed.
                isRunning = false;
                if (RTPRecevie != null) {
                        RTPRecevie.close();
                }
        }
        @Override
        public void run() {

                while (isRunning) {
                        try {
                                RTPRecevie.receive(RTPPacket);
                                // Anything shorter than the fixed RTP header is dropped, so
                                // handle() never gets a negative write length; for example, a
                                // 1400-byte datagram writes 1388 bytes.
                                if (RTPPacket.getLength() < 12) {
                                        continue;
                                }
                                int timestamp = getTimestamp();
                                // Every packet is written: the packets of one frame share its
                                // timestamp. Only a new timestamp is logged.
                                if(readTimestamp != timestamp) {
                                        readTimestamp = timestamp;
                                        Log.e(TAG,"timestamp:"+timestamp);
                                }
                                handle();
                        } catch (IOException e) {
                                if (isRunning) {
                                        e.printStackTrace();
                                }
                        }
                }
        }
}
