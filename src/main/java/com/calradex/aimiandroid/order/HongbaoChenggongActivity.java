/*
 * Shows a fixed result screen. Both the on-screen back button and the system back key lead to
 * ProductDeailActivity.
 */
package com.calradex.aimiandroid.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.goods.ProductDeailActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HongbaoChenggongActivity extends BaseActivity{
	@ViewInject(R.id.iv_back)
    private ImageView iv_back;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_hongbao_chenggong);
    	iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow opens ProductDeailActivity instead of finishing this screen.
				baseStartActivity(HongbaoChenggongActivity.this, ProductDeailActivity.class);
			}
		});
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// super.onBackPressed runs first and finishes this screen, then ProductDeailActivity is
    	// started from it.
    	baseStartActivity(this, ProductDeailActivity.class);
    }
}
