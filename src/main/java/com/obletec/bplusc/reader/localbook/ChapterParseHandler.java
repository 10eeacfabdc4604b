/*
 * Turns parse status codes into UI feedback for a PageDataProvider, passing each code on to the
 * provider's callback as progress. Code 1 starts parsing. Codes 3 and 4 clear and then set the
 * ready flag and show toasts. Code 4 also refreshes chapter info. Any other code is treated as a
 * failure and releases the provider.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

class ChapterParseHandler extends Handler {
    final PageDataProvider parser;

    ChapterParseHandler(PageDataProvider provider) {
        this.parser = provider;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        default:
            // 异常
            if (parser.callback != null) {
                parser.callback.onProgress(-1);
                if (parser.fileType != null && parser.fileType.equalsIgnoreCase("epub")) {
                    Toast.makeText(parser.context, parser.context.getString(R.string.not_support_encrypt), Toast.LENGTH_LONG).show();
                } else if (parser.fileType != null && parser.fileType.equalsIgnoreCase("umd")) {
                    Toast.makeText(parser.context, parser.context.getString(R.string.not_support_format), Toast.LENGTH_LONG).show();
                }
            }
            // 异常终止解析章节
            parser.release();
            break;

        case 0:
            // 正在加载
            if (parser.callback != null) {
                parser.callback.onProgress(0);
            }
            break;
        case 1:
            // 开始解析加载章节
            parser.startParsing();
            if (parser.callback != null) {
                parser.callback.onProgress(1);
            }
            break;
        case 3:
            // 正在解析
            parser.ready = false;
            Toast.makeText(parser.context, parser.context.getString(R.string.parsing_chapter),
                    Toast.LENGTH_SHORT).show();
            if (parser.callback != null) {
                parser.callback.onProgress(3);
            }
            break;
        case 4:
            // 解析完成
            parser.ready = true;
            // The completion toast appears only when a chapter list exists, but refreshChapterInfo
            // and progress 4 run either way.
            if (parser.chapters != null) {
                Toast.makeText(parser.context, parser.context.getString(R.string.parsing_chapter_complete),
                        Toast.LENGTH_SHORT).show();
            }
            parser.refreshChapterInfo();
            if (parser.callback != null) {
                parser.callback.onProgress(4);
            }
            break;
        }
    }
}
