package com.obletec.bplusc.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.renvilia.reader.qljx.R;

/**
 * Asked when the book reader is left: rate the book first, leave (result 5, the reader closes)
 * or stay.
 */
public class ReaderExitHint extends CMActivity {
    String trackParam;
    private String contentId;
    private Intent scoringIntent;

    LoginCallback scoreLoginListener = new LoginCallback() {
        public void execute() {
            prepareScoring();
            startScoring();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_exit_hint);
        contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
        trackParam = contentId;
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("BOOKNAME_TAG"));
        findViewById(R.id.button_score).setOnClickListener(new ExitHintScoreClickListener(this));
        findViewById(R.id.button_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(5);
                finish();
            }
        });
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    final void prepareScoring() {
        scoringIntent = new Intent(this, ReaderBottomBarScoring.class);
        scoringIntent.putExtra("CONTENT_ID_TAG", contentId);
    }

    /** Opens the rating screen and leaves the reader; offline, offers to retry. */
    final void startScoring() {
        if (!NetworkStateManager.getInstance(getApplicationContext()).isConnected()) {
            new ErrorDialog(this).handleError(true, "-2", new ExitHintResendCallback(this, 7));
            return;
        }
        startActivity(scoringIntent);
        setResult(5);
        finish();
    }
}
