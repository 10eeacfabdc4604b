/*
 * On finger-up it clears showFooter and schedules RankTouchDelayHandler to set it again after 1000
 * ms. While showFooter is false, ACTION_DOWN events are consumed and other events pass on.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class RankTouchListener implements View.OnTouchListener {

    final RankMainView rankActivity;

    RankTouchListener(RankMainView act) {
        rankActivity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A new handler is made for every event, but only the one made on ACTION_UP is sent a
        // message.
        Handler handler = new RankTouchDelayHandler(this);
        if (event.getAction() == MotionEvent.ACTION_UP)// 手指抬起时设为1000ms之后可见
        {
            rankActivity.showFooter = false;
            handler.sendEmptyMessageDelayed(0, 1000);
        }
        if (rankActivity.showFooter == true) {
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        } else {
            return false;
        }
    }
}
