/*
 * Validates and submits the comment typed in CommentIssue. Empty text only shows a toast, worded
 * by whether a content id is set. Otherwise the progress dialog is shown before submitComment
 * runs.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

/**
 * 意见提交点击事件
 */
class SubmitClickListener implements View.OnClickListener {

    final CommentIssue issue;

    SubmitClickListener(CommentIssue commentIssue) {
        issue = commentIssue;
    }
    
    @Override
    public void onClick(View v) {
        // The text is trimmed, so input made only of spaces counts as empty.
        issue.commentText = issue.commentInput.getText().toString().trim();
        if (null == issue.commentText || issue.commentText.equals("")) {
            // With no content id, the feedback wording is used instead of the comment wording.
            if (issue.contentId == null) {
                Toast.makeText(issue, R.string.feedback_not_empty,
                        Toast.LENGTH_SHORT).show();
            } else {
                // 显示评论内容不能为空
                Toast.makeText(issue, R.string.comment_issue_not_empty,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            //显示进度框
            issue.showProgress();

            //提交用户评论
            issue.submitComment();
        }
    }

}
