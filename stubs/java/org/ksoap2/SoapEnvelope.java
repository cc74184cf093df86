// Stand-in for ksoap2's SoapEnvelope (no registry serves ksoap2), written for this project from its
// callers: the SOAP 1.1 envelope's outgoing and incoming bodies.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public Object bodyOut;
	public Object bodyIn;

	// Only SOAP 1.1 is spoken, so the version is not kept.
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
