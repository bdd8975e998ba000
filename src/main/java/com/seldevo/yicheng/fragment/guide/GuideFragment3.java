/*
 * Last guide page. Its single button opens MainActivity with the dialog and notification extras
 * turned off, then finishes the activity that hosts the guide.
 */
package com.seldevo.yicheng.fragment.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.activity.MainActivity;
import com.seldevo.yicheng.fragment.BaseFragment;

public class GuideFragment3 extends BaseFragment implements View.OnClickListener{

	private Button btn_guide_toMain;
	
	@Override
	protected int getFragmentLayoutID() {
		return R.layout.fragment_guide3;
	}

	@Override
	protected void initView(View inflateView) {
		btn_guide_toMain=(Button) inflateView.findViewById(R.id.btn_guide_toMain);
	}

	@Override
	protected void initData() {
		// This relies on initView having already found the button.
		btn_guide_toMain.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_toMain://跳到MainActivity
			Bundle bundle = new Bundle();
			bundle.putBoolean("isShowDialog", false);//不显示弹出框
			bundle.putInt("notify", 0);// 不显示通知
			startActivity(MainActivity.class, bundle);
			// Finishing the guide's own activity keeps Back in MainActivity from returning to the
			// guide.
			getActivity().finish();
			break;

		default:
			break;
		}
	}
}
