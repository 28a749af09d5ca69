/*
 * Version-update details consumed by DialogBuilder.buildDialog: several getters return fields
 * under other names, such as getAction for actionName, getTitle for msgTitle, getUrl for appUrl
 * and getConfirmText for okText.
 */
package com.bratevel.choiceness.model;

/**
 * 版本升级信息
 */
public class UpdateInfo {

	private String actionName;
	/**
	 * Kept as a double so versions compare as numbers; e.g. 1.2 is greater than 1.1.
	 */
	private double version;
	private String msgTitle;
	private String message;
	private String appUrl;
	private String cancelText;
	private String okText;

	public String getAction() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	public String getTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getCancelText() {
		return cancelText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public String getConfirmText() {
		return okText;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}
}
