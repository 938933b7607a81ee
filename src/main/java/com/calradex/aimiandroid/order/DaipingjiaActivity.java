/*
 * Lists the signed-in user's orders fetched with status 4 and lets the user open one or go review
 * it. onCreate binds DaipingjiaAdapter to orderList, the same list instance the adapter reads, and
 * turns off both pull gestures, so rows come only from onResume. Each onResume calls getOrderList.
 * getOrderList POSTs the user id and status, clears orderList, rebuilds it from the JSON reply and
 * calls notifyDataSetChanged. Tapping a row passes that OrderListBean to OrderDetailActivity.
 */
package com.calradex.aimiandroid.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.user.order.OrderListBean;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待评价
 *
 */
public class DaipingjiaActivity extends BaseActivity{
	/**
	 * Shared with the adapter by reference. It is cleared and refilled in place and never
	 * replaced, so the adapter always reads the current rows.
	 */
	private List<OrderListBean> orderList = new ArrayList<OrderListBean>();
	
	@ViewInject(R.id.iv_back)
    private ImageView iv_back;
    // 待评价
    @ViewInject(R.id.list_daipingjia)
    private XListView list_daipingjia;
    private DaipingjiaAdapter daipingjiaAdapter;
    
    // 空数据
    @ViewInject(R.id.iv_empty)
    private ImageView iv_empty;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daipingjia);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // Created here, before onResume can call getOrderList, because onSuccess calls
        // notifyDataSetChanged on this adapter.
        daipingjiaAdapter = new DaipingjiaAdapter(this, orderList);
        list_daipingjia.setAdapter(daipingjiaAdapter);
        // Both pull gestures are off. The whole list is fetched in one request each time the
        // screen resumes, with no paging.
        list_daipingjia.setPullLoadEnable(false);
        list_daipingjia.setPullRefreshEnable(false);
        
        list_daipingjia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(DaipingjiaActivity.this, OrderDetailActivity.class);
				// Click positions run one ahead of list indices, so position 1 opens
				// orderList.get(0). The bean travels as an Intent extra, so OrderListBean has to
				// be Serializable or Parcelable.
				intent.putExtra("orderInfo", orderList.get(position - 1));
				baseStartActivity(intent);
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the list is fetched again after coming back from
		// OrderDetailActivity or PingjiaActivity.
		getOrderList();
	}

	/**
     * 获取订单列表
     */
    public void getOrderList() {
        BaseRequestParams params = new BaseRequestParams();
        // The user id is read from shared preferences under the key id. The status value 4 selects
        // which orders the server returns.
        params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
        params.addBodyParameter("status", "4");
        baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=memberorder&a=index", params,
                new BaseRequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        super.onSuccess(info);
                        dismissProgressDialog();
                        // Old rows are dropped and the view is told before parsing. A reply with a
                        // state other than 1 therefore leaves an empty list rather than stale
                        // rows.
                        orderList.clear();
                        daipingjiaAdapter.notifyDataSetChanged();
                        // 解析
                        BaseBean baseBean = new Gson().fromJson(info.result, BaseBean.class);
                        // Gson reads only the envelope fields state and msg here; the rows are
                        // read a second time with org.json below.
                        if(baseBean.getState() == 1) {
                            // 再次进行解析
                            try {
                                JSONObject response = new JSONObject(info.result);
                                // result is compared as a string. An empty string means no orders
                                // and shows iv_empty. An array, even a zero-length one, takes this
                                // branch and shows the list.
                                if(!response.getString("result").equals("")) {
                                	iv_empty.setVisibility(View.GONE);
                                    list_daipingjia.setVisibility(View.VISIBLE);
                                	
                                    JSONArray jsonArray = response.getJSONArray("result");
                                    for(int i = 0; i < jsonArray.length(); i++) {
                                        OrderListBean listBean = new OrderListBean();
                                        listBean.setId(jsonArray.getJSONObject(i).getString("id"));
                                        // Only the first order_meta entry is read. Without
                                        // prod_info, or with an empty order_meta, the row keeps
                                        // only id and total price; image, name, time and review
                                        // fields stay unset.
                                        if(jsonArray.getJSONObject(i).getJSONArray("order_meta").length() > 0 && jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).has("prod_info")) {
                                            listBean.setProdImage(jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).getJSONObject("prod_info").getString("image"));
                                            listBean.setProdName(jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).getJSONObject("prod_info").getString("name"));
                                            listBean.setIsComment(jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).getString("is_comment"));
                                            listBean.setProdId(jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).getJSONObject("prod_info").getString("id"));
                                            listBean.setMetaId(jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).getString("id"));
                                            listBean.setCreatetime(jsonArray.getJSONObject(i).getString("createtime"));
                                        }
                                        
                                        // 实付金额
                                        listBean.setTotalPrice(jsonArray.getJSONObject(i).getString("total_price"));
                                        // Each array element adds exactly one row, kept in the
                                        // order the server sent.
                                        orderList.add(listBean);
                                    }
                                    LogUtils.e(orderList.size() + "size");
                                    // A single notify after the loop redraws all of the new rows
                                    // at once.
                                    daipingjiaAdapter.notifyDataSetChanged();
                                }else {
                                	iv_empty.setVisibility(View.VISIBLE);
                                    list_daipingjia.setVisibility(View.GONE);
                                }
                                
                            } catch (JSONException e) {
                                // A malformed reply is only logged. The rows added before the
                                // error stay in orderList, but no notify follows for them.
                                e.printStackTrace();
                            }
                        } else {
                            // For a state other than 1, the server's msg is shown and the cleared
                            // list stays empty.
                            Toast.makeText(DaipingjiaActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        dismissProgressDialog();
                        // Replaces the whole screen with the network error layout, so the list and
                        // the back button are no longer shown.
                        setContentView(R.layout.activity_network_erro);
                    }
                });
    }
}
