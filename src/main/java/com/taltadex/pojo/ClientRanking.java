/*
 * Bean pairing a name with two URL strings; accessor names such as getsUrl keep the field's
 * lowercase first letter after get or set.
 */
package com.taltadex.pojo;

public class ClientRanking {
	private String name;
	private String sUrl;
	private String bUrl;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getsUrl() {
		return sUrl;
	}
	public void setsUrl(String sUrl) {
		this.sUrl = sUrl;
	}
	public String getbUrl() {
		return bUrl;
	}
	public void setbUrl(String bUrl) {
		this.bUrl = bUrl;
	}
}
