package com.pribefen.ybytv.blood;

// A GPRS meter bound to the user; SugarGPRS reads name and pic directly.
public class GprsIns {
	String name;
	String pic;
	private String serialNumber;
	private String serialSIM;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialSIM() {
		return serialSIM;
	}

	public void setSerialSIM(String serialSIM) {
		this.serialSIM = serialSIM;
	}
}
