/*
 * Clickable text span that closes NoContextAlertDialog and opens the login or registration screen,
 * based on the type given at construction. Type 1 opens login, type 2 opens registration, and any
 * other value only closes the dialog. For registration, the intent action comes from the operator
 * type that PhoneStateHelper derives from the current APN numeric value. Links are drawn in a link
 * color from resources with no underline.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.layout.WLanRegister;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

/**
 * 跳转登录或注册页面的链接
 */
public class RegisterLinkSpan extends ClickableSpan
{
	// 1-登录，2-注册
	private int linkType = -1;
    // 上下文
    private Context context;

    /**
     * 构造方法
     * @param context 上下文
     */
    public RegisterLinkSpan(Context context, int type)
    {
        // This context must be able to start activities, because onClick launches WLanLogin or
        // WLanRegister through it.
        this.context = context;
		this.linkType = type;
    }

    /**
     * 点击事件处理
     *
     * @see android.text.style.ClickableSpan#onClick(android.view.View)
     */
    public void onClick(View widget)
    {
        // Closing happens before the switch, so even an unknown type dismisses the dialog.
        NoContextAlertDialog.dismiss();
        
		switch (this.linkType)
		{
			case 1:
                Logger.error("jdoe", "open WLanLogin activityAlertDialogForLogin:886");
                Intent loginIntent = new Intent(context, WLanLogin.class);
                loginIntent.putExtra("clearEditText",true);
                context.startActivity(loginIntent);
				break;				
			case 2:
				Intent intent = new Intent(context, WLanRegister.class);				
				// Operator types 0 and 1 each get their own action, and types 2 and 3 share one.
				// Any other value leaves the intent with no action, but it is still started.
				switch (PhoneStateHelper.getInstance(context).getOperatorType(
						NetworkStateManager.getInstance(context).getApnNumeric()))
				{
					case 0:
						intent.setAction("REGISTER_ACCOUNT");
						break;
					case 1:
						intent.setAction("REGISTER_MOBILE");
						break;
					case 2:
					case 3:
						intent.setAction("REGISTER_UNICOM_CTMOBILE");
						break;
					default:
						break;
				}
				context.startActivity(intent);
				break;			
			default:				
				break;				
		}
       
    }
	

    /**
     * 更新点击样式
     *
     * @see android.text.style.CharacterStyle#updateDrawState(android.text.TextPaint)
     */
    public void updateDrawState(TextPaint ds)
    {
        // Unlike OfflineLinkSpan, the color comes straight from resources rather than from
        // SkinManager.
        ds.setColor(context.getResources().getColor(R.color.offline_dns_dialog_link_color));
        ds.setUnderlineText(false);
    }
}
