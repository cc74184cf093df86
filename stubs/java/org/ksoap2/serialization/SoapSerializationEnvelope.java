// Stand-in for ksoap2's SoapSerializationEnvelope, written for this project from its callers: writes
// the SOAP 1.1 request from bodyOut and reads the reply into bodyIn (elements with children become
// SoapObject, text-only ones SoapPrimitive, xsi:nil ones null; a Fault becomes a SoapFault).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	// .NET style: the parameters are elements in the method's namespace.
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	// The first part of the response element (the result), or null when it has none.
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject o = bodyIn instanceof SoapObject ? (SoapObject) bodyIn : null;
		return o == null || o.values.isEmpty() ? null : o.values.get(0);
	}

	public byte[] toXml() throws IOException {
		SoapObject o = (SoapObject) bodyOut;
		String tag = dotNet ? o.name : "n0:" + o.name;
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP + "\" xmlns:xsi=\""
				+ XSI + "\"><soap:Body><" + tag + (dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				+ escape(o.namespace) + "\">");
		for (int i = 0; i < o.names.size(); i++) {
			String n = o.names.get(i);
			Object v = o.values.get(i);
			s.append(v == null ? "<" + n + " xsi:nil=\"true\"/>"
					: "<" + n + ">" + escape(v.toString()) + "</" + n + ">");
		}
		s.append("</" + tag + "></soap:Body></soap:Envelope>");
		return s.toString().getBytes("UTF-8");
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		int t;
		while ((t = p.next()) != XmlPullParser.END_DOCUMENT) {
			if (t == XmlPullParser.START_TAG && "Body".equals(p.getName()) && SOAP.equals(p.getNamespace())) {
				bodyIn = p.nextTag() == XmlPullParser.START_TAG ? read(p) : null;
				if (bodyIn instanceof SoapObject && "Fault".equals(((SoapObject) bodyIn).name)) {
					SoapObject f = (SoapObject) bodyIn;
					// This stub builds the fault's message only from the Fault element's first two
					// children, in that order, as "code: text". ksoap2's SoapFault keeps
					// faultcode, faultstring, faultactor and detail as separate fields instead.
					bodyIn = new SoapFault(f.values.get(0) + ": " + (f.values.size() > 1 ? f.values.get(1) : ""));
				}
				return;
			}
		}
		throw new XmlPullParserException("no SOAP Body in the reply");
	}

	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		int t;
		while ((t = p.next()) != XmlPullParser.END_TAG) {
			if (t == XmlPullParser.START_TAG) {
				o.addProperty(p.getName(), read(p));
			} else if (t == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		if (nil) {
			return null;
		}
		return o.values.isEmpty() ? new SoapPrimitive(text.toString()) : o;
	}

	private static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
