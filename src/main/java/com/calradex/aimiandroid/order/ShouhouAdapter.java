/*
 * List adapter that loads its own data: building it posts the logged-in member's id to the
 * memberorder backlist endpoint, and the reply replaces the adapter's rows before
 * notifyDataSetChanged redraws them. Each row shows the order number, product name, reason and
 * status text, and the creation time converted by StringUtil.timeStamp2Date. The reply is read in
 * two passes, first as a BaseBean for its state and then, unless result is an empty string, as a
 * ShouhouBean. Until the first reply arrives the list is empty and getCount returns 0.
 */
package com.calradex.aimiandroid.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请售后: the member's return requests (sent by TuihuoActivity), loaded by the adapter itself.
 * context must be a BaseActivity, which supplies baseHttp and the progress dialog.
 */
public class ShouhouAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Created once and never reassigned; each reply clears and refills this same list, so
	 * positions always refer to the latest reply.
	 */
	private List<ShouhouBean.ShouhouResult> shouhouList = new ArrayList<ShouhouBean.ShouhouResult>();

	public ShouhouAdapter(Context context) {
		super();
		this.context = context;
		// The request starts inside the constructor, so the adapter can only be built after
		// BaseActivity.onCreate has run, since baseHttp is created there.
		getShouhouList();
	}

	@Override
	public int getCount() {
		return shouhouList.size();
	}

	@Override
	public Object getItem(int position) {
		return shouhouList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and sets all five fields, so no text carries over from
		// another position.
		View view = LayoutInflater.from(context).inflate(R.layout.item_shouhou, null);
		TextView tv_dingdanhao = (TextView) view.findViewById(R.id.tv_dingdanhao);
		tv_dingdanhao.setText("订单号：" + shouhouList.get(position).getOrder_sn());
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(shouhouList.get(position).getProd_name());
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(shouhouList.get(position).getReason());
		TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
		tv_status.setText(shouhouList.get(position).getStatus_text());
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(StringUtil.timeStamp2Date(shouhouList.get(position).getCreatetime()));
		return view;
	}

	/**
	 * 退货申请列表
	 */
	public void getShouhouList() {
		BaseRequestParams params = new BaseRequestParams();
		// The member id that LoginActivity saved under "id" picks whose return requests are
		// listed.
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(context.getApplicationContext(), "id"));
		((BaseActivity) context).baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
				+ "/api.php?m=memberorder&a=backlist", params, new BaseRequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				((BaseActivity) context).showProgressDialog();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				((BaseActivity) context).dismissProgressDialog();
				Toast.makeText(context, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				((BaseActivity) context).dismissProgressDialog();
				// Parsed first as the bare envelope, since the full ShouhouBean parse is only
				// attempted after state and result have been checked.
				BaseBean baseBean = new Gson().fromJson(info.result, BaseBean.class);
				if (baseBean.getState() == 1) {
					try {
						// An empty-string result means no return requests.
						if ("".equals(new JSONObject(info.result).getString("result"))) {
							// Clearing here also drops rows from an earlier reply, so the list
							// shows as empty instead of keeping stale requests.
							shouhouList.clear();
							notifyDataSetChanged();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Gson cannot read a string as a list, which is why the empty case returns
					// above; a result array replaces all previous rows.
					ShouhouBean bean = new Gson().fromJson(info.result, ShouhouBean.class);
					shouhouList.clear();
					shouhouList.addAll(bean.getResult());
					notifyDataSetChanged();
				} else {
					// On a state other than 1 the previous rows stay as they were and only the
					// server's msg is shown.
					Toast.makeText(context, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Gson target for the backlist reply; createtime is the raw timestamp string that getView
	 * converts for display.
	 */
	public static class ShouhouBean extends BaseBean {
		private List<ShouhouResult> result;

		public List<ShouhouResult> getResult() {
			return result;
		}

		public static class ShouhouResult {
			private String order_sn;
			private String prod_name;
			private String reason;
			private String status_text;
			private String createtime;

			public String getOrder_sn() {
				return order_sn;
			}

			public String getProd_name() {
				return prod_name;
			}

			public String getReason() {
				return reason;
			}

			public String getStatus_text() {
				return status_text;
			}

			public String getCreatetime() {
				return createtime;
			}
		}
	}
}
