/*
 * Collects gender, age and height in a dialog driven by the remote's D-pad, and writes them to the
 * shared user object. Focus changes restyle each field and set the isAge and isHeight flags. Up
 * and down keys on a focused field then step that field and its neighbouring up/down labels
 * together, and the decrements are gated by those flags. Submit parses the three texts, turns the
 * age into a 1 January birthday and stores gender, height and birthday on
 * MyApplication.instance.user before dismissing. The back hook receives true after a submit and
 * false when the Back key closes the dialog.
 */
package com.pribefen.ybytv.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.Calendar;

public class UserInfoDlg extends Dialog implements View.OnFocusChangeListener,
		View.OnKeyListener, View.OnClickListener {
	private TextView sax, sax_down, age, age_up, age_down, height, height_up,
			height_down;
	private Button submit;
	private Context context;
	/**
	 * Set while the age field holds focus and cleared when it loses focus; onkeyDown only
	 * decrements while one of these two flags is true.
	 */
	boolean isAge = false;
	boolean isHeight = false;

	public UserInfoDlg(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.userinfo_dlg);
		this.context = context;
		// The views must be looked up before listeners are attached, because addListener
		// dereferences every field that setUpView fills.
		setUpView();
		addListener();
	}

	private void setUpView() {
		sax = (TextView) findViewById(R.id.sax);
		sax_down = (TextView) findViewById(R.id.sax_down);
		age = (TextView) findViewById(R.id.age);
		age_up = (TextView) findViewById(R.id.age_up);
		age_down = (TextView) findViewById(R.id.age_down);
		height = (TextView) findViewById(R.id.height);
		height_up = (TextView) findViewById(R.id.height_up);
		height_down = (TextView) findViewById(R.id.height_down);
		submit = (Button) findViewById(R.id.submit);
	}

	private void addListener() {
		sax.setOnFocusChangeListener(this);
		age.setOnFocusChangeListener(this);
		height.setOnFocusChangeListener(this);
		sax.setOnKeyListener(this);
		age.setOnKeyListener(this);
		height.setOnKeyListener(this);
		submit.setOnFocusChangeListener(this);
		// Only submit gets a click listener; the three value fields react to keys instead, and the
		// up/down helper labels get no listeners at all.
		submit.setOnClickListener(this);

	}

	@Override
	public void show() {
		super.show();
		// Focus goes to the gender field so that the first D-pad press lands on an input straight
		// away.
		sax.requestFocus();
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// The dialog is made 200 px narrower than the display, and the change is applied after
		// super.show().
		p.width = (d.getWidth() - 200);
		getWindow().setAttributes(p); // 设置生效

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Button is tested first because Button extends TextView; in the reverse order, submit
		// would fall into the text-field branch.
		if (v instanceof Button) {

			if (hasFocus) {
				v.setBackgroundResource(R.drawable.phone_number_bg_item);
				((TextView) v).setTextColor(Color.WHITE);
			} else {
				v.setBackgroundResource(R.drawable.submit_bg);
				((TextView) v).setTextColor(context.getResources().getColor(
						R.color.orange2));
			}
		} else if (v instanceof TextView) {
			// 焦点变化
			if (hasFocus) {
				v.setBackgroundResource(R.drawable.phone_number_bg_item);
				((TextView) v).setTextColor(Color.WHITE);
				if (v.getId() == R.id.age) {
					isAge = true;
				} else if (v.getId() == R.id.height) {
					isHeight = true;
				}
			} else {
				v.setBackgroundDrawable(null);
				((TextView) v).setTextColor(context.getResources().getColor(
						R.color.orange2));
				if (v.getId() == R.id.age) {
					isAge = false;
				} else if (v.getId() == R.id.height) {
					isHeight = false;
				}
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isR = false;
		// This runs for every event with key code 4, whatever its action, and does not return. The
		// event then reaches the switch, whose default case returns false.
		if (keyCode == 4) {
			// 返回键：关闭对话框
			back(false);
			this.dismiss();
		}
		if (v instanceof TextView) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Both up and down toggle gender, so each press swaps the two labels between
					// the two values.
					if (v.getId() == R.id.sax) {
						saxKeyDown(sax);
						saxKeyDown(sax_down);
					} else if (v.getId() == R.id.age) {
						// age and age_up are stepped before age_down, so the guard inside
						// onkeyDown still sees age_down's old value for them. Example: with
						// age_down at 1, age and age_up drop, then age_down drops to 0, and the
						// next press moves none of the three.
						onkeyDown(age);
						onkeyDown(age_up);
						onkeyDown(age_down);
					} else if (v.getId() == R.id.height) {
						onkeyDown(height);
						onkeyDown(height_up);
						onkeyDown(height_down);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					if (v.getId() == R.id.sax) {
						saxKeyDown(sax);
						saxKeyDown(sax_down);
					} else if (v.getId() == R.id.age) {
						// Increments have no bound; each label simply gains one per press.
						onkeyUp(age);
						onkeyUp(age_down);
						onkeyUp(age_up);
					} else if (v.getId() == R.id.height) {
						onkeyUp(height);
						onkeyUp(height_down);
						onkeyUp(height_up);
					}
					break;
				default:
					return isR;
				}
				// Returning true consumes the handled up/down presses, so focus does not move away
				// from the field.
				isR = true;

			}
		}
		return isR;
	}

	/**
	 * Parses v, age_down and height_down as integers, so non-numeric text in any of them throws
	 * NumberFormatException. The isHeight branch decrements the value read from v, just as the age
	 * branch does, but is gated by height_down being non-zero.
	 */
	private void onkeyDown(TextView v) {
		String numb = v.getText().toString().trim();
		int age = Integer.parseInt(numb);
		String numbs = age_down.getText().toString().trim();
		int aged = Integer.parseInt(numbs);
		String numbss = height_down.getText().toString().trim();
		int height = Integer.parseInt(numbss);
		if (isAge) {
			if (aged != 0) {
				age--;
				v.setText(age + "");
			}
		}
		if (isHeight) {
			if (height != 0) {
				age--;
				v.setText(age + "");
			}
		}
	}

	private void onkeyUp(TextView v) {
		String numb = v.getText().toString().trim();
		int age = Integer.parseInt(numb);
		age++;
		v.setText(age + "");
	}

	private void saxKeyDown(TextView v) {
		if (v.getText().toString().trim().equals("男")) {
			v.setText("女");
		} else {
			v.setText("男");
		}
	}

	/**
	 * Called with true after submit stores the values and with false on the Back key; the body
	 * does nothing, so any reaction has to come from an override.
	 */
	public void back(boolean is) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			String saxs = sax.getText().toString().trim();
			String ages = age.getText().toString().trim();
			String heights = height.getText().toString().trim();
			Calendar now = Calendar.getInstance();
			// The birthday is 1 January of the current year minus the typed age: with age 30 in
			// year Y, the string becomes Y-30-01-01 and is parsed by TimeHelper.fromDateStr.
			int year = now.get(Calendar.YEAR) - Integer.parseInt(ages);
			Calendar c = TimeHelper.fromDateStr(year + "-" + "01" + "-" + "01");

			// Any label other than the male one stores gender 0.
			if (saxs.equals("男")) {
				MyApplication.instance.user.setGender(1);
			} else {
				MyApplication.instance.user.setGender(0);
			}
			MyApplication.instance.user.setHeight(Double
					.parseDouble(heights));
			MyApplication.instance.user.setBirthday(c);
			back(true);
			break;
		}
		// Dismiss runs for every click, submit included, after the values are stored.
		this.dismiss();
	}
}
