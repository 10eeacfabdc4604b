package com.obletec.bplusc.controls;

import android.content.Context;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A "-" button, a number field and a "+" button (the cart quantity). Holding a button repeats
 * the step every speed ms; typed text is filtered to values up to maxValue.
 */
public class NumberPicker extends LinearLayout {
	static final char[] DIGIT_CHARACTERS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	static final String LABEL_INCREMENT = "+1";
	static final String LABEL_DECREMENT = "-1";

	String[] displayedValues;
	final InputFilter numberInputFilter = new PickerKeyListener(this);
	int minValue = 1;
	int maxValue = 99;
	int current = 1;
	boolean increment;
	boolean decrement;
	long speed = 300;
	final Handler handler = new Handler();
	final PickerEditText inputText;
	private final Runnable repeater = new PickerRepeatRunnable(this);
	private PickerOnChangeListener listener;
	private IntToStringFormatter formatter;
	private String label;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		Button minus = stepButton(context, LABEL_DECREMENT, "-");
		inputText = new PickerEditText(context);
		inputText.setFilters(new InputFilter[] { new PickerInputFilter(this) });
		inputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		inputText.setGravity(Gravity.CENTER);
		inputText.setOnTouchListener(new PickerTouchListener(this));
		inputText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					changeCurrent(parseValue(inputText.getText().toString()));
				}
			}
		});
		Button plus = stepButton(context, LABEL_INCREMENT, "+");
		addView(minus);
		addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(plus);
		updateView();
	}

	private Button stepButton(Context context, final String stepLabel, String text) {
		Button b = new Button(context);
		b.setText(text);
		final boolean up = LABEL_INCREMENT.equals(stepLabel);
		b.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				label = stepLabel;
				inputText.clearFocus();
				changeCurrent(current + (up ? 1 : -1));
			}
		});
		b.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				label = stepLabel;
				increment = up;
				decrement = !up;
				handler.post(repeater);
				return true;
			}
		});
		b.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					increment = false;
					decrement = false;
				}
				return false;
			}
		});
		return b;
	}

	/** Sets the value (kept within the range) and tells the listener when it changed. */
	void changeCurrent(int value) {
		if (value > maxValue) {
			value = maxValue;
		} else if (value < minValue) {
			value = minValue;
		}
		int previous = current;
		current = value;
		updateView();
		if (previous != value && listener != null) {
			listener.onValueChange(this, previous, value);
		}
	}

	/** The typed text as a value: a number, or the index of a displayed value; minValue otherwise. */
	int parseValue(String text) {
		if (displayedValues == null) {
			try {
				return Integer.parseInt(text);
			} catch (NumberFormatException e) {
				return minValue;
			}
		}
		for (int i = 0; i < displayedValues.length; i++) {
			if (displayedValues[i].equalsIgnoreCase(text)) {
				return minValue + i;
			}
		}
		return minValue;
	}

	public void setCurrent(int value) {
		current = value;
	}

	public int getCurrent() {
		return current;
	}

	/** The text in the field, as typed. */
	public String getInputValue() {
		return inputText.getText().toString();
	}

	/** The step of the last button pressed: "+1" or "-1". */
	public String getLabel() {
		return label;
	}

	public void setRange(int min, int max) {
		minValue = min;
		maxValue = max;
	}

	public void setFormatter(IntToStringFormatter formatter) {
		this.formatter = formatter;
	}

	public void setOnChangeListener(PickerOnChangeListener listener) {
		this.listener = listener;
	}

	public void setEditable(boolean editable) {
		inputText.setFocusable(editable);
		inputText.setFocusableInTouchMode(editable);
		inputText.setCursorVisible(editable);
	}

	/** Shows current in the field. */
	public void updateView() {
		String text;
		if (displayedValues != null && current - minValue < displayedValues.length && current >= minValue) {
			text = displayedValues[current - minValue];
		} else {
			text = formatter != null ? formatter.format(current) : String.valueOf(current);
		}
		inputText.setText(text);
		inputText.setSelection(inputText.getText().length());
	}

	/** The number field, with what PickerTouchListener needs to open the soft keyboard. */
	static class PickerEditText extends EditText {
		final InputMethodManager inputMethodManager;
		final ResultReceiver resultReceiver = null;

		PickerEditText(Context context) {
			super(context);
			inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
	}
}
