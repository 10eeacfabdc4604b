/*
 * Wraps opening the comment-issue screen as a LoginCallback, so that it can be handed to a login
 * check and run once that check lets it through.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

class OpenCommentIssueAction extends LoginCallback {

  OpenCommentIssueAction(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  /**
   * Runs through LoginCallback and starts CommentIssue from the shared static RankMore.instance.
   */
  public void execute() {
    Intent intent = new Intent(RankMore.instance, CommentIssue.class);
    RankMore.instance.startActivity(intent);
  }

  private final RankMore rankMore;

}
