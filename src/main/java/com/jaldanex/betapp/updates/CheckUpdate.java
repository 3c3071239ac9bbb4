/*
 * Serializable holder for a version-check result: whether the update is forced, the new version
 * string, its download URL and two notices. Because it is Serializable, it can be passed as the
 * "check_update" extra into DownLoadService.
 */
package com.jaldanex.betapp.updates;

import java.io.Serializable;

public class CheckUpdate implements Serializable{
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public String getNewVersionDownloadUrl() {
		return newVersionDownloadUrl;
	}

	public String getNewVersionNotice() {
		return newVersionNotice;
	}

	public String getServiceNotice() {
		return serviceNotice;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public void setNewVersionDownloadUrl(String newVersionDownloadUrl) {
		this.newVersionDownloadUrl = newVersionDownloadUrl;
	}

	public void setNewVersionNotice(String newVersionNotice) {
		this.newVersionNotice = newVersionNotice;
	}

	public void setServiceNotice(String serviceNotice) {
		this.serviceNotice = serviceNotice;
	}

	private boolean forceUpdate;
	/**
	 * DownLoadService removes the dots from this value to build the APK file name, so it has to be
	 * non-null there.
	 */
	private String newVersion;
	private String newVersionDownloadUrl;
	private String newVersionNotice;
	private String serviceNotice;
}
