// Stand-in for ksoap2-android (org.ksoap2), which no registry serves: only the members this app calls.
package org.ksoap2;

/** A SOAP envelope of a version: bodyOut is the request, bodyIn the parsed reply. */
public class SoapEnvelope {

    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The envelope namespace of this version. */
    public String envelopeNamespace() {
        return version == VER12 ? ENV2003 : ENV;
    }
}
