/*
 * Progress dialog shown while loading. Its views are published through static fields of
 * LoginFailureDialogs, and LoadingHandler updates those fields on each tick. The constructor
 * stores the context there for network-type checks. onCreate inflates the layout, gives the bar a
 * 0 to 45 range and applies skin drawables and colors.
 */
package com.obletec.bplusc.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 加载时，弹出的带进度条的Dialog.
 */
class LoadingDialog extends AlertDialog
{
    public LoadingDialog(Context context, int theme)
    {
        super(context, theme);
        LoginFailureDialogs.appContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_alertdialog);
        LoginFailureDialogs.progressBar = (ProgressBar) findViewById(R.id.progress);
        // 45 matches the tick count at which LoadingHandler finishes, so the bar is full exactly
        // when loading ends.
        LoginFailureDialogs.progressBar.setMax(45);
        LoginFailureDialogs.progressBar.setProgress(0);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        LoginFailureDialogs.logoImage =
            (ImageView) findViewById(R.id.wlan_loading_imageview);
        LoginFailureDialogs.titleText =
            (TextView) findViewById(R.id.wlan_loading_textview);
        LoginFailureDialogs.dividerLayout = (LinearLayout) findViewById(R.id.line_layout);
        LoginFailureDialogs.loginHintText = (TextView) findViewById(R.id.welcome_text);
        /**加载资源*/
        LoginFailureDialogs.logoImage.setImageDrawable(SkinManager.getDrawable(R.drawable.cmcc_mainmenu_mobilereader));
        LoginFailureDialogs.titleText.setTextColor(SkinManager.getColor(R.color.white));
        LoginFailureDialogs.loginHintText.setTextColor(SkinManager.getColor(R.color.white));
        LoginFailureDialogs.progressBar.setProgressDrawable(SkinManager.getDrawable(R.drawable.progress_horizontal));
        LoginFailureDialogs.dividerLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.show_quit_alert_line));
    }
}
