/*
 * Shows one gift's details and lets the user send it to a friend. onCreate reads the gift id from
 * the launching intent and posts it to the details endpoint, which fills tv_qujian with a min-max
 * range. Tapping btn_fahongbao fetches the friend list, shows it in a dialog, and picking a friend
 * posts a sendout request that opens FahongbaoActivity on success. giftid and friendList are the
 * shared state, and each request shows the progress dialog when it starts and dismisses it on
 * success or failure.
 */
package com.calradex.aimiandroid.peck;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.friend.FriendAdapter;
import com.calradex.aimiandroid.friend.FriendListBean;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LibaoDetailActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_qujian)
	private TextView tv_qujian;
	@ViewInject(R.id.btn_fahongbao)
	private ImageButton btn_fahongbao;
	@ViewInject(R.id.btn_shiyong)
	private ImageButton btn_shiyong;
	/**
	 * Taken from the intent's "id" extra in onCreate and sent by both gift requests; a missing
	 * extra becomes the text "null" through giftid+"".
	 */
	private String giftid;
	/**
	 * Starts empty and is replaced whole by getFriends on success; the dialog's click handler
	 * indexes into it, so it must be the same list the adapter shows.
	 */
	private List<FriendListBean.FriendListResult> friendList=new ArrayList<FriendListBean.FriendListResult>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_libao_detail);
		iv_back.setOnClickListener(this);
		btn_fahongbao.setOnClickListener(this);
		btn_shiyong.setOnClickListener(this);
		// Must be read before getLibaoDetail, because that request sends giftid straight away.
		giftid=getIntent().getStringExtra("id");
		getLibaoDetail();
	}
	/**
	 * A null or empty list gives a toast instead of an empty dialog.
	 */
	public void showFriendsDialog(){
		if(friendList==null || friendList.size()==0){
			Toast.makeText(this, "没有好友", Toast.LENGTH_SHORT).show();
		}else{
		View layout=getLayoutInflater().inflate(R.layout.dialog_friends, null);
		ListView list_view=(ListView) layout.findViewById(R.id.list_friend);
		FriendAdapter friendAdapter=new FriendAdapter(this, friendList,true);
		list_view.setAdapter(friendAdapter);
		final AlertDialog dialog=new AlertDialog.Builder(this)
		.setTitle("选择好友")
		.setView(layout)
		.create();
		dialog.show();
		// Set after show() because the listener needs the final dialog reference to dismiss it
		// before sending.
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// The friend's id is turned into a string for the form body; the username only
				// travels on to the next screen.
				sendLibao(friendList.get(position).getId()+"", friendList.get(position).getUsername());
			}
		});
		}
	}
	/**
	 * Posts the stored user id, giftid and the chosen friend id; name is not sent to the server.
	 */
	public void sendLibao(final String friend,final String name){
		BaseRequestParams params=new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("giftid", giftid+"");
		params.addBodyParameter("friendid", friend);
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL+"/api.php?m=gift&a=sendout", params, new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(LibaoDetailActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				BaseBean bean= new Gson().fromJson(responseInfo.result, BaseBean.class);
				// State 1 means the gift was sent. finish() takes this screen off the back stack
				// once FahongbaoActivity starts; any other state shows the server's message.
				if(bean.getState()==1){
					Intent intent=new Intent(LibaoDetailActivity.this, FahongbaoActivity.class);
					intent.putExtra("name", name);
					baseStartActivity(intent);
					finish();
				}else{
					Toast.makeText(LibaoDetailActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Called once from onCreate; it fills only tv_qujian and leaves friendList untouched.
	 */
	public void getLibaoDetail(){
		BaseRequestParams params=new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
		params.addBodyParameter("giftid", giftid+"");
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL+"/api.php?m=gift&a=details", params, new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(LibaoDetailActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				LibaoDetailBean bean= new Gson().fromJson(responseInfo.result, LibaoDetailBean.class);
				if(bean.getState()==1){
					// A limit with min 10 and max 50 is shown as "10 - 50".
					tv_qujian.setText(bean.getResult().getMax_point_limit().getMin()+" - "+bean.getResult().getMax_point_limit().getMax());
				}else{
					Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	/**
	 * Runs on every btn_fahongbao tap, so the dialog always shows a freshly fetched list.
	 */
	public void getFriends(){
		BaseRequestParams params=new BaseRequestParams();
		params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));

		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL+"/api.php?m=member&a=getFriends", params, new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Toast.makeText(LibaoDetailActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				dismissProgressDialog();
				// An empty "result" string means there is no friend list to parse
				try {
					// A missing "result" key yields null, which is not equal to "", so parsing
					// goes on; only an explicitly empty string stops here, with no message.
					String s=new JSONObject(responseInfo.result).optString("result", null);
					if("".equals(s)){
						return;
					}
				} catch (JSONException e) {
					// Not JSON (an error page): shown as a network failure.
					Toast.makeText(LibaoDetailActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					return;
				}
				// Only reached once the body has parsed as JSON and "result" was not empty.
				FriendListBean bean= new Gson().fromJson(responseInfo.result, FriendListBean.class);
				if(bean.getState()==1){
					// The list is replaced before the dialog is built, so positions in the dialog
					// match this list.
					friendList=bean.getResult();
					showFriendsDialog();
				}else{
					Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	@Override
	public void onClick(View v) {
		// iv_back closes the screen, btn_fahongbao starts the friend flow, and btn_shiyong opens
		// TuansousuoActivity with no extras.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_fahongbao:
			getFriends();
			break;
		case R.id.btn_shiyong:
			baseStartActivity(this, TuansousuoActivity.class);
			break;

		default:
			break;
		}
	}

}
