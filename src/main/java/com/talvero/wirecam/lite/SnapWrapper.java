package com.talvero.wirecam.lite;

/**
 * One file of the gallery: its path, its name under WireCam/Media, its date, and whether it is
 * selected.
 */
public class SnapWrapper {

	private String path, snapName, snapDate;
	private boolean select;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSnapName() {
		return snapName;
	}

	public void setSnapName(String snapName) {
		this.snapName = snapName;
	}

	public void setSnapDate(String snapDate) {
		this.snapDate = snapDate;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
