/*
 * Steps through a fixed sequence of full-screen images. The "type" extra picks the sequence,
 * "next" advances one image and closes the screen after the last, and the skip button closes it at
 * once.
 */
package com.calradex.aimiandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calradex.aimiandroid.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TutorialActivity extends BaseActivity {

	@ViewInject(R.id.iv_tutorial)
	private ImageView iv_tutorial;

	@ViewInject(R.id.btn_next)
	private Button btn_next;

	@ViewInject(R.id.btn_tiaoguo)
	private Button btn_tiaoguo;
	/**
	 * This seven-image default is kept only when the type is something other than 0, 1 or 2.
	 */
	private int[] images = { R.drawable.img_tutoria1, R.drawable.img_tutoria2,
			R.drawable.img_tutoria3, R.drawable.img_tutoria4,
			R.drawable.img_tutoria5, R.drawable.img_tutoria6,
			R.drawable.img_tutoria7 };

	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		// When the extra is absent the type is 0.
		int type = getIntent().getIntExtra("type", 0);
		
		
		
		if(type==0){
			images= new int[]{R.drawable.img_tutoria3,R.drawable.img_tutoria4,R.drawable.img_tutoria5,R.drawable.img_tutoria6,R.drawable.img_tutoria7};
		}else if(type==1){
			images= new int[]{R.drawable.img_hongbao_1,R.drawable.img_hongbao_2,R.drawable.img_hongbao_3,R.drawable.img_hongbao_4,R.drawable.img_hongbao_5};
		}else if(type==2){
			images= new int[]{R.drawable.img_cantuan_1,R.drawable.img_cantuan_2,R.drawable.img_cantuan_3};
		}
		

		iv_tutorial.setBackgroundResource(images[index]);

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screen finishes once index passes the last image. For type 2 there are three
				// images: the third tap makes index 3, which is at least length 3, so the screen
				// finishes.
				index++;
				if (index >= images.length) {
					finish();
					return;
				}
				iv_tutorial.setBackgroundResource(images[index]);

			}
		});
		
		btn_tiaoguo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

	}

}
