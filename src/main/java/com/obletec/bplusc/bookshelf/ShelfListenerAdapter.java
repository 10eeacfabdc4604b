/*
 * Forwards menu action callbacks to the owning LocalBookShelf, changing only its header, list,
 * toolbar, popup and edit-mode state.
 */
package com.obletec.bplusc.bookshelf;

class ShelfListenerAdapter implements MenuActionListener {
	private final LocalBookShelf shelf;

	ShelfListenerAdapter(LocalBookShelf owner) {
		super();
		this.shelf = owner;
	}

	@Override
	public void onEdit() {
		shelf.pullDownLayout.hideHeader();
		shelf.refreshList();
	}

	@Override
	public void onDelete() {
		shelf.selectToolbarButton(-1);
	}

	@Override
	public void onSelectAll() {
		shelf.refreshScheduler.dismissPopup();
		shelf.editMode = false;
	}
}
