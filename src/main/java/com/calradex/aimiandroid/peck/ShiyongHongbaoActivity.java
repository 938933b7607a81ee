/*
 * Shows the red packets that can be applied to one order and lets the user tick several of them
 * with checkboxes. On confirm it returns their ids, their summed gift points and how many were
 * picked to the calling screen. `onCreate` wires the views and starts one `getBoons` request. That
 * response fills `list_boon` and ticks the entries the server reports in `user_boon`. The adapter
 * and the confirm button share `selectedMap`, keyed by row index: the checkboxes write to it and
 * the confirm button reads it.
 */
package com.calradex.aimiandroid.peck;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.order.ShiyonghongbaoBean.ShiyonghongbaoResult.BoonInfo;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用红包界面
 */
public class ShiyongHongbaoActivity extends BaseActivity{

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.list_libao)
	private XListView list_libao;
	
	@ViewInject(R.id.btn_shiyonghongbao)
	private Button btn_shiyonghongbao;
	
	private ShiyongHongbaoAdaper adapter;
	
	/**
	 * Rows shown by the adapter; the index of each entry here is also its key in `selectedMap`.
	 */
	private List<BoonInfo> list_boon = new ArrayList<BoonInfo>();//可使用红包列表
	/**
	 * Ids from the server's `user_boon` array, used only to pre-tick matching rows of `list_boon`.
	 */
	private List<String> user_boon = new ArrayList<String>();//已使用红包
	
	/**
	 * Row index to checked state: set for every row when the list loads, then updated by each
	 * checkbox.
	 */
	private HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();//多选存储
	
	private String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiyonghongbao);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShiyongHongbaoActivity.this.finish();
			}
		});
		// The order id from the "order" extra, sent as "orderid" so the server can pick the
		// packets for this order.
		orderId=getIntent().getStringExtra("order");
		adapter = new ShiyongHongbaoAdaper();
		list_libao.setAdapter(adapter);
		
		// Paging and pull-to-refresh are both off, so the list is filled only by the single
		// request below.
		list_libao.setPullLoadEnable(false);
		list_libao.setPullRefreshEnable(false);
		
		getBoons();//请求红包列表接口
		
		btn_shiyonghongbao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks every row and joins the ids of the ticked ones with commas, adding their
				// points. Example: rows 0 and 2 ticked, with ids "7" and "9" and points 5 and 3,
				// give boonids "7,9", point 8 and count 2.
				String boonids = "";
				int point=0;
				int count=0;
				for(int i=0; i<list_boon.size(); i++ ){
					if(selectedMap.get(i)){
						// The first id is added without a comma, so the string has no leading
						// separator.
						if(boonids.equals("")){
							boonids = boonids + list_boon.get(i).getId();
						}else {
							boonids = boonids + "," + list_boon.get(i).getId();
						}	
						point+=list_boon.get(i).getGift_point();
						count++;
					}
				}
				Intent intent=new Intent();
				intent.putExtra("boonids", boonids);
				intent.putExtra("point", point);
				intent.putExtra("count", count);
				// Result code 1 carries the extras "boonids", "point" and "count"; with nothing
				// ticked these are "", 0 and 0.
				setResult(1, intent);
				finish();
				Log.e("boonids=", boonids);
			}
		});

	}
	
	
	public class ShiyongHongbaoAdaper extends BaseAdapter{
		
		@Override
		public int getCount() {
			return list_boon.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list_boon.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each row's tick state comes only from
			// `selectedMap`.
			View view = LayoutInflater.from(ShiyongHongbaoActivity.this).inflate(R.layout.item_shiyong_hongbao, null);
			TextView tv_laizi = (TextView) view.findViewById(R.id.tv_laizi);
			tv_laizi.setText("来自" + list_boon.get(position).getUsername());
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_time.setText(list_boon.get(position).getCreatetime());
			
			CheckBox check_box = (CheckBox) view.findViewById(R.id.check_box);
			// Checking or unchecking a row's box stores the new state under that row's position.
			check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					selectedMap.put(position, isChecked);
				}
			});
            //设置选择的状态
            if(selectedMap.get(position)){
            	 check_box.setChecked(true);
            }
			return view;
		}
	}
	
	/*红包列表接口*/
	public void getBoons(){
		BaseRequestParams params = new BaseRequestParams();
		// The order id and the stored user id are posted together; the response holds both the
		// usable list and the already used ids.
		params.addBodyParameter("orderid", orderId);
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(),"id"));
		baseHttp.send(HttpRequest.HttpMethod.POST,
				GlobalConstants.SERVERURL+"/api.php?m=order&a=get_boons", 
				params,new BaseRequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						Toast.makeText(ShiyongHongbaoActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						dismissProgressDialog();
						Gson gson = new Gson();
						BaseBean baseBean = gson.fromJson(response.result, BaseBean.class);
						// Only state 1 is parsed further; any other state just shows the server's
						// message.
						if(baseBean.getState()==1){
							try {
								JSONObject obj=new JSONObject(response.result);
								// The used ids are read first, because the pre-ticking below
								// compares against them. Blank entries are skipped, and ids are
								// appended without clearing earlier ones.
								if(obj.getJSONObject("result").getString("user_boon")!=null&&!"".equals(obj.getJSONObject("result").getString("user_boon"))){
									JSONArray uboon=obj.getJSONObject("result").getJSONArray("user_boon");
									LogUtils.e(uboon.length() + "");
									for(int i=0;i<uboon.length();i++){
										String boon=uboon.getString(i);
										if(boon!=null&&!"".equals(boon)){
											user_boon.add(boon);
										}
									}
								}
								if(obj.getJSONObject("result").getString("list_boon")!=null&&!"".equals(obj.getJSONObject("result").getString("list_boon"))){
									JSONArray lboon=obj.getJSONObject("result").getJSONArray("list_boon");
									// The old rows are dropped before the new ones are parsed, so
									// indices restart at 0 and line up with the `selectedMap` keys
									// set below.
									list_boon.clear();
									for(int i=0;i<lboon.length();i++){
										BoonInfo boonInfo=gson.fromJson(lboon.getJSONObject(i).toString(),BoonInfo.class);
										list_boon.add(boonInfo);
									}
									// Each row starts unticked and becomes ticked if its id equals
									// any used id. Example: with used ids ["9"], only the row with
									// id "9" is set to true.
									for (int i = 0; i < list_boon.size(); i++) {
										selectedMap.put(i, false);
										
										for (int j = 0; j < user_boon.size(); j++) {
											if(list_boon.get(i).getId().equals(user_boon.get(j))){
												selectedMap.put(i, true);
											}
										}
									}
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Refreshes the list again after the try block, so rows parsed before
							// a JSON error are still shown.
							adapter.notifyDataSetChanged();
						}else{
							Toast.makeText(ShiyongHongbaoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
}
