/*
 * Shows a user profile with avatar, nickname, ID, signature and sex. It uses the User passed as
 * the "user" intent extra, or the cached logged-in user when there is none. Views are bound in
 * onCreate and filled once there. Pause and resume are reported to the analytics agent, and the
 * back button closes the screen through AppManager.
 */
package com.bridetra.meibo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class PersonalInfoActivity extends BaseActivity {
	

	@InjectView(R.id.personalinfo_user_id)TextView personalinfo_user_id;
	@InjectView(R.id.title)TextView title;
	@InjectView(R.id.personalinfo_user_icon)CircleImageView personalinfo_user_icon;
	@InjectView(R.id.personalinfo_user_name) TextView personalinfo_user_name;
	@InjectView(R.id.personalinfo_user_sign)TextView personalinfo_user_sign;
	@InjectView(R.id.btn_back) Button btn_back;
	@InjectView(R.id.personalinfo_sex) TextView personalinfo_sex;
	@InjectView(R.id.btn_right)Button btn_right;
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persoanlinfo);
		ButterKnife.inject(this);
		
		title.setText(R.string.txt_personal_info);
		btn_right.setVisibility(View.GONE);
	    // Presence of the "user" extra decides the branch: that user's data, or the cached
	    // logged-in user's own.
	    user = getIntent().getParcelableExtra("user");
        if(user!=null){
		 // The avatar URL is built from the user id with ImgType.Other and loaded with display
		 // option 1; the fallback branch below does the same.
		 String iconUrl = ImgUrlUtils.getUserImgUrl(user.getUserId(), ImgUrlUtils.ImgType.Other);
         ImageLoader.getInstance().displayImage(iconUrl, personalinfo_user_icon,MeiboApplication.getImageShowOption(1));
         personalinfo_user_name.setText(user.getNickName());
         personalinfo_user_id.setText("ID:"+user.getUserId());
         personalinfo_user_sign.setText(user.getSignature());
         
         // "0" shows the woman label and "1" the man label. Any other value leaves the sex view
         // with its layout text.
         if(user.getSex().equals("0"))
        	 personalinfo_sex.setText(R.string.txt_sex_woman);
         else if(user.getSex().equals("1"))
        	 personalinfo_sex.setText(R.string.txt_sex_man);
         
  }else{
		 // This fallback branch does not set the sex view at all.
		 String iconUrl = ImgUrlUtils.getUserImgUrl(MeiboApplication.getCacheUser().userId, ImgUrlUtils.ImgType.Other);
         ImageLoader.getInstance().displayImage(iconUrl, personalinfo_user_icon,MeiboApplication.getImageShowOption(1));
         personalinfo_user_name.setText(MeiboApplication.getCacheUser().nickName);
         personalinfo_user_id.setText("ID:"+MeiboApplication.getCacheUser().userId);
         personalinfo_user_sign.setText(MeiboApplication.getCacheUser().signature);
  }
	}
	
	
	@Override
	protected void onPause() {
		// The analytics agent is told about the pause before super.onPause runs, mirroring the
		// onResume order below.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	/**
	 * Only btn_back is bound to this handler, so the default case never does anything.
	 */
	@OnClick(R.id.btn_back)
	public void handleClick(View v){
		switch (v.getId()) {
		case R.id.btn_back:
			AppManager.getAppManager().finishActivity(this);
		break;
		
		default:
			break;
		}
		
	}
}
