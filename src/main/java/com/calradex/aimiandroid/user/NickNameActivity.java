/*
 * Lets the user type a nickname and hands it back to the calling screen as an activity result;
 * back closes without setting one.
 */
package com.calradex.aimiandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NickNameActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.iv_back) private ImageView iv_back;
	@ViewInject(R.id.et_nickname) private EditText et_nickname;
	@ViewInject(R.id.tv_quding) private TextView tv_quding;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		
		iv_back.setOnClickListener(this);
		tv_quding.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_quding:
			String nickname = et_nickname.getText().toString();
			// Only an exactly empty field is refused; text made of spaces passes and is returned
			// as typed.
			if(nickname.equals("")){
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("nickname", nickname);
			// The caller has to check for result code 1 and the "nickname" extra; closing through
			// back leaves the default RESULT_CANCELED with no data.
			setResult(1,intent);
			finish();
			break;
		default:
			break;
		}
	}
	
}
