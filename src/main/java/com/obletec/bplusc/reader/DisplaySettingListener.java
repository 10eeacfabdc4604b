/*
 * Callbacks through which the display-setting click and radio listeners report choices, each
 * carrying the BottomBarButton tag of the view that triggered it.
 */
package com.obletec.bplusc.reader;

public interface DisplaySettingListener
{
	public void onClickAction(BottomBarButton button);

	public void onClickAltAction(BottomBarButton button);

	public void onFormatChanged(BottomBarButton button);

	public void onPageModeChanged(BottomBarButton button);

	public void onItemClicked(BottomBarButton btn);

	public void onFontChanged(BottomBarButton button);
}
