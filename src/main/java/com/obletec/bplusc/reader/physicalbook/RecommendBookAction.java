/*
 * Login callback whose execute opens the RecommendBook screen from the owner's parent activity,
 * passing 1 as the "recommend_style" extra.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.RecommendBook;

class RecommendBookAction extends LoginCallback {
    final BookOrderTradingView owner;

    RecommendBookAction(BookOrderTradingView owner) {
        super();
        this.owner = owner;
    }

    public void execute() {
        Intent intent = new Intent(owner.mParent, RecommendBook.class);
        intent.putExtra("recommend_style", 1);
        owner.mParent.startActivity(intent);
    }
}
