// Stand-in for ksoap2's SoapFault, written for this project from its callers: a SOAP 1.1 Fault in the
// reply, thrown by SoapSerializationEnvelope.getResponse().
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultcodeAndString) {
		super(faultcodeAndString);
	}
}
