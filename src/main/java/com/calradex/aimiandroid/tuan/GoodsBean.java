/*
 * Gson model of the group list response: state and message come from BaseBean, and result holds
 * one GoodsResult per offer, with nested member, product and joined-member records. GoodsResult
 * and its nested types implement Serializable so an offer can be passed to JinduActivity as an
 * intent extra. Every field is a String or a nested object, and numbers arrive as text; readers
 * convert them where needed, as GoodsAdapter does with percent_rate.
 */
package com.calradex.aimiandroid.tuan;

import com.calradex.aimiandroid.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 固定开团列表JavaBeen
 */
public class GoodsBean extends BaseBean{
	/**
	 * GoodsActivity returns before Gson parsing when the server sends an empty string here, since
	 * that string cannot map to a list.
	 */
	private List<GoodsResult> result;

	public List<GoodsResult> getResult() {
		return result;
	}

	public void setResult(List<GoodsResult> result) {
		this.result = result;
	}
	
	/**
	 * One offer: max_point is shown as the price, percent_rate as completion, share_rate as the
	 * shared percentage, and prod_info supplies the image and name.
	 */
	public class GoodsResult implements Serializable{
		private String id;
		private String max_point;
		private String boon_nums;
		private String max_rec_nums;
		private String percent_rate;
		private String share_rate;
		private String order_sn;
		private MembInfo memb_info;
		private ProdInfo prod_info;
		/**
		 * The offer's joined members; unlike CantuanRenshuActivity.JoinsMemb, this type has no
		 * get_point field.
		 */
		private List<JoinsMemb> joins_memb;

		public List<JoinsMemb> getJoins_memb() {
			return joins_memb;
		}
		public void setJoins_memb(List<JoinsMemb> joins_memb) {
			this.joins_memb = joins_memb;
		}
		public String getShare_rate() {
			return share_rate;
		}
		public void setShare_rate(String share_rate) {
			this.share_rate = share_rate;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getMax_point() {
			return max_point;
		}
		public void setMax_point(String max_point) {
			this.max_point = max_point;
		}
		public String getBoon_nums() {
			return boon_nums;
		}
		public void setBoon_nums(String boon_nums) {
			this.boon_nums = boon_nums;
		}
		public String getMax_rec_nums() {
			return max_rec_nums;
		}
		public void setMax_rec_nums(String max_rec_nums) {
			this.max_rec_nums = max_rec_nums;
		}
		public String getPercent_rate() {
			return percent_rate;
		}
		public void setPercent_rate(String percent_rate) {
			this.percent_rate = percent_rate;
		}
		public String getOrder_sn() {
			return order_sn;
		}
		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}
		public MembInfo getMemb_info() {
			return memb_info;
		}
		public void setMemb_info(MembInfo memb_info) {
			this.memb_info = memb_info;
		}
		public ProdInfo getProd_info() {
			return prod_info;
		}
		public void setProd_info(ProdInfo prod_info) {
			this.prod_info = prod_info;
		}

		/**
		 * Name fields of the offer's member, in the same nickname/username pair used for joined
		 * members.
		 */
		public class MembInfo implements Serializable{
			private String nickname;
			private String username;
			public String getUsername() {
				return username;
			}
			public void setUsername(String username) {
				this.username = username;
			}
			public String getNickname() {
				return nickname;
			}
			public void setNickname(String nickname) {
				this.nickname = nickname;
			}
		}
		/**
		 * Product summary; thumb is joined to SERVERURL by GoodsAdapter to load the image.
		 */
		public class ProdInfo implements Serializable{
			private String id;
			private String name;
			private String thumb;
			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			public String getThumb() {
				return thumb;
			}
			public void setThumb(String thumb) {
				this.thumb = thumb;
			}
		}
		
		/**
		 * Has no accessors, so its fields are only reachable through Gson's reflection when
		 * parsing.
		 */
		public class JoinsMemb implements Serializable{
			private String id;
			private String username;
			private String nickname;
			private JoinInfo join_info;
			/**
			 * The join record, matching CantuanRenshuActivity.JoinsMemb.JoinInfo field for field.
			 */
			public class JoinInfo implements Serializable{
				private String id;
				private String createtime;
				public String getId() {
					return id;
				}
				public void setId(String id) {
					this.id = id;
				}
				public String getCreatetime() {
					return createtime;
				}
				public void setCreatetime(String createtime) {
					this.createtime = createtime;
				}
			}
		}
	}
}
