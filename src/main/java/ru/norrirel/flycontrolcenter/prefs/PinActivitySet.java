/*
 * Turns service mode on when the user enters the stored five-character code, then opens
 * PinActivity. A hidden pinInput field holds the text, five boxes mirror it in onTextChanged,
 * focus on any box is sent back to pinInput, and onKey handles deletion. Unlike PinActivity it
 * changes no state on start, and the check happens once: the fifth character ends this screen
 * whether or not the code matched.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ToastUtil;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

@SuppressWarnings("deprecation")
public class PinActivitySet extends AppCompatActivity implements View.OnFocusChangeListener,
											View.OnKeyListener, TextWatcher
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new PinSetInputLayout(this, null));
		init();
		registerListeners();
	}
	/**
	 * Each change resets all five backgrounds, then writes only the newest character, clears the
	 * boxes after it and highlights the next one; e.g. after "12", digit2 shows "2" and digit3 is
	 * active. Text longer than five characters matches no branch and leaves the boxes as they
	 * were.
	 */
	@Override
	//Сбрасывает фон пустой панели ввода в неактивное состояние
	public void onTextChanged(CharSequence chars, int start, int before, int count)
	{
		setDefaultBackground(digit1);
		setDefaultBackground(digit2);
		setDefaultBackground(digit3);
		setDefaultBackground(digit4);
		setDefaultBackground(digit5);
		
		if (chars.length() == 0)
		{
			setFocusedBackground(digit1);
			digit1.setText("");
		}
		else if (chars.length() == 1)
		{
			setFocusedBackground(digit2);
			digit1.setText(chars.charAt(0) + "");
			digit2.setText("");
			digit3.setText("");
			digit4.setText("");
			digit5.setText("");
		}
		else if (chars.length() == 2)
		{
			setFocusedBackground(digit3);
			digit2.setText(chars.charAt(1) + "");
			digit3.setText("");
			digit4.setText("");
			digit5.setText("");
		}
		else if (chars.length() == 3)
		{
			setFocusedBackground(digit4);
			digit3.setText(chars.charAt(2) + "");
			digit4.setText("");
			digit5.setText("");
		}
		else if (chars.length() == 4)
		{
			setFocusedBackground(digit5);
			digit4.setText(chars.charAt(3) + "");
			digit5.setText("");
		}
		else if (chars.length() == 5)
		{
			setDefaultBackground(digit5);
			digit5.setText(chars.charAt(4) + "");
			hideKeyboard(digit5);

            // The code is read from the same key with the same default that PinActivity compares
            // against, so one stored value both enables and disables service mode.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
            SharedPreferences.Editor editor = prefs.edit();
            String pinCodeServiceMode = prefs.getString("pin_code_service_mode", "12321");

            if (chars.toString().equalsIgnoreCase(pinCodeServiceMode)){
                editor.putBoolean("service_mode_on", true);
                editor.apply();
                // The stored flag and Launcher's static flag are both set before the toast, whose
                // text ends with the code itself.
                Launcher.serviceModeOn = true;
                ToastUtil.showLongToast(getApplicationContext(),
                        getString(R.string.service_mode_on) + pinCodeServiceMode);
                SystemClock.sleep(1000);
				// PinActivity is started before this screen finishes, so the user lands directly
				// on the screen that turns the mode off again.
				startActivity(new Intent(PinActivitySet.this, PinActivity.class));
                finish();
			}else {
				// A wrong code closes the screen at once; another attempt needs it to be opened
				// again.
				ToastUtil.showShortToastRes(getApplicationContext(), R.string.pin_code_not_equal);
				finish();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence chars, int start, int count, int after)
	{

	}

	@Override
	public void afterTextChanged(Editable editable)
	{

	}

	/**
	 * Focus on any box redirects focus and the numeric keyboard to pinInput, the only field that
	 * receives text.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		switch (view.getId()){
			case R.id.digit1:
				if (hasFocus) { focusEditText(pinInput); showKeyboard(pinInput); }
				break;
			
			case R.id.digit2:
				if (hasFocus) { focusEditText(pinInput); showKeyboard(pinInput); }
				break;
				
			case R.id.digit3:
				if (hasFocus) { focusEditText(pinInput); showKeyboard(pinInput); }
				break;
				
			case R.id.digit4:
				if (hasFocus) { focusEditText(pinInput); showKeyboard(pinInput); }
				break;
				
			case R.id.digit5:
				if (hasFocus) { focusEditText(pinInput); showKeyboard(pinInput); }
				break;
		}
	}

	/**
	 * Handles only delete presses on pinInput: clears the box for the current length, drops the
	 * last character, and returns true so the field's own deletion does not remove a second one.
	 * With "1234", digit4 is emptied and the text becomes "123", which onTextChanged then redraws.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
	{
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (view.getId())
			{
				case R.id.pininput:

					switch (keyCode)
					{
						case KeyEvent.KEYCODE_DEL:
							
							if (pinInput.getText().length() == 5)
							{
								digit5.setText("");
							}
							else if (pinInput.getText().length() == 4)
							{
								digit4.setText("");
							}
							else if (pinInput.getText().length() == 3)
							{
								digit3.setText("");
							}
							else if (pinInput.getText().length() == 2)
							{
								digit2.setText("");
							}
							else if (pinInput.getText().length() == 1)
							{
								digit1.setText("");
							}
							
							if (pinInput.length() > 0)
							{
								pinInput.setText(pinInput.getText().
											subSequence(0, pinInput.length() - 1));
								
							}
							
							return true;
					}

			}
		}

		return false;
	}
	 /**
	  * Inner class inflating pin_input_set into itself; being non-static, it reads the activity's
	  * pinInput and digit1.
	  */
	 public class PinSetInputLayout extends LinearLayout{

	 	public PinSetInputLayout(Context context, AttributeSet attrs){
	 		super(context, attrs);

	 		LayoutInflater inflater = (LayoutInflater)context
	 									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 		inflater.inflate(R.layout.pin_input_set, this);
		}

		//проверяет, открыта ли клавиатура.
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
			// digit1's background is refreshed only when the proposed height is not below the
			// current height; an empty pinInput then gets the active background, a non-empty one
			// the plain one.
			int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
			int actualheight = getHeight();
			
			Log.d("TAG", "proposed: " + proposedheight + ", actual: " + actualheight);
			
			if (actualheight >= proposedheight){
				if (pinInput.length() == 0){
					setFocusedBackground(digit1);
				}else{
					setDefaultBackground(digit1);
				}
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	 }

	 private void setDefaultBackground(EditText focused){
		applyBackground(focused, androidx.core.content.ContextCompat.getDrawable(getApplicationContext(),
									R.drawable.pinbox));
	}

	public static void focusEditText(EditText focusedEditText){
		if (focusedEditText == null){
			return;
		}
		focusedEditText.setFocusable(true);
		focusedEditText.setFocusableInTouchMode(true);
		focusedEditText.requestFocus();
	}

	/**
	 * Sets a number input type each time before showing the keyboard, so focus arriving from any
	 * box yields a numeric keyboard.
	 */
	public void showKeyboard(EditText focusedEditText){
		if (focusedEditText == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
			focusedEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		imm.showSoftInput(focusedEditText, 0);
	}

	private void setFocusedBackground(EditText focused){
		applyBackground(focused, androidx.core.content.ContextCompat.getDrawable(getApplicationContext(),
									R.drawable.pinbox_active));
	}

	public void hideKeyboard(EditText focusedEditText){
		if (focusedEditText == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
	}

	private EditText pinInput;
	private EditText digit1;
	private EditText digit2;
	private EditText digit3;
	private EditText digit4;
	private EditText digit5;

	private void registerListeners()
	{
		pinInput.addTextChangedListener(this);
		digit1.setOnFocusChangeListener(this);
		digit2.setOnFocusChangeListener(this);
		digit3.setOnFocusChangeListener(this);
		digit4.setOnFocusChangeListener(this);
		digit5.setOnFocusChangeListener(this);
		digit1.setOnKeyListener(this);
		digit2.setOnKeyListener(this);
		digit3.setOnKeyListener(this);
		digit4.setOnKeyListener(this);
		digit5.setOnKeyListener(this);
		pinInput.setOnKeyListener(this);
	}

	/**
	 * Looks up views inside the inflated layout, so it must follow setContentView;
	 * registerListeners then needs these fields to be non-null.
	 */
	private void init()
	{
		digit1 = findViewById(R.id.digit1);
		digit2 = findViewById(R.id.digit2);
		digit3 = findViewById(R.id.digit3);
		digit4 = findViewById(R.id.digit4);
		digit5 = findViewById(R.id.digit5);
		pinInput = findViewById(R.id.pininput);
	}

	/**
	 * A null view or drawable makes this a no-op, so a missing background resource leaves the box
	 * unchanged.
	 */
	public void applyBackground(View v, Drawable drawable){
		if (v == null || drawable == null){
			return;
		}

		v.setBackground(drawable);
	}
}
