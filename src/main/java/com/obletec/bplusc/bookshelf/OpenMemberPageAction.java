/*
 * A LoginCallback whose execute step opens the member page in CommonWebPage, passing its address
 * in the URL extra, and then leaves edit mode.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.CommonWebPage;

class OpenMemberPageAction extends LoginCallback {
	private final LocalBookShelf shelf;

	OpenMemberPageAction(LocalBookShelf owner) {
		super();
		this.shelf = owner;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(shelf.context, CommonWebPage.class);
		intent.putExtra("URL", "http://wap.bookstore.example/rbc/p/huiyuan.jsp?vt=3");
		shelf.context.startActivity(intent);
		
		shelf.editMode = false;
	}
}
