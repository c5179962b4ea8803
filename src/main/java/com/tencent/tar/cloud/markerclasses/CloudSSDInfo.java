package com.tencent.tar.cloud.markerclasses;

/**
 * One object located by the cloud's object detector (class, label, probability and box). The
 * marker plugin only passes the list through; its fields are read by the markerless plugin, which
 * this app does not use.
 */
public class CloudSSDInfo {
}
