/*
 * Holds an app version record: app name, version and platform strings, a detail text, a download
 * path and an integer update flag. Values are stored as given; the class neither compares versions
 * nor checks the path.
 */
package com.welrobex.renrenpark.bean;

public class VersionObjectBean
{
	private String app_name;
	private String version;
	private String platform;
	private String detailed;
	private String download_path;
	/**
	 * An int rather than a boolean, so any value can be stored; this class gives no meaning to
	 * particular numbers, and the no-argument constructor leaves it at 0.
	 */
	private int isupdate;
	
	public VersionObjectBean(String app_name, String version, String platform,
			String detailed, String download_path, int isupdate) {
		super();
		this.app_name = app_name;
		this.version = version;
		this.platform = platform;
		this.detailed = detailed;
		this.download_path = download_path;
		this.isupdate = isupdate;
	}

	public VersionObjectBean() {
		super();
	}

	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getDetailed() {
		return detailed;
	}
	public void setDetailed(String detailed) {
		this.detailed = detailed;
	}
	public String getDownload_path() {
		return download_path;
	}
	public void setDownload_path(String download_path) {
		this.download_path = download_path;
	}
	public int getIsupdate() {
		return isupdate;
	}
	public void setIsupdate(int isupdate) {
		this.isupdate = isupdate;
	}
	
	
	
}
