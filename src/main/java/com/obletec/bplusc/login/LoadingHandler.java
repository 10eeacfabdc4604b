/*
 * Timer tick for the loading dialog. Each message advances LoginFailureDialogs.retryCount and the
 * progress bar and rotates the hint text. It then either schedules the next tick through
 * timerHandler or finishes once 45 ticks are reached. Without skipFlag, ticks come one second
 * apart and 201 is sent at the end. With skipFlag, ticks are posted with no delay and 200 is sent
 * at the end. All state lives in static fields of LoginFailureDialogs, which LoadingDialog fills.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.NetworkType;
import com.renvilia.reader.qljx.R;

/**
 * 加载时间长于一定时间时发送通知的Handler。
 */
final class LoadingHandler extends Handler
{
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        LoginFailureDialogs.retryCount++;
        LoginFailureDialogs.progressBar.setProgress(LoginFailureDialogs.retryCount);
        // bais scales the text rotation. With skipFlag the hint changes every 10 ticks instead of
        // every tick.
        int bais = 1;
        if (LoginFailureDialogs.skipFlag)
        {
            bais = 10;
        }
        // WAP网络下提示文字多一档
        int timebias = 3;
        // On a WAP mobile connection the text cycle has four steps instead of three.
        if (NetworkStateManager.getInstance(LoginFailureDialogs.appContext).getNetworkType() == NetworkType.MOBILE_WAP)
        {
            timebias = 4;
        }
        
        // Example without skipFlag on WAP: the period is 4, so ticks 1, 2 and 3 show texts 1 to 3
        // and tick 4 shows text 4. Off WAP the period is 3, so the bais*3 case never matches and
        // text 3 comes from the ==0 branch instead.
        if (LoginFailureDialogs.retryCount % (timebias * bais) == bais * 1)
        {
        	LoginFailureDialogs.loginHintText.setText(R.string.loading_welcome_text1);
        }
        else if (LoginFailureDialogs.retryCount % (timebias * bais) == bais * 2)
        {
        	LoginFailureDialogs.loginHintText.setText(R.string.loading_welcome_text2);
        }      
        else if (LoginFailureDialogs.retryCount % (timebias * bais) == bais * 3)
        {
        	LoginFailureDialogs.loginHintText.setText(R.string.loading_welcome_text3);
        }
        else if (LoginFailureDialogs.retryCount % (timebias * bais) == 0)
        {
            if (NetworkStateManager.getInstance(LoginFailureDialogs.appContext).getNetworkType() == NetworkType.MOBILE_WAP)
            {      
            	LoginFailureDialogs.loginHintText.setText(R.string.loading_welcome_text4);
            }         
            else
            {              
            	LoginFailureDialogs.loginHintText.setText(R.string.loading_welcome_text3);
            }
        }
        // The four branches cover every combination of reaching 45 and skipFlag. Each tick
        // therefore either ends loading or schedules exactly one more tick.
        if (LoginFailureDialogs.retryCount >= 45 && !LoginFailureDialogs.skipFlag)
        {
            if (LoginFailureDialogs.resultHandler != null)
            {
            	LoginFailureDialogs.resultHandler.sendEmptyMessage(201);
            }
            LoginFailureDialogs.dismissProgress();
        }
        else if (LoginFailureDialogs.retryCount >= 45 && LoginFailureDialogs.skipFlag)
        {
        	// Removes any queued tick before finishing on the skipFlag path.
        	LoginFailureDialogs.timerHandler.removeMessages(0);
            if (LoginFailureDialogs.resultHandler != null)
            {
            	LoginFailureDialogs.resultHandler.sendEmptyMessage(200);
            }
            LoginFailureDialogs.dismissProgress();
        }
        else if (LoginFailureDialogs.retryCount < 45 && LoginFailureDialogs.skipFlag)
        {
        	// Zero delay makes the skipFlag path run through the remaining ticks back to back.
        	LoginFailureDialogs.timerHandler.sendEmptyMessageDelayed(0, 0);
        }
        else if (LoginFailureDialogs.retryCount < 45 && !LoginFailureDialogs.skipFlag)
        {
        	// One-second delay, so without skipFlag a full run takes about 45 seconds before 201
        	// is sent.
        	LoginFailureDialogs.timerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
