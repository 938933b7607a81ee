/*
 * Lets the user pick one entry from a list fetched from the server's shipping endpoint and returns
 * it to the caller. onCreate wires the grid and buttons, then getKuaidiList fills kuaidiList
 * asynchronously. The adapter reads kuaidiList and the shared selected index on every redraw, so a
 * tap only has to update selected and ask for a redraw. Confirming returns name, id and price as
 * extras under result code 2, which QuerenActivity reads to set its ship_id and price line.
 */
package com.calradex.aimiandroid.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PeisongFangshiActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	@ViewInject(R.id.btn_queding)
	private Button btn_queding;
	
	@ViewInject(R.id.grid_view)
	private GridView grid_view;
	
	private PeisongFangshiAdapter adapter;
	
	/**
	 * Index into kuaidiList of the highlighted entry. It starts at 0, so confirming without
	 * tapping returns the first entry once the list has loaded.
	 */
	private int selected = 0;

	/**
	 * Filled in place by getKuaidiList, so the adapter, which reads this same list, sees new data
	 * after notifyDataSetChanged.
	 */
	private List<PeisongFangshiBean.PeisongFangshi> kuaidiList = new ArrayList<PeisongFangshiBean.PeisongFangshi>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peisong_fangshi);
	
		iv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		adapter = new PeisongFangshiAdapter();
		grid_view.setAdapter(adapter);
		
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selected = position;
				// The redraw makes getView recolour every cell against the new selected value,
				// which moves the highlight.
				adapter.notifyDataSetChanged();
			}
		});
		
		getKuaidiList();
		
		btn_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the request succeeds, or when the server sent an empty result, there is
				// nothing at selected to return, so the user is told to choose and the screen
				// stays open.
				if(kuaidiList.isEmpty()){
					Toast.makeText(PeisongFangshiActivity.this, "请选择配送方式", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("kuaidi_name", kuaidiList.get(selected).getName());
				intent.putExtra("kuaidi_id", kuaidiList.get(selected).getId());
				intent.putExtra("kuaidi_price", kuaidiList.get(selected).getPrice());
				// Result code 2 is what QuerenActivity.onActivityResult checks before it reads
				// these three extras.
				setResult(2, intent);
				finish();
			}
		});
		
	}
	
	public void getKuaidiList(){
		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=shipping&a=index", new BaseRequestCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				dismissProgressDialog();
				Toast.makeText(PeisongFangshiActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				dismissProgressDialog();
				// Gson parses the body into PeisongFangshiBean; a state of 1 means success, and
				// any other state carries a message to show.
				PeisongFangshiBean bean = new Gson().fromJson(info.result, PeisongFangshiBean.class);
				if(bean.getState() == 1){
					// Clearing before adding replaces an earlier load instead of appending
					// duplicates.
					kuaidiList.clear();
					kuaidiList.addAll(bean.getResult());
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(PeisongFangshiActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Exposes kuaidiList to the grid, with each item's id equal to its position.
	 */
	class PeisongFangshiAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return kuaidiList.size();
		}

		@Override
		public Object getItem(int position) {
			return kuaidiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new cell and sets both background and text colours, so only the
			// cell at selected shows red with white text and every other cell shows white with
			// black.
			View view = LayoutInflater.from(PeisongFangshiActivity.this).inflate(R.layout.item_peisong_fangshi, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(kuaidiList.get(position).getName());
			if(selected == position){
				tv_name.setBackgroundColor(getResources().getColor(R.color.red));
				tv_name.setTextColor(getResources().getColor(R.color.white));
			}else{
				tv_name.setBackgroundColor(getResources().getColor(R.color.white));
				tv_name.setTextColor(getResources().getColor(R.color.black));
			}
			return view;
		}
		
	}
}
