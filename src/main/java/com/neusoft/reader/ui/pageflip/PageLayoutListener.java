/*
 * Pushes the layout's measured size to its controller after the first global layout and then
 * unregisters, so later size changes need an explicit setSize.
 */
package com.neusoft.reader.ui.pageflip;

import android.view.ViewTreeObserver;

class PageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final PageLayout layout;

  PageLayoutListener(PageLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onGlobalLayout() {
    this.layout.updateSize();
    this.layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
