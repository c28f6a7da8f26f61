/*
 * Lets the user send a red packet to one recipient. It reads the recipient from the launching
 * intent, loads the current balance through the red-packet service, and copies the typed amount
 * into a display label. On confirm it checks the input and then calls the service's send method.
 * When a send succeeds, it returns the titled RedPackageBean to the caller as the activity result
 * and closes.
 */
package com.netease.nim.uikit.fentera.red.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.fentera.red.entity.RedPackageBean;
import com.netease.nim.uikit.fentera.red.request.RedCallback;
import com.netease.nim.uikit.fentera.red.request.RequestRed;

public class SingleRedPackingActivity extends AppCompatActivity {
	private Toolbar  toolbar;
	private Button   btnPutin;
	private TextView tvToolbarTitle;
	private TextView tvAmount, tvMineGold;

	private EditText etMessage, etAmount;
	/**
	 * Recipient from the "target_account" extra that start puts in the intent; it is null if the
	 * extra is absent, and handleClickOk refuses to send in that case.
	 */
	private String targetAccount;

	/**
	 * Balance delivered by onMineGold. It stays null until that callback gives a non-null value,
	 * and while it is null handleClickOk skips the balance check.
	 */
	private Long mineGold;


	/**
	 * The caller gets RESULT_OK with a "red_entity" extra under requestCode, but only after a
	 * successful send; pressing back gives no such result.
	 */
	public static void start(Activity activity, String account, int requestCode) {
		Intent intent = new Intent(activity, SingleRedPackingActivity.class);
		intent.putExtra("target_account", account);
		activity.startActivityForResult(intent, requestCode);
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jrmf_rp_activity_send_single_peak);
		targetAccount = getIntent().getStringExtra("target_account");

		toolbar = findViewById(R.id.toolbar);
		btnPutin = findViewById(R.id.btn_putin);
		tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
		etMessage = findViewById(R.id.et_message);
		tvAmount = findViewById(R.id.tv_amount);
		etAmount = findViewById(R.id.et_amount);
		tvMineGold = findViewById(R.id.tvMineGold);


		tvToolbarTitle.setText("发红包");
		toolbar.setNavigationIcon(R.drawable.ic_back_white);


		// Shows "0" before anything is typed, the same value the watcher shows when the field is
		// emptied.
		clearShow();

		addListener();


		RequestRed.getInstance().getRequestRedService().onMineGold(new RedCallback<Long>() {
			@Override
			public void call(Long aLong) {
				if (aLong == null) return;
				mineGold = aLong;
				tvMineGold.setText(String.format("余额：%s", aLong));
			}
		});

	}

	private void addListener() {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etAmount.addTextChangedListener(new TextWatcher() {
			@Override
			 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field resets the label to "0" instead of leaving it blank; any other
				// text is copied as typed, so typing 50 shows 50.
				if (TextUtils.isEmpty(s.toString())) {
					clearShow();
				} else {
					tvAmount.setText(s.toString());
				}
			}
		});
		btnPutin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClickOk();
			}
		});
	}


	private void clearShow() {
		tvAmount.setText("0");
	}

	/**
	 * Each failed check shows a toast and returns before sending, in this order: empty amount,
	 * then missing recipient, then balance. An empty greeting is replaced by a default and never
	 * rejected.
	 */
	private void handleClickOk() {
		String message      = etMessage.getText().toString().trim();
		String amountStr    = etAmount.getText().toString().trim();

		if (amountStr.isEmpty()) {
			Toast.makeText(this, "请输入孝心值", Toast.LENGTH_SHORT).show();
			return;
		}

		if(message.isEmpty()){
			message = "恭喜发财，大吉大利！";
		}

		if (targetAccount == null) {
			Toast.makeText(this, "目标账户没找到", Toast.LENGTH_SHORT).show();
			return;
		}

		long amount = Long.parseLong(amountStr);

		// With a loaded balance of 100, an amount of 150 is rejected and 100 is allowed.
		if(mineGold != null && amount > mineGold){
			Toast.makeText(this,"您当前孝心值不足！",Toast.LENGTH_SHORT).show();
			return;
		}

		// Passes 1 where the group screen passes the packet count, and 0 where the group screen
		// passes 1.
		RequestRed.getInstance().getRequestRedService().onSendRed(1,amount, 0, targetAccount, message,
						new RedCallback<RedPackageBean>() {
			@Override
			public void call(RedPackageBean data) {
				// A null result leaves the screen open with no message, so the user can press the
				// button again.
				if(data == null){
					return;
				}
				Intent data1 = new Intent();
				// The title is set on the bean before it goes into the result intent, so the
				// caller receives it already titled.
				data.setTitle("福运红包");
				data1.putExtra("red_entity",data);
				setResult(Activity.RESULT_OK,data1);
				finish();
			}
		});
	}
}
