/*
 * Shows a menu of three tutorial entries. Tapping one opens TutorialActivity with an int extra
 * "type" of 0, 1 or 2, which picks the image sequence shown there. The back image closes this
 * screen.
 */
package com.calradex.aimiandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class JiaochengActivity extends BaseActivity implements View.OnClickListener{

	
	@ViewInject(R.id.tv_gouwu)
	private TextView tv_gouwu;

	@ViewInject(R.id.tv_hongbao)
	private TextView tv_hongbao;

	@ViewInject(R.id.tv_cantuan)
	private TextView tv_cantuan;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaocheng);
		tv_gouwu.setOnClickListener(this);
		tv_hongbao.setOnClickListener(this);
		tv_cantuan.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// The intent is built before the switch even though the back case never uses it; the three
		// menu cases only add their "type" value and launch it.
		Intent it = new Intent();
		it.setClass(this, TutorialActivity.class);
		switch (v.getId())
        {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_gouwu:
            it.putExtra("type", 0);
            baseStartActivity(it);
            break;
        case R.id.tv_hongbao:
            it.putExtra("type", 1);
            baseStartActivity(it);
            break;
        case R.id.tv_cantuan:
            it.putExtra("type", 2);
            baseStartActivity(it);
            break;

        // Clicks from any other view id do nothing.
        default:
            break;
        }
	}
	

}
