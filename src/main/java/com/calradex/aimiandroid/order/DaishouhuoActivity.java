/*
 * Lists the signed-in user's orders with status 3, one server page at a time, and opens an order's
 * details on tap. page selects which page getOrderList asks for: pull-to-refresh and onResume set
 * it to 1, and load-more raises it by one. Each GET reply is matched to the page it requested.
 * Page 1 replaces orderList and later pages append to it, while DaishouhuoAdapter shows the same
 * list instance.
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
import com.calradex.aimiandroid.user.order.OrderListBean;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货
 *
 */
public class DaishouhuoActivity extends BaseActivity{
	/**
	 * Holds every loaded page in order. It is cleared only when a page-1 reply arrives.
	 */
	private List<OrderListBean> orderList = new ArrayList<OrderListBean>();
	
	@ViewInject(R.id.iv_back)
    private ImageView iv_back;
    // 待收货
    @ViewInject(R.id.list_daishouhuo)
    private XListView list_daishouhuo;
    private DaishouhuoAdapter daishouhuoAdapter;
    
    // 空数据
    @ViewInject(R.id.iv_empty)
    private ImageView iv_empty;
    
    // 分页
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daishouhuo);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
        daishouhuoAdapter = new DaishouhuoAdapter(this, orderList);
        list_daishouhuo.setAdapter(daishouhuoAdapter);
        // Both gestures are on: refresh reloads page 1, and load-more fetches the page after the
        // current one.
        list_daishouhuo.setPullLoadEnable(true);
        list_daishouhuo.setPullRefreshEnable(true);
        list_daishouhuo.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 刷新请数据为第一页
				page = 1;
				getOrderList();
			}

			@Override
			public void onLoadMore() {
				// 加载下一页数据
				page ++;
				getOrderList();
			}
		});
        
        list_daishouhuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(DaishouhuoActivity.this, OrderDetailActivity.class);
				// Click positions run one ahead of list indices, so position 1 maps to
				// orderList.get(0).
				intent.putExtra("orderInfo", orderList.get(position - 1));
				baseStartActivity(intent);
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1, as the other lists do.
		page = 1;
		getOrderList();
	}

	/**
     * 获取订单列表
     */
    public void getOrderList() {
		// The page this request asks for: its reply is read as that page even if a load-more
		// raises page before it arrives.
		final int requestPage = page;
    	// 订单状态: 待收货
		String status = "3";
		// 获取存入的用户id
		String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		// 使用get请求
		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL  + "/api.php?m=memberorder&a=index&userid=" + id + "&status=" + status + "&page=" +  page , new BaseRequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                super.onSuccess(info);
                dismissProgressDialog();
                // Both indicators are stopped on every reply, since either gesture may have
                // started this request.
                list_daishouhuo.stopLoadMore();
                list_daishouhuo.stopRefresh();
                // 如果是第一页, 清空原来的数据
                if(requestPage == 1) {
                	// A page-1 reply replaces the list. For example, a refresh after three loaded
                	// pages drops all of them before the new rows are added.
                	orderList.clear();
                	daishouhuoAdapter.notifyDataSetChanged();
                }
                // 解析
                BaseBean baseBean = new Gson().fromJson(info.result, BaseBean.class);
                // Only state 1 counts as success. The rows are then read a second time with
                // org.json.
                if(baseBean.getState() == 1) {
                    // 再次进行解析
                    try {
                        JSONObject response = new JSONObject(info.result);
                        
                        // An empty-string result means this page has no orders. An array takes
                        // this branch and its rows are appended after any already loaded.
                        if(!response.getString("result").equals("")) {
                        	iv_empty.setVisibility(View.GONE);
                            list_daishouhuo.setVisibility(View.VISIBLE);
                        	
                            JSONArray jsonArray = response.getJSONArray("result");
                            for(int i = 0; i < jsonArray.length(); i++) {
                                OrderListBean listBean = new OrderListBean();
                                listBean.setId(jsonArray.getJSONObject(i).getString("id"));
                                // Only the first order_meta entry is read. Without prod_info, or
                                // with an empty order_meta, image, name and time stay unset.
                                if(jsonArray.getJSONObject(i).getJSONArray("order_meta").length() > 0 && jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).has("prod_info")) {
                                    listBean.setProdImage(jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).getJSONObject("prod_info").getString("image"));
                                    listBean.setProdName(jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).getJSONObject("prod_info").getString("name"));
                               
                                    listBean.setCreatetime(jsonArray.getJSONObject(i).getString("createtime"));
                                }
                                
                                // 实付金额
                                listBean.setTotalPrice(jsonArray.getJSONObject(i).getString("total_price"));
                                // Appended, so page 2 rows follow page 1 rows in the shared list.
                                orderList.add(listBean);
                            }
                            daishouhuoAdapter.notifyDataSetChanged();
                        }else {
                        	// An empty first page shows the empty image. An empty later page keeps
                        	// the rows already loaded on screen.
                        	if(requestPage == 1) {
                            	// 先显示图片
                            	iv_empty.setVisibility(View.VISIBLE);
                                list_daishouhuo.setVisibility(View.GONE);
                            }else {
                            	iv_empty.setVisibility(View.GONE);
                                list_daishouhuo.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a state other than 1, a page-1 request leaves the list cleared, while
                    // later pages keep the earlier rows.
                    Toast.makeText(DaishouhuoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                list_daishouhuo.stopLoadMore();
                list_daishouhuo.stopRefresh();
                dismissProgressDialog();
                // After stopping the indicators, swaps the whole screen for the network error
                // layout.
                setContentView(R.layout.activity_network_erro);
            }
        });
    }
}
