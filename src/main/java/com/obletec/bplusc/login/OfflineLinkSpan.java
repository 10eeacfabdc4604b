/*
 * Clickable text span for network alert dialogs. A click closes NoContextAlertDialog and opens a
 * system settings screen, chosen by the id of the clicked view. updateDrawState draws the link in
 * the skin's link color with no underline.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 对话框中链接的点击处理：打开飞行模式设置或无线网络设置。
 */
class OfflineLinkSpan extends ClickableSpan
{
    // 上下文
    private Context context;

    /**
     * 构造方法
     * @param context 上下文
     */
    public OfflineLinkSpan(Context context)
    {
        // This context must be able to start activities, since onClick launches the settings
        // screens through it.
        this.context = context;
    }

    /**
     * 点击事件处理
     *
     * @see android.text.style.ClickableSpan#onClick(android.view.View)
     */
    public void onClick(View widget)
    {
        // The dialog is dismissed first, so it is gone whichever settings screen opens.
        NoContextAlertDialog.dismiss();
        // 如果点击关闭离线模式 
        if (widget.getId() == R.id.alert_offline_text)
        {
    		Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    		context.startActivity(intent);  
        }
        else
        // 点击进入网络设置
        {	 	
    		Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    		context.startActivity(i);
        }
    }

    /**
     * 更新点击样式
     *
     * @see android.text.style.CharacterStyle#updateDrawState(android.text.TextPaint)
     */
    public void updateDrawState(TextPaint ds)
    {
        ds.setColor(SkinManager.getColor(R.color.offline_dns_dialog_link_color));
        ds.setUnderlineText(false);
    }
}
