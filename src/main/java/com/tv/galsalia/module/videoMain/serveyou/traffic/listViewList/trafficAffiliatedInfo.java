/*
 * Mutable kid/kname pair for one affiliate in the traffic list's right drop-down.
 */
package com.tv.galsalia.module.videoMain.serveyou.traffic.listViewList;

/**
 * 路况列表右侧下拉框的一个加盟商。
 */
public class trafficAffiliatedInfo {

	private String kid;
	private String kname;

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getKname() {
		return kname;
	}

	public void setKname(String kname) {
		this.kname = kname;
	}
}
