/*
 * Lets the user send a red packet to a group, split into a chosen number of packets. The group id
 * arrives under the same intent key the one-recipient screen uses. The balance is loaded through
 * the red-packet service, and the typed amount is copied into a display label. On confirm, the
 * amount, count, balance and recipient are checked before the service's send method is called. A
 * successful send returns the titled RedPackageBean as the activity result and closes the screen.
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

public class TeamRedPackingActivity extends AppCompatActivity {
	private Toolbar  toolbar;
	private TextView tvToolbarTitle;
	private EditText etPeakMessage, etPeakNum, etAmount;
	private TextView tvAmount, tvMineGold;
	private Button   btnPutin;
	private String targetAccount;
	/**
	 * Balance from onMineGold. It is null until that callback delivers a non-null value, and while
	 * it is null the over-balance check is skipped.
	 */
	private Long mineGold;

	/**
	 * The group id is stored under "target_account", so onCreate reads it the same way the
	 * one-recipient screen reads an account.
	 */
	public static void start(Activity activity, String teamId,int requestCode) {
		Intent intent = new Intent(activity, TeamRedPackingActivity.class);
		intent.putExtra("target_account", teamId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jrmf_rp_activity_send_group_peak);
		targetAccount = getIntent().getStringExtra("target_account");

		toolbar = findViewById(R.id.toolbar);
		tvToolbarTitle = findViewById(R.id.tvToolbarTitle);

		// These view ids differ from the one-recipient layout, so the two screens' layouts are not
		// interchangeable.
		tvAmount = findViewById(R.id.tv_amount_for_show);
		etAmount = findViewById(R.id.et_peak_amount);
		etPeakNum = findViewById(R.id.et_peak_num);
		etPeakMessage = findViewById(R.id.et_peak_message);
		btnPutin = findViewById(R.id.btn_putin);
		tvMineGold = findViewById(R.id.tvMineGold);


		tvToolbarTitle.setText("发红包");
		toolbar.setNavigationIcon(R.drawable.ic_back_white);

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
				 // Emptying the field resets the label to "0"; any other text is mirrored as
				 // typed.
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
	 * Checks run in this order: amount present, count present, amount not below count, within
	 * balance, then recipient. Each text is parsed only after its emptiness check, so an empty
	 * field never reaches parseLong or parseInt.
	 */
	private void handleClickOk() {
		String amountStr    = etAmount.getText().toString().trim();
		String message      = etPeakMessage.getText().toString().trim();
		String numStr = etPeakNum.getText().toString().trim();

		if (amountStr.isEmpty()) {
			Toast.makeText(this, "请输入孝心值", Toast.LENGTH_SHORT).show();
			return;
		}

		long amount = Long.parseLong(amountStr);


		if(numStr.isEmpty()){
			Toast.makeText(this,"请输入红包数量",Toast.LENGTH_SHORT).show();
			return;
		}

		int num = Integer.parseInt(numStr);

		// Every packet must get at least one unit. With a count of 10, an amount of 10 passes and
		// an amount of 9 is rejected.
		if(amount < num){
			Toast.makeText(this,"孝心值数量不能少于红包个数",Toast.LENGTH_SHORT).show();
			return;
		}
		// With a loaded balance of 100, an amount of 101 is rejected.
		if(mineGold != null && amount > mineGold){
			Toast.makeText(this,"您当前孝心值不足！",Toast.LENGTH_SHORT).show();
			return;
		}

		if(message.isEmpty()){
			message = "恭喜发财，大吉大利！";
		}

		// The recipient is checked last, after all user-entered values are accepted.
		if (targetAccount == null) {
			Toast.makeText(this, "目标账户没找到", Toast.LENGTH_SHORT).show();
			return;
		}

		// The packet count goes in the first position, and 1 in the position where the
		// one-recipient screen passes 0.
		RequestRed.getInstance().getRequestRedService().onSendRed(num,amount, 1, targetAccount, message,
						new RedCallback<RedPackageBean>() {
			@Override
			public void call(RedPackageBean data) {
				// A null result keeps the screen open without a message.
				if(data == null){
					return;
				}
				Intent data1 = new Intent();
				// The title is set before the bean is placed in the result intent.
				data.setTitle("福运红包");
				data1.putExtra("red_entity",data);
				setResult(Activity.RESULT_OK,data1);
				finish();
			}
		});
	}
}
