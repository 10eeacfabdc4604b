package com.obletec.bplusc.reader.ui.block;

import com.obletec.bplusc.view.Cancelable;

/**
 * @class The author introduces the request being cancelled ListenerClass
 */
class AuthorCancelListener implements Cancelable {
	/** The author page this listener acts on */
	final AuthorIntroduce owner;
	
	AuthorCancelListener(AuthorIntroduce owner) {
		this.owner = owner;
	}
	
	/* （non Javadoc）
	 * @see com.obletec.bplusc.view.Cancelable#cancel()
	 */
	@Override
	public void cancel() {
		// Marks the request cancelled. A cancelled first page closes the owner; otherwise
		// pageIndex steps back by one unless skipDecrement is set, and that flag is cleared after
		// one use.
		owner.cancelled = true;
		owner.requesting = false;
		if (!owner.loadMore) {
			owner.finish();
		} else {
			if (!owner.skipDecrement) {
				--owner.pageIndex;
			}
			owner.skipDecrement = false;
		}
	}
}
