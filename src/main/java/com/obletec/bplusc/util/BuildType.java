package com.obletec.bplusc.util;

/**
 * 构建类型
 */
public enum BuildType {
    
    /**
     * 正式版本构建
     */
    FORMAL,
    
    /**
     * 协同开发构建
     */
    CO_DEBUG,
    
    /**
     * 测试版本构建
     */
    TEST,
    
    /**
     * 自构建版本
     */
    SELF_BUILT
    
}
