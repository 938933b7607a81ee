/*
 * Shows a paged, pull-to-refresh list of the user's orders fetched with status 2, and opens an
 * order's detail page on tap. onResume and a pull-down both reset page to 1 and call getOrderList,
 * while a pull-up raises page first. Each reply either replaces the list (page 1) or is appended
 * to it. orderList is the same list object the adapter reads, so the activity fills it and then
 * calls notifyDataSetChanged for the rows to follow. A failed request swaps the whole screen for
 * the network-error layout.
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

public class DaifahuoActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.list_daifukuan)
    private XListView list_daifukuan;
    @ViewInject(R.id.iv_empty)
    private ImageView iv_empty;

    private DaifahuoAdapter daifahuoAdapter;
    /**
     * Handed to DaifahuoAdapter by reference in onCreate, so the rows are built from it. The item
     * click reads it at position minus one, so it must stay in step with what the adapter shows.
     */
    private List<OrderListBean> orderList = new ArrayList<>();
    /**
     * Page number sent with the next request: 1 means the list is rebuilt from scratch, anything
     * higher means the reply is appended.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daifahuo);
        // The adapter must exist before onResume runs, since every reply calls
        // notifyDataSetChanged on it.
        daifahuoAdapter = new DaifahuoAdapter(this, orderList);
        list_daifukuan.setAdapter(daifahuoAdapter);
        list_daifukuan.setPullLoadEnable(true);
        list_daifukuan.setPullRefreshEnable(true);
        // A refresh restarts at page 1; a load-more asks for the page after the last one
        // requested, so from page 2 it sends page=3.
        list_daifukuan.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getOrderList();
            }

            @Override
            public void onLoadMore() {
                page ++;
                getOrderList();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_daifukuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DaifahuoActivity.this, OrderDetailActivity.class);
                // the list view has a header, so item positions are shifted by one
                intent.putExtra("orderInfo", orderList.get(position - 1));
                baseStartActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first show and on every return to this screen, so the list is reloaded
        // from page 1 each time, for example after coming back from the detail or payment screen.
        page = 1;
        getOrderList();
    }

    public void getOrderList(){
        // The page this request asks for: its reply is read as that page even if a load-more
        // raises page before it arrives.
        final int requestPage = page;
        // The user id comes from shared preferences under the key "id" and is joined into the
        // query string as it is.
        String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
        // The status is fixed at 2 for this screen, and page is read here at the same moment as
        // requestPage.
        String url = GlobalConstants.SERVERURL + "/api.php?m=memberorder&a=index&userid=" + id + "&status=" + "2" + "&page=" + page;
        baseHttp.send(HttpRequest.HttpMethod.GET, url,new BaseRequestCallBack<String>(){
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is shown for every request, pull gestures included, and is
                // dismissed in both onSuccess and onFailure.
                showProgressDialog();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Both pull indicators are stopped whichever gesture started the request, since
                // the reply does not say which one it answers.
                list_daifukuan.stopLoadMore();
                list_daifukuan.stopRefresh();
                dismissProgressDialog();
                // Page 1 clears the shared list and notifies at once. If state is not 1 or parsing
                // throws, the list then shows empty rather than keeping the old orders.
                if(requestPage == 1){
                    orderList.clear();
                    daifahuoAdapter.notifyDataSetChanged();
                }

                Gson gson = new Gson();
                // Gson reads only the envelope (state, msg); the order data is parsed a second
                // time below with org.json.
                BaseBean bean = gson.fromJson(responseInfo.result, BaseBean.class);
                if(bean.getState() == 1){
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // getString turns any JSON value into text, so only a result that is the
                        // empty string reaches the else branch. An empty array reads as "[]",
                        // passes this check and adds no rows.
                        if(!jsonObject.getString("result").equals("")){
                            iv_empty.setVisibility(View.GONE);
                            list_daifukuan.setVisibility(View.VISIBLE);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // Each array element becomes one OrderListBean appended at the end, so
                            // the orders of page 2 follow those of page 1.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                OrderListBean listBean = new OrderListBean();
                                listBean.setId(jsonArray.getJSONObject(i).getString("id"));
                                // Only the first order_meta entry is read. Without prod_info,
                                // or with an empty order_meta, image, name and createtime stay
                                // unset.
                                if(jsonArray.getJSONObject(i).getJSONArray("order_meta").length() > 0 && jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).has("prod_info")) {
                                    listBean.setProdImage(jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).getJSONObject("prod_info").getString("image"));
                                    listBean.setProdName(jsonArray.getJSONObject(i).getJSONArray("order_meta").getJSONObject(0).getJSONObject("prod_info").getString("name"));
                                    listBean.setCreatetime(jsonArray.getJSONObject(i).getString("createtime"));
                                }
                                // total_price is read for every order, outside the prod_info
                                // check. A missing key throws JSONException, which leaves this
                                // reply's earlier orders in orderList and skips the notify below.
                                listBean.setTotalPrice(jsonArray.getJSONObject(i).getString("total_price"));

                                orderList.add(listBean);
                            }
                            daifahuoAdapter.notifyDataSetChanged();
                        }else{
                            // On page 1 an empty result means there is nothing to show, so the
                            // empty image replaces the list. On a later page the list already
                            // filled stays visible.
                            if(requestPage == 1) {
                                iv_empty.setVisibility(View.VISIBLE);
                                list_daifukuan.setVisibility(View.GONE);
                            }else{
                                iv_empty.setVisibility(View.GONE);
                                list_daifukuan.setVisibility(View.VISIBLE);
                            }
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A state other than 1 shows the server's msg as a toast and adds nothing.
                    // Page 1 has already been cleared by then.
                    Toast.makeText(DaifahuoActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                list_daifukuan.stopLoadMore();
                list_daifukuan.stopRefresh();
                dismissProgressDialog();
                // This replaces the whole screen with the network-error layout; nothing in this
                // class sets the list layout back.
                setContentView(R.layout.activity_network_erro);
            }
        });
    }
}
