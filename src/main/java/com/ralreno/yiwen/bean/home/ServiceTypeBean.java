/*
 * Holds a DESC and STATUS pair, a COUNT and a list of service types, each type carrying a name,
 * description, id, default flag and order value as strings. COUNT is an int that defaults to 0. It
 * is stored apart from LIST, so it is not updated when the list is set.
 */
package com.ralreno.yiwen.bean.home;

import java.io.Serializable;
import java.util.List;

public class ServiceTypeBean implements Serializable {
	private String DESC;
	private String STATUS;
	private int COUNT;
	private List<LISTBean> LIST;

	public int getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(int COUNT) {
		this.COUNT = COUNT;
	}

	public String getDESC() {
		return DESC;
	}

	public void setDESC(String DESC) {
		this.DESC = DESC;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	public List<LISTBean> getLIST() {
		return LIST;
	}

	public void setLIST(List<LISTBean> LIST) {
		this.LIST = LIST;
	}

	/**
	 * LISTBean implements Serializable, so a ServiceTypeBean with a non-empty LIST can be
	 * serialised.
	 */
	public static class LISTBean implements Serializable {

		private String TYPE_NAME;
		private String TYPE_DESC;
		private String TYPE_ID;
		/**
		 * IS_DEFAULT and order are strings. Nothing here ensures that only one entry is marked
		 * default, or sorts entries by order.
		 */
		private String IS_DEFAULT;
		private String order;

		public String getIS_DEFAULT() {
			return IS_DEFAULT;
		}

		public void setIS_DEFAULT(String IS_DEFAULT) {
			this.IS_DEFAULT = IS_DEFAULT;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public String getTYPE_NAME() {
			return TYPE_NAME;
		}

		public void setTYPE_NAME(String TYPE_NAME) {
			this.TYPE_NAME = TYPE_NAME;
		}

		public String getTYPE_DESC() {
			return TYPE_DESC;
		}

		public void setTYPE_DESC(String TYPE_DESC) {
			this.TYPE_DESC = TYPE_DESC;
		}

		public String getTYPE_ID() {
			return TYPE_ID;
		}

		public void setTYPE_ID(String TYPE_ID) {
			this.TYPE_ID = TYPE_ID;
		}
	}
}
