/*
 * Displays the registration agreement as one scrollable block of text built from 23 string
 * resources. onCreate builds the text before initView, since initView puts agreementText into the
 * view. The skin receiver is registered afterwards and unregistered in onDestroy, which also
 * empties the builder. Key handling is replaced entirely: back closes the page on release, and
 * every key event is consumed.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

public class RegisterAgreePage extends CMActivity {
    private TextView agreeView;
    /**
     * Two ideographic spaces (U+3000), placed before each body line as a first-line indent.
     */
    private String indent = "\u3000\u3000"; // 分段
    private StringBuilder agreementText;
    private BroadcastReceiver skinReceiver = new RegisterAgreeSkinReceiver(this);

    private void buildAgreementText() {
        // 500 is only the starting capacity, and the builder grows as the texts are appended.
        agreementText = new StringBuilder(500);
        // Text 1 starts with no indent. Texts 7, 12, 18 and 22 each follow an empty line and have
        // no indent, and every other text is indented. Each text ends with a newline except the
        // last, text 23.
        agreementText.append(this.getString(R.string.register_argee_text_1)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_2)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_3)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_4)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_5)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_6)).append("\n")
                .append("\n").append(this.getString(R.string.register_argee_text_7)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_8)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_9)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_10)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_11)).append("\n")
                .append("\n").append(this.getString(R.string.register_argee_text_12)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_13)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_14)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_15)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_16)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_17)).append("\n")
                .append("\n").append(this.getString(R.string.register_argee_text_18)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_19)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_20)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_21)).append("\n")
                .append("\n").append(this.getString(R.string.register_argee_text_22)).append("\n")
                .append(indent).append(this.getString(R.string.register_argee_text_23));

    }

    private void initView() {
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.register_agree_tittle));
        agreeView = (TextView) findViewById(R.id.register_argee_textview);
        applyTextColor();
        // ScrollingMovementMethod lets the TextView scroll its own content when the text is taller
        // than the view.
        agreeView.setMovementMethod(ScrollingMovementMethod.getInstance());
        agreeView.setText(agreementText.toString());
    }

    /**
     * 应用皮肤配色.
     */
    final void applyTextColor() {
        // Looks the view up again, so this can only run after setContentView.
        agreeView = (TextView) findViewById(R.id.register_argee_textview);
        agreeView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Finishes only on release, so one back tap, press plus release, ends the page once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.finish();
            }
        }
        // Returning true without calling super consumes every key event, so keys other than back
        // get no default handling here.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_argee_page);
        buildAgreementText();
        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SKIN_SWITCH_BROADCAST");
        this.registerReceiver(skinReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(skinReceiver);
        // Empties the builder after unregistering the receiver. The view keeps its own String,
        // which toString created as a separate copy.
        agreementText.delete(0, agreementText.length());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
