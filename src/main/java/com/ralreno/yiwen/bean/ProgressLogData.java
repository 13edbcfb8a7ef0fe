/*
 * Serializable record of one step in a processing log: who handled it, when, how long it took, the
 * comments given, and who and where it goes next. Every value is a string, including dates and day
 * counts. Each setter stores its argument unchanged, so formats come from whatever code fills the
 * object.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class ProgressLogData implements Serializable {
	/**
	 * Fixed stream id; changing it breaks reading of instances serialized before the change.
	 */
	private static final long serialVersionUID = -2225562329504011624L;

	// 处理环节
	private String deptname;
	// 处理人员
	private String handler;
	// 电话
	private String handler_mobile;
	// 处理日期
	private String deal_date;
	// 处理天数
	private String deal_day;
	// 处理时间
	private String deal_time;
	// 处理意见(单据描述)
	private String progress_context;
	// 办理意见(为什么处理)
	private String handle_reason;
	// 下一处理人
	private String next_handler;
	// 下一处理环节
	private String next_handler_dep;
	// 办理过程中当前办理单位所在地
	private String target_city;
	// 当前状态
	private String cur_status;
	// 操作
	private String handle_action;
	// 标志
	private String flag;
	

	/**
	 * Setters take camel-case parameters and assign them to the underscore-named fields, so
	 * nothing is shadowed and no this prefix is needed.
	 */
	public String getNext_handler() {
		return next_handler;
	}

	public void setNext_handler(String nextHandler) {
		next_handler = nextHandler;
	}

	/**
	 * flag and cur_status have no fixed set of values in this class; any string is accepted.
	 */
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTarget_city() {
		return target_city;
	}

	public void setTarget_city(String targetCity) {
		target_city = targetCity;
	}

	public String getCur_status() {
		return cur_status;
	}

	public void setCur_status(String curStatus) {
		cur_status = curStatus;
	}

	public String getHandle_action() {
		return handle_action;
	}

	public void setHandle_action(String handleAction) {
		handle_action = handleAction;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public String getHandler_mobile() {
		return handler_mobile;
	}

	public void setHandler_mobile(String handlerMobile) {
		handler_mobile = handlerMobile;
	}

	public String getDeal_date() {
		return deal_date;
	}

	public void setDeal_date(String dealDate) {
		deal_date = dealDate;
	}

	public String getDeal_day() {
		return deal_day;
	}

	public void setDeal_day(String dealDay) {
		deal_day = dealDay;
	}

	public String getDeal_time() {
		return deal_time;
	}

	public void setDeal_time(String dealTime) {
		deal_time = dealTime;
	}

	public String getProgress_context() {
		return progress_context;
	}

	public void setProgress_context(String progressContext) {
		progress_context = progressContext;
	}

	public String getHandle_reason() {
		return handle_reason;
	}

	public void setHandle_reason(String handleReason) {
		handle_reason = handleReason;
	}

	public String getNext_handler_dep() {
		return next_handler_dep;
	}

	public void setNext_handler_dep(String nextHandlerDep) {
		next_handler_dep = nextHandlerDep;
	}

	/**
	 * Static accessor that exposes the stream id without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
