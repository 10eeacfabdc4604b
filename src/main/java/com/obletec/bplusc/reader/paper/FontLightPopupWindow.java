/*
 * Popup with four icon buttons that turn clicks into adjust requests for font size and light
 * level. setup must run first: it finds the buttons in the content view and gives each one its own
 * click listener. Each listener holds this window and calls adjustListener, so setAdjustListener
 * must also be called before any click. The caller then reports which actions are possible through
 * setActionEnabled. That method dims or restores the icons, and for light actions it also clears
 * lightTipShown, which the light listeners check before they forward a click.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 字体光线调节弹出框
 */
public class FontLightPopupWindow extends PopupWindow {
	
	/**
	 * Kept so the light listeners can show their toast.
	 */
	Context context;
	private View conentView;
	/**
	 * Read directly by all four button listeners without a null check.
	 */
	OnAdjustListener adjustListener;

	ImageView decreaseFontButton;
	ImageView increaseFontButton;
	ImageView downLightButton;
	ImageView upLightButton;
	
	/**
	 * While this is true, the light buttons show a tip instead of forwarding the click;
	 * setActionEnabled resets it to false for LIGHT_UP and LIGHT_DOWN.
	 */
	boolean lightTipShown = false;
	
	/**
	 * 字体光线调节弹出框构造方法
	 * @param contentView
	 * @param widthPixels
	 * @param heightPixels
	 */
	public FontLightPopupWindow(View contentView, int widthPixels,
			int heightPixels) {
		super(contentView, widthPixels, heightPixels);
		
		conentView = contentView;
	}
	
	/**
	 * The buttons are only assigned in setup, so calling this first throws a NullPointerException.
	 */
	public void loadIcons() {
		decreaseFontButton.setImageDrawable(
			SkinManager.getDrawable(R.drawable.text1));
		
		increaseFontButton.setImageDrawable(
			SkinManager.getDrawable(R.drawable.text2));
		
		downLightButton.setImageDrawable(
			SkinManager.getDrawable(R.drawable.light1));
		
		upLightButton.setImageDrawable(
			SkinManager.getDrawable(R.drawable.light2));
	}
	
	/**
	 * 弹出框初始化
	 * @param context
	 * @param clickListener
	 * @param touchListener
	 * @param keyListener
	 */
	public void setup(Context context, View.OnClickListener clickListener,
			View.OnTouchListener touchListener,
			View.OnKeyListener keyListener){
		this.context=context;
		setAnimationStyle(R.style.PopupAnimation);
		// ColorDrawable(0) is fully transparent, so only the content view's own look shows.
		ColorDrawable dw = new ColorDrawable(0);
		// 使其聚集
		setFocusable(true);
		setTouchable(true);

		// 设置允许在外点击消失
		setOutsideTouchable(true);
		// This lets the content view take focus in touch mode, so the key listener attached below
		// can receive key events.
		this.conentView.setFocusableInTouchMode(true);
		setBackgroundDrawable(dw);
		// Touches reach this interceptor before the popup handles them itself.
		this.setTouchInterceptor(touchListener);
		this.conentView.setOnKeyListener(keyListener);		
		// The buttons are looked up in the content view that is current at this moment; a later
		// setContentView does not look them up again.
		decreaseFontButton = (ImageView)conentView.findViewById(R.id.bottom_toolbar_decrease_font);
		increaseFontButton = (ImageView)conentView.findViewById(R.id.bottom_toolbar_increase_font);
		downLightButton = (ImageView)conentView.findViewById(R.id.bottom_toolbar_down_light);
		upLightButton = (ImageView)conentView.findViewById(R.id.bottom_toolbar_up_light);
		
		increaseFontButton.setOnClickListener(new FontIncreaseClickListener(this));
		
		decreaseFontButton.setOnClickListener(new FontDecreaseClickListener(this));

		upLightButton.setOnClickListener(new LightUpClickListener(this));

		downLightButton.setOnClickListener(new LightDownClickListener(this));
		
		loadIcons();
	}
	
	public void setAdjustListener(OnAdjustListener listener) {
		adjustListener = listener;
	}
	
	/**
	 * Enabled buttons get drawable alpha 255 and disabled ones get 62. The alpha is set on the
	 * drawable the ImageView currently holds. NIGHT_MODE has no case here and changes nothing.
	 */
	public void setActionEnabled(AdjustAction action, boolean enabled) {
		switch(action) {
		  case FONT_INCREASE:
			increaseFontButton.setEnabled(enabled);
			if(enabled) {
				increaseFontButton.getDrawable().setAlpha(255);
			} else {
				increaseFontButton.getDrawable().setAlpha(62);
			}
			
		  	break;
		  
		  case FONT_DECREASE:
		    decreaseFontButton.setEnabled(enabled);
		    if(enabled) {
				decreaseFontButton.getDrawable().setAlpha(255);
			} else {
				decreaseFontButton.getDrawable().setAlpha(62);
			}
		    
		    break;
		    
		  case LIGHT_UP:
		  	lightTipShown = false;
		    upLightButton.setEnabled(enabled);
		    if(enabled) {
				upLightButton.getDrawable().setAlpha(255);
			} else {
				upLightButton.getDrawable().setAlpha(62);
			}
		    
		    break;
		    
		  case LIGHT_DOWN:
		  	lightTipShown = false;
		    downLightButton.setEnabled(enabled);
		    if(enabled) {
				downLightButton.getDrawable().setAlpha(255);
			} else {
				downLightButton.getDrawable().setAlpha(62);
			}
		    
		    break;
		}
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Keeps the field used by setup in step with the view the base class shows; call setup
		// again if the new view has different buttons.
		conentView = view;
	}
}
