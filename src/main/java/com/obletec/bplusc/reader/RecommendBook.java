package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.RecommendedContentPresenter;
import com.obletec.bplusc.presenter.RecommendedServicePresenter;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

/**
 * Recommends a book (CONTENT_ID_TAG, recommendedContent) or, with recommend_style 1, the reading
 * service itself (recommendedService) to the phone numbers typed in.
 */
public class RecommendBook extends CMActivity {
    private AbsPresenter presenter;
    private String contentId;
    private String chapterId;
    private EditText numbersInput;
    private EditText messageInput;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                Toast.makeText(RecommendBook.this, R.string.recommend_sent, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(RecommendBook.this, AppHelper.getErrorMessage(String.valueOf(msg.arg1)),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_book);
        contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
        chapterId = getIntent().getStringExtra("CHAPTER_ID_TAG");
        boolean service = getIntent().getIntExtra("recommend_style", 0) == 1 || contentId == null;
        presenter = service ? new RecommendedServicePresenter(this, handler)
                : new RecommendedContentPresenter(this, handler);
        ((TextView) findViewById(R.id.title_text)).setText(service ? getString(R.string.recommend_service)
                : getIntent().getStringExtra("BOOKNAME_TAG"));
        numbersInput = (EditText) findViewById(R.id.recommend_numbers);
        messageInput = (EditText) findViewById(R.id.recommend_message);
        findViewById(R.id.recommend_send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String numbers = numbersInput.getText().toString().trim();
        if (numbers.length() == 0) {
            Toast.makeText(this, R.string.recommend_no_number, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = new Bundle();
        params.putString("contentID", contentId);
        params.putString("chapterID", chapterId);
        params.putString("msisdn", numbers);
        params.putString("message", messageInput.getText().toString());
        params.putString("weiboList", "");
        presenter.sendRequestWithParams(params);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
