/*
 * Untitled, cancelable dialog built from need_buy_month_ticket that tells the user a monthly
 * ticket is needed. updateUIResource finds the tip text and the buy and cancel buttons and paints
 * them from SkinManager, and both buttons share one MonthTicketClickListener. setCallback supplies
 * the lifecycle listener, and setTipsText fills in the message.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

/**
 * Dialog telling the user that a monthly ticket has to be bought.
 */

public class NeedBuyMonthTicketDialog extends Dialog implements UiResourceUpdatable {
    private TextView tipsText;
    private Button buyButton;
    private Button cancelButton;
    private Context context;
    /**
     * Package-visible; stays null until setCallback is called.
     */
    ReaderLifecycleListener callback;
    /**
     * Field initializers run before the constructor body, so this listener exists when initViews
     * attaches it.
     */
    private View.OnClickListener clickListener = new MonthTicketClickListener(this);

    public NeedBuyMonthTicketDialog(Context context) {
        super(context, R.style.dialog);
        // requestWindowFeature has to come before setContentView in initViews, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.need_buy_month_ticket);
        // updateUIResource is also where the buttons are found, so it must run before the
        // listeners are set, or the buttons would still be null.
        updateUIResource();
        buyButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        setCancelable(true);
    }

    public void setCallback(ReaderLifecycleListener callback) {
        this.callback = callback;
    }

    public void setTipsText(String tips) {
        // Works only after construction, since tipsText is found in updateUIResource.
        tipsText.setText(tips);
    }

	@Override
	public void updateUIResource() {
		tipsText = (TextView) findViewById(R.id.monthticket_tips_text);
		tipsText.setTextColor(SkinManager.getColor(R.color.gray));
		buyButton = (Button) findViewById(R.id.monthticket_ok);
		buyButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
		buyButton.setTextColor(SkinManager.getColor(R.color.white));
		cancelButton = (Button) findViewById(R.id.monthticket_cancel);
		cancelButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_white_style));
		cancelButton.setTextColor(SkinManager.getColor(R.color.gray_text));
	}
}
