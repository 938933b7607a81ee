/*
 * Shows the stored user's orders in a paged pull-to-refresh list with two tabs: tv_andengji loads
 * regular orders (type 1) and tv_taobangzhu loads the hongbao list (type 2). Each load reads the
 * saved user id and GETs one page. On success it clears the list if this is page 1, parses the
 * JSON into OrderListBean rows and appends them. The adapter holds this same list object, so
 * notifyDataSetChanged redraws it. The fields page and type are shared state: refresh, resume and
 * tab clicks reset page to 1, load-more increments it, and type picks which fetch runs.
 */
package com.calradex.aimiandroid.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.MainActivity;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.order.OrderDetailActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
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

public class OrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The one list object the adapter also holds. It is only cleared and appended in place, never
     * reassigned, so the adapter always sees the current rows.
     */
    private List<OrderListBean> orderList = new ArrayList<OrderListBean>();
    @ViewInject(R.id.list_user_order)
    private XListView list_user_order;
    private OrderAdapter adapter;
    /**
     * 1-based page number that goes into the request URL. A success handler with page 1 replaces
     * the list, and any higher page appends to it.
     */
    private int page = 1;
    @ViewInject(R.id.iv_empty)
    private ImageView iv_empty;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    /**
     * 1 routes every reload to getOrderList and any other value to getHongbaoList. onClick sets it
     * to 1 or 2, and it is also passed to the detail screen.
     */
    private int type = 1;
    @ViewInject(R.id.tv_andengji)
    private TextView tv_andengji;
    @ViewInject(R.id.tv_taobangzhu)
    private TextView tv_taobangzhu;
    @ViewInject(R.id.view_andengji)
    private View view_andengji;
    @ViewInject(R.id.view_taobangzhu)
    private View view_taobangzhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order);
        // The adapter is built over orderList before any request runs, so rows parsed later show
        // up after each notifyDataSetChanged.
        adapter = new OrderAdapter(this, orderList);
        list_user_order.setAdapter(adapter);

        list_user_order.setPullLoadEnable(true);
        list_user_order.setPullRefreshEnable(true);
        // Both callbacks re-run the fetch for the current tab. They differ only in how they change
        // page before the request.
        list_user_order.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                page = 1;
                if (type == 1) {
                    getOrderList();
                } else {
                    getHongbaoList();
                }
            }

            @Override
            public void onLoadMore() {
                // Example: with page 1 loaded, load-more asks for page 2. Because page is no
                // longer 1, the success handler keeps the old rows and appends the new ones.
                page++;
                if (type == 1) {
                    getOrderList();
                } else {
                    getHongbaoList();
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both tabs share this activity's onClick, which switches on the clicked view's id.
        tv_andengji.setOnClickListener(this);
        tv_taobangzhu.setOnClickListener(this);

        LogUtils.e("setOnItemClickListener");

        list_user_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有下拉刷新头部，位置需减一
                Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
                intent.putExtra("orderInfo", orderList.get(position - 1));
                // The detail screen gets the tapped bean together with the tab type that produced
                // it.
                intent.putExtra("type", type);
                baseStartActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, and reloads from page 1.
        page = 1;
        if (type == 1) {
            getOrderList();
        } else {
            getHongbaoList();
        }
    }


    /**
     * 获取红包订单列表
     */
    public void getHongbaoList() {
        // User id saved in shared preferences under "id". It is placed straight into the query
        // string.
        String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
        // Same request shape as getOrderList, but with a=boon instead of a=index.
        baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL
                + "/api.php?m=memberorder&a=boon&userid=" + id + "&page=" + page,
                new BaseRequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown on start and dismissed in both onSuccess and onFailure, so every
                        // finished request closes it.
                        showProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        list_user_order.stopLoadMore();
                        list_user_order.stopRefresh();
                        dismissProgressDialog();
                        // Replaces the whole content view with the network error layout, so the
                        // list and tabs are no longer on screen.
                        setContentView(R.layout.activity_network_erro);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        super.onSuccess(info);
                        list_user_order.stopLoadMore();
                        list_user_order.stopRefresh();
                        dismissProgressDialog();

                        // Clearing before parsing makes a refresh replace the rows instead of
                        // duplicating them.
                        if (page == 1) {
                            orderList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // This handler has no state check; it goes straight to reading "result",
                        // unlike getOrderList.
                        BaseBean baseBean = new Gson().fromJson(info.result, BaseBean.class);
                        try {
                            JSONObject object = new JSONObject(info.result);
                            // An empty string in "result" is treated as no rows. Anything else is
                            // read as an array below.
                            if (!object.getString("result").equals("")) {
                                iv_empty.setVisibility(View.GONE);
                                list_user_order.setVisibility(View.VISIBLE);

                                JSONArray orderArray = object.getJSONArray("result");
                                for (int i = 0; i < orderArray.length(); i++) {
                                    OrderListBean orderListBean = new OrderListBean();
                                    // The id key depends on the current type: "id" for type 1 and
                                    // "order_id" otherwise.
                                    if (type == 1) {
                                        orderListBean.setId(orderArray.getJSONObject(i).getString("id"));
                                    } else {
                                        orderListBean.setId(orderArray.getJSONObject(i).getString("order_id"));
                                    }

                                    // In this response prod_info sits directly on each item and
                                    // total_price sits under order_info. getOrderList reads both
                                    // from different places.
                                    orderListBean.setProdImage(orderArray.getJSONObject(i).getJSONObject("prod_info")
                                            .getString("image"));
                                    orderListBean.setProdName(orderArray.getJSONObject(i).getJSONObject("prod_info")
                                            .getString("name"));
                                    orderListBean.setTotalPrice(orderArray.getJSONObject(i)
                                            .getJSONObject("order_info").getString("total_price"));
                                    orderListBean.setStatus(orderArray.getJSONObject(i).getString("status"));
                                    // createtime is stored as received, while getOrderList formats
                                    // it through StringUtil.timeStamp2Date.
                                    orderListBean.setCreatetime(orderArray.getJSONObject(i).getString("createtime"));


                                    orderList.add(orderListBean);
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyDataSetChanged();
                                // An empty first page shows the empty image. An empty later page
                                // only means there are no more rows, so the list already loaded
                                // stays visible.
                                if (page == 1) {
                                    iv_empty.setVisibility(View.VISIBLE);
                                    list_user_order.setVisibility(View.GONE);
                                } else {
                                    iv_empty.setVisibility(View.GONE);
                                    list_user_order.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (JSONException e) {
                            // A parse error is only printed. Rows appended before it stay in the
                            // list but are not redrawn by this call.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取订单列表
     */
    public void getOrderList() {
        // Reads the same saved user id as getHongbaoList.
        String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
        baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL
                + "/api.php?m=memberorder&a=index&userid=" + id + "&page=" + page,
                new BaseRequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        super.onSuccess(info);
                        list_user_order.stopLoadMore();
                        list_user_order.stopRefresh();
                        dismissProgressDialog();

                        if (page == 1) {
                            orderList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        BaseBean baseBean = new Gson().fromJson(info.result, BaseBean.class);
                        // A state of 1 means the request succeeded. Any other value shows the
                        // server's msg as a toast and leaves the list as it is, already emptied if
                        // page is 1.
                        if (baseBean.getState() == 1) {
                            try {
                                JSONObject object = new JSONObject(info.result);
                                if (!object.getString("result").equals("")) {
                                    iv_empty.setVisibility(View.GONE);
                                    list_user_order.setVisibility(View.VISIBLE);

                                    JSONArray orderArray = object.getJSONArray("result");
                                    for (int i = 0; i < orderArray.length(); i++) {
                                        OrderListBean orderListBean = new OrderListBean();
                                        // For this tab the id always comes from "id", whatever the
                                        // current type.
                                        orderListBean.setId(orderArray.getJSONObject(i).getString("id"));

                                        // Product details come only from the first order_meta
                                        // entry. Without prod_info, or with an empty order_meta,
                                        // the image and name stay null, and the adapter skips them.
                                        if (orderArray.getJSONObject(i).getJSONArray("order_meta").length() > 0 && orderArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).has("prod_info")) {
                                            orderListBean.setProdImage(orderArray.getJSONObject(i)
                                                    .getJSONArray("order_meta").getJSONObject(0)
                                                    .getJSONObject("prod_info").getString("image"));
                                            orderListBean.setProdName(orderArray.getJSONObject(i)
                                                    .getJSONArray("order_meta").getJSONObject(0)
                                                    .getJSONObject("prod_info").getString("name"));
                                        }

                                        // Here total_price is read from the top level of each
                                        // order.
                                        orderListBean.setTotalPrice(orderArray.getJSONObject(i).getString(
                                                "total_price"));
                                        orderListBean.setStatus(orderArray.getJSONObject(i).getString("status"));
                                        // The raw createtime is converted to a date string before
                                        // storing, so the adapter shows it as given.
                                        orderListBean.setCreatetime(StringUtil.timeStamp2Date(orderArray
                                                .getJSONObject(i).getString("createtime")));

                                        orderList.add(orderListBean);
                                    }

                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.notifyDataSetChanged();
                                    // Same empty-result rule as the hongbao list: hide the list
                                    // only when the first page is empty.
                                    if (page == 1) {
                                        iv_empty.setVisibility(View.VISIBLE);
                                        list_user_order.setVisibility(View.GONE);
                                    } else {
                                        iv_empty.setVisibility(View.GONE);
                                        list_user_order.setVisibility(View.VISIBLE);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(OrderActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        list_user_order.stopLoadMore();
                        list_user_order.stopRefresh();
                        dismissProgressDialog();
                        setContentView(R.layout.activity_network_erro);
                    }
                });
    }


    /**
     * Each tab recolors both labels and underlines, selects its type, resets page to 1 and fetches
     * that tab's first page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_andengji:
                tv_andengji.setTextColor(getResources().getColor(R.color.red));
                tv_taobangzhu.setTextColor(getResources().getColor(R.color.black));
                view_andengji.setBackgroundColor(getResources().getColor(R.color.red));
                view_taobangzhu.setBackgroundColor(getResources().getColor(R.color.bg_line_gray));
                // Setting type here also makes later refresh, load-more and resume calls use this
                // tab's fetch.
                type = 1;
                page = 1;
                getOrderList();
                break;
            case R.id.tv_taobangzhu:
                tv_andengji.setTextColor(getResources().getColor(R.color.black));
                tv_taobangzhu.setTextColor(getResources().getColor(R.color.red));
                view_andengji.setBackgroundColor(getResources().getColor(R.color.bg_line_gray));
                view_taobangzhu.setBackgroundColor(getResources().getColor(R.color.red));
                type = 2;
                page = 1;
                getHongbaoList();
                break;
        }
    }

    /**
     * Runs for the system back key and for iv_back. It finishes this screen through super and then
     * starts MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        baseStartActivity(this, MainActivity.class);
    }

}
