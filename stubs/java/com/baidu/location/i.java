// Stand-in for the Baidu Location SDK's obfuscated client option class (com.baidu.location.i,
// LocationClientOption-like), which no registry serves: only the members this app calls. Values are kept.
package com.baidu.location;

public class i {

    private boolean openGps;
    private String coorType;
    private int scanSpan;
    private int priority;
    private String prodName;

    public i() {
    }

    /** Opens the GPS. */
    public void a(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinate type, e.g. "bd09ll". */
    public void a(String coorType) {
        this.coorType = coorType;
    }

    /** Scan span in milliseconds. */
    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Priority (network or GPS first). */
    public void b(int priority) {
        this.priority = priority;
    }

    /** Product name. */
    public void b(String prodName) {
        this.prodName = prodName;
    }
}
