/*
 * Shows the license text from the app's assets, with "GameName" and "CPName" replaced by the
 * configured names, and makes the user agree or disagree before continuing. Each choice is saved
 * for the launching uid through LicenseStore. It is then turned into a result code chosen by the
 * IN_TYPE extra, so the result tells which login flow the answer belongs to. Back is disabled, so
 * the agree, disagree and close buttons are the only ways out, and close counts as disagree.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.model.LicenseStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议提示框
 */
public class LicenseAgreementActivity extends BaseActivity {

	/**
	 * Extra key for the user id whose choice is recorded.
	 */
	public static final String UID = "UID";

	// the intent
	public static final String IN_TYPE = "IN_TYPE";
	public static final String IN_TYPE_USER_LOGIN = "IN_TYPE_USER_LOGIN";
	public static final String IN_TYPE_TOUR_LOGIN = "IN_TYPE_TOUR_LOGIN";
	public static final String IN_TYPE_TOUR_AUTO_LOGIN = "IN_TYPE_TOUR_AUTO_LOGIN";
	public static final String IN_TYPE_USER_AUTO_LOGIN = "IN_TYPE_USER_AUTO_LOGIN";

	// the intent result
	public static final int USER_LOGIN_RESULT_AGREE = 1001;
	public static final int USER_LOGIN_RESULT_DISAGREE = 1002;
	public static final int TOUR_AUTO_LOGIN_RESULT_AGREE = 1003;
	public static final int TOUR_AUTO_LOGIN_RESULT_DISAGREE = 1004;
	public static final int TOUR_LOGIN_RESULT_AGREE = 1005;
	public static final int TOUR_LOGIN_RESULT_DISAGREE = 1006;
	public static final int USER_AUTO_LOGIN_RESULT_AGREE = 1007;
	public static final int USER_AUTO_LOGIN_RESULT_DISAGREE = 1008;

	private String inType;
	private String uid;
	private LicenseStore agreementRecorder;

	/**
	 * 从assets目录下读取协议内容
	 */
	private String readAssetText(Context context, String className) {
		// Tries the asset manager first and, if the file is not found there, loads it as a
		// classpath resource under "assets/". Any failure, including a null stream, is logged, and
		// a fixed error message is returned in place of the license.
		try {
			InputStream in = null;
			try {
				in = context.getAssets().open(className);
			} catch (IOException e) {
				in = context.getClass().getClassLoader()
						.getResourceAsStream("assets/" + className);
			}
			// The buffer is sized by available() and filled in one read, then decoded as UTF-8.
			int size = in.available();
			byte[] buffer = new byte[size];

			in.read(buffer);
			in.close();
			return (new String(buffer, "utf-8"));
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return "读取错误，请检查文件名";
	}

	@Override
	public void onBackPressed() {
		// 禁止返回
	}

	/**
	 * 用户选择了结果后返回
	 */
	private void setAgreementResult(boolean isAgree) {

		// Each IN_TYPE maps to an agree/disagree pair; for example, IN_TYPE_TOUR_LOGIN gives 1005
		// or 1006. An unrecognised type leaves -1.
		int resultCode = -1;
		switch (inType) {
		case IN_TYPE_USER_LOGIN:
			resultCode = isAgree ? USER_LOGIN_RESULT_AGREE
					: USER_LOGIN_RESULT_DISAGREE;
			break;
		case IN_TYPE_TOUR_LOGIN:
			resultCode = isAgree ? TOUR_LOGIN_RESULT_AGREE
					: TOUR_LOGIN_RESULT_DISAGREE;
			break;
		case IN_TYPE_TOUR_AUTO_LOGIN:
			resultCode = isAgree ? TOUR_AUTO_LOGIN_RESULT_AGREE
					: TOUR_AUTO_LOGIN_RESULT_DISAGREE;
			break;
		case IN_TYPE_USER_AUTO_LOGIN:
			resultCode = isAgree ? USER_AUTO_LOGIN_RESULT_AGREE
					: USER_AUTO_LOGIN_RESULT_DISAGREE;
			break;
		default:
			break;
		}

		setResult(resultCode);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (ObraTix.getInstance() == null) {
			this.finish();
			return;
		}

		setContentView(ResourceIds.LayoutRes.licenseActivity);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			inType = extras.getString(IN_TYPE);
			uid = extras.getString(UID);
		}
		agreementRecorder = new LicenseStore(this);

		// 设置协议内容并替换对应的CP名和游戏名
		String licenseContent = readAssetText(LicenseAgreementActivity.this,
				"license.txt");
		// Replaces every occurrence of each placeholder token with the name held in
		// SdkConfigManager.
		licenseContent = licenseContent.replace("GameName",
				SdkConfigManager.getInstance().gameName);
		licenseContent = licenseContent.replace("CPName",
				SdkConfigManager.getInstance().cpName);

		TextView textView = (TextView) findViewById(ResourceIds.IdRes.licenseContent);
		textView.setText(licenseContent);

		Button agreeButton = (Button) findViewById(ResourceIds.IdRes.licenseAgree);
		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is saved before the result is set, so it is stored by the time the
				// activity finishes.
				agreementRecorder.saveAgreement(uid, true);
				setAgreementResult(true);
			}
		});

		Button disagreeButton = (Button) findViewById(ResourceIds.IdRes.licenseDisagree);
		disagreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				agreementRecorder.saveAgreement(uid, false);
				setAgreementResult(false);
			}
		});

		ImageView closeButton = (ImageView) findViewById(ResourceIds.IdRes.titleClose);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				agreementRecorder.saveAgreement(uid, false);
				setAgreementResult(false);
			}
		});
	}

}
