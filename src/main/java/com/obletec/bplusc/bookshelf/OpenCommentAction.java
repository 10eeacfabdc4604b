/*
 * A LoginCallback whose execute step starts the CommentIssue screen, launched from the shelf's
 * activity rather than its context.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

class OpenCommentAction extends LoginCallback {
	private final LocalBookShelf shelf;

	OpenCommentAction(LocalBookShelf owner) {
		super();
		this.shelf = owner;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(shelf.activity, CommentIssue.class);
		shelf.activity.startActivity(intent);
	}
}
