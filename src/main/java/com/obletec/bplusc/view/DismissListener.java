package com.obletec.bplusc.view;

/**
 * 菜单释放监听接口.
 * 
 */
public interface DismissListener {

    /**
     * 释放回调接口函数
     * 
     */
    void onDismiss();
}
