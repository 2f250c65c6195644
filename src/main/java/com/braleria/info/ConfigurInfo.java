/*
 * A mutable holder of eleven string values. Setters replace a value, getters return it unchanged,
 * and toString prints them all by their own field names in declaration order.
 */
package com.braleria.info;

/**
 * The device and app values that BraleRia.getConfigurInfo collects and saves. Each starts as "".
 */
public class ConfigurInfo {
	/**
	 * Every field starts as "", so a getter returns null only after a setter was given null.
	 */
	private String androiDversion = "";
	private String phoneModel = "";
	private String phoneMaker = "";
	private String appPackageName = "";
	private String applicationName = "";
	private String ck = "";
	private String accessId = "";
	private String appVersion = "";
	private String channelId = "";
	private String sdkversion = "";
	private String partner = "";

	public String getAndroiDversion() {
		return androiDversion;
	}

	/**
	 * Each setter keeps exactly what it is given, null or empty included, with no trimming,
	 * checking or conversion. The same holds for every setter in this class.
	 */
	public void setAndroiDversion(String androiDversion) {
		this.androiDversion = androiDversion;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getPhoneMaker() {
		return phoneMaker;
	}

	public void setPhoneMaker(String phoneMaker) {
		this.phoneMaker = phoneMaker;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getCk() {
		return ck;
	}

	public void setCk(String ck) {
		this.ck = ck;
	}

	public String getAccessId() {
		return accessId;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getSdkversion() {
		return sdkversion;
	}

	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	@Override
	public String toString() {
		// Fields are written as name=value pairs separated by commas, in declaration order, ck and
		// accessId among them, so a logged ConfigurInfo shows every collected value.
		return "ConfigurInfo [androiDversion=" + androiDversion + ", phoneModel=" + phoneModel + ", phoneMaker=" + phoneMaker + ", appPackageName=" + appPackageName + ", applicationName=" + applicationName + ", ck=" + ck + ", accessId=" + accessId + ", appVersion=" + appVersion + ", channelId=" + channelId + ", sdkversion=" + sdkversion + ", partner=" + partner + "]";
	}
}
