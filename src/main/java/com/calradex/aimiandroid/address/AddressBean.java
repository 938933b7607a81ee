/*
 * Gson model of the address-list reply: the envelope from BaseBean plus a list of addresses, each
 * a read-only holder of the consignee, phone number, province, city and district names, street
 * address and region codes.
 */
package com.calradex.aimiandroid.address;

import com.calradex.aimiandroid.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's address list (memberAddress&a=index).
 */
public class AddressBean extends BaseBean {

	/**
	 * Stays null when the reply carries no result key.
	 */
	private List<AddressResult> result;

	public List<AddressResult> getResult() {
		return result;
	}

	/**
	 * One address. Serializable because it is passed as the "address" extra.
	 */
	public static class AddressResult implements Serializable {
		/**
		 * Fixed, so an AddressResult written into an Intent extra reads back under the same class
		 * version.
		 */
		private static final long serialVersionUID = 1L;
		private String id;
		private String consignee;
		private String mobile;
		private String province_name;
		private String city_name;
		private String district_name;
		private String address;
		/** The region codes, "province-city-district". */
		private String location;

		public String getId() {
			return id;
		}

		public String getConsignee() {
			return consignee;
		}

		public String getMobile() {
			return mobile;
		}

		public String getProvince_name() {
			return province_name;
		}

		public String getCity_name() {
			return city_name;
		}

		public String getDistrict_name() {
			return district_name;
		}

		public String getAddress() {
			return address;
		}

		public String getLocation() {
			return location;
		}
	}
}
