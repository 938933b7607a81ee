/*
 * Shows who joined a group offer: a round progress bar takes its value from the int extra "jindu",
 * and the list is built by parsing the JSON array in the string extra "joins_memb" into JoinsMemb
 * objects. The activity and CantuanRenshuAdapter share the same joinsMemb list instance. onCreate
 * therefore binds the adapter first, then clears and fills that list, and calls
 * notifyDataSetChanged so the rows appear.
 */
package com.calradex.aimiandroid.tuan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.widget.RoundProgressBar;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CantuanRenshuActivity extends BaseActivity {
	@ViewInject(R.id.list_cantuan_renshu)
	private XListView list_cantuan_renshu;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.roundProgressBar)
	private RoundProgressBar roundProgressBar;
	/**
	 * Holds a reference to joinsMemb, not a copy, so it sees whatever onCreate adds to the list.
	 */
	private CantuanRenshuAdapter renshuAdapter;
	private List<JoinsMemb> joinsMemb = new ArrayList<JoinsMemb>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuan_renshu);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra yields 0, so the bar shows no progress.
		int jindu = getIntent().getIntExtra("jindu", 0);
		roundProgressBar.setProgress(jindu);
		renshuAdapter = new CantuanRenshuAdapter(CantuanRenshuActivity.this,
				joinsMemb);
		list_cantuan_renshu.setAdapter(renshuAdapter);
		// Both pull gestures are off because every row comes from the intent extra; there is no
		// request to page or refresh.
		list_cantuan_renshu.setPullLoadEnable(false);
		list_cantuan_renshu.setPullRefreshEnable(false);
		list_cantuan_renshu.setAdapter(renshuAdapter);
		String joins_memb = getIntent().getStringExtra("joins_memb");
		try {
			JSONArray array = new JSONArray(joins_memb);
			joinsMemb.clear();
			for (int i = 0; i < array.length(); i++) {
				JoinsMemb memb = new JoinsMemb();
				// id stays null when absent, while nickname and username fall back to "", which
				// keeps the adapter's name fallback working.
				if(array.getJSONObject(i).has("id")){
					memb.setId(array.getJSONObject(i).getString("id"));
				}
				if(array.getJSONObject(i).has("nickname")){
					memb.setNickname(array.getJSONObject(i).getString("nickname"));
				}else{
					memb.setNickname("");
				}
				if(array.getJSONObject(i).has("username")){
					memb.setUsername(array.getJSONObject(i).getString("username"));
				}else{
					memb.setUsername("");
				}
				// join_info is required: getJSONObject throws when it is missing, which ends the
				// loop early. Members already parsed stay in the list, but notifyDataSetChanged is
				// not reached.
				JoinsMemb.JoinInfo info = new Gson().fromJson(array.getJSONObject(i).getJSONObject("join_info").toString(), JoinsMemb.JoinInfo.class);
				memb.setJoin_info(info);
				// org.json's getString turns a JSON null into the text "null", so that text is
				// excluded here and get_point stays null. The adapter then hides the points view.
				// A missing key throws and stops parsing, as above.
				if(array.getJSONObject(i).getString("get_point")!=null && !"null".equals(array.getJSONObject(i).getString("get_point"))){
				    memb.setGet_point(array.getJSONObject(i).getString("get_point"));
				}
				joinsMemb.add(memb);
			}
			renshuAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * One row of the member list: the ids and names as sent, the join record, and the points shown
	 * as "+n".
	 */
	public class JoinsMemb{
		private String id;
	    private String username;
	    private String nickname;
	    private JoinInfo join_info;
	    private String  get_point;
	    
		public String getGet_point() {
			return get_point;
		}
		public void setGet_point(String get_point) {
			this.get_point = get_point;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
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
		public JoinInfo getJoin_info() {
			return join_info;
		}
		public void setJoin_info(JoinInfo join_info) {
			this.join_info = join_info;
		}
		/**
		 * The join record; only createtime is read, as the row's time text.
		 */
		public class JoinInfo{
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
