/*
 * Shows a category screen: a list of top-level categories beside a fragment that shows the
 * children of the selected one. onCreate posts a request for the categories with pid=0. On success
 * it puts an "all categories" row with id -1 at index 0 and then builds the list and the first
 * fragment in initView. The selected row index lives in the static mPosition. initView reads it to
 * choose the first fragment, and onItemClick writes it. Tapping the keyword box opens the search
 * screen instead of taking text.
 */
package com.calradex.aimiandroid.goods;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.ProdSearchActivity;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FenleiActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;// 返回
	@ViewInject(R.id.txt_keyword)
	private EditText txt_keyword;
	/**
	 * Given to FenleiAdapter by reference, so clearing and refilling it in place changes what the
	 * list shows.
	 */
	private List<Fenlei> fenleiList = new ArrayList<Fenlei>();
	private FenleiAdapter adapter;
	private ListView listView;
	private FenleiFragment myFragment;
	/**
	 * Static, so the index survives this activity being closed and opened again while the process
	 * lives. initView brings it back in range if the new list is shorter.
	 */
	public static int mPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FenleiActivity.this.finish();
			}
		});

		// The list view, adapter and fragment exist only after a successful reply. Row taps cannot
		// arrive earlier, because initView is what attaches the item listener.
		getFenleiList();
		
		txt_keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseStartActivity(FenleiActivity.this, ProdSearchActivity.class);
			}
		});
		
	}

	/** 请求分类数据 **/
	public void getFenleiList() {
		// pid=0 asks the server for the top-level categories.
		String url = GlobalConstants.SERVERURL + "/api.php?m=category&a=getcats&pid=0";
		baseHttp.send(HttpRequest.HttpMethod.POST, url,
				new BaseRequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						dismissProgressDialog();
						LogUtils.e(responseInfo.result);
						FenleiBean fenleiBean = new Gson().fromJson(responseInfo.result, FenleiBean.class);
						// Only state 1 counts as success. Any other state shows the server's
						// message, and the list and fragment are not built.
						if (fenleiBean.getState() == 1) {
							fenleiList.clear();
							// Example: a reply with 5 categories gives a 6-row list, where row 0
							// is this entry. Its id of -1 makes FenleiFragment request every
							// level-2 category.
							Fenlei fenlei = new Fenlei();
							fenlei.setName("全部分类");
							fenlei.setId(-1);
							fenleiList.add(fenlei);
							if (fenleiBean.getResult() != null) {
								fenleiList.addAll(fenleiBean.getResult());
							}

							// Runs on every successful reply. It makes a new adapter and a new
							// fragment each time.
							initView();
						} else {
							Toast.makeText(FenleiActivity.this,
									fenleiBean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						dismissProgressDialog();
						Toast.makeText(FenleiActivity.this,
								R.string.network_erro, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new FenleiAdapter(this, fenleiList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		myFragment = new FenleiFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, myFragment);
		Bundle bundle = new Bundle();
		Log.e("size", fenleiList.size()+"");
		// A row remembered from a longer earlier list starts again at the first row.
		if (mPosition >= fenleiList.size()) {
			mPosition = 0;
		}
		// Example: if mPosition is 3 from an earlier visit and the list has 6 rows, row 3's name
		// and id go to the fragment.
		bundle.putString(FenleiFragment.TAG, fenleiList.get(mPosition).getName());
		bundle.putInt("pid", fenleiList.get(mPosition).getId());
		myFragment.setArguments(bundle);
		// The reply may come after the user has left and the state was saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stored so that the next initView opens the fragment on this same row.
		mPosition = position;
		adapter.notifyDataSetChanged();
		// Each tap, even on the row already shown, swaps in a new fragment, which loads its grid
		// again.
		myFragment = new FenleiFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, myFragment);
		Bundle bundle = new Bundle();
		bundle.putString(FenleiFragment.TAG, fenleiList.get(position).getName());
		bundle.putInt("pid", fenleiList.get(position).getId());
		myFragment.setArguments(bundle);
		fragmentTransaction.commit();
	}

}
