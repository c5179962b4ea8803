// Stand-in for ksoap2-android (org.ksoap2), which no registry serves: only the members this app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** Envelope whose body is a SoapObject; dotNet = true writes the arguments in the method's namespace (.NET style). */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
