package com.obletec.bplusc.reader.localbook;

import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

class ReaderGestureListener implements android.view.GestureDetector.OnGestureListener {
    final LocalBookReader reader;

    ReaderGestureListener(LocalBookReader localbookreader) {
        reader = localbookreader;
    }

    @Override
    public boolean onDown(MotionEvent motionevent) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionevent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionevent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionevent) {
        Logger.info("LocalBookReader", "onSingleTapUp()");
        boolean flag = false;
        // A tap inside the center region toggles the tools bar
        if (reader.pageLayout.isIdle()
                && !reader.containerView.isSecondPageVisible()
                && reader.centerRegion != null
                && reader.centerRegion.contains((int) motionevent.getX(), (int) motionevent.getY())) {
            // The tap is consumed only when the layout is idle, the container is closed and the
            // center region is set; the tools bar ignores it while it animates.
            reader.toolsBar.switchShowing2();
            flag = true;
        }
        return flag;
    }
}
