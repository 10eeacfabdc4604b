package com.obletec.bplusc.reader.localbook;

import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

class ReaderGestureListener implements android.view.GestureDetector.OnGestureListener {
    final LocalBookReader reader;

    ReaderGestureListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Logger.info("LocalBookReader", "onSingleTapUp()");
        boolean flag = false;
        // A tap inside the center region toggles the tools bar
        if (reader.pageLayout.isIdle()
                && !reader.containerView.isSecondPageVisible()
                && reader.centerRegion != null
                && reader.centerRegion.contains((int) event.getX(), (int) event.getY())) {
            // The tap is consumed only when the layout is idle, the container is closed and the
            // center region is set; the tools bar ignores it while it animates.
            reader.toolsBar.switchShowing();
            flag = true;
        }
        return flag;
    }
}
