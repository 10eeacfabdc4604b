/*
 * Maps each BuildType ordinal to a fixed case number, from FORMAL 1 through SELF_BUILT 4; unset
 * slots stay 0. Each store has its own try, so a missing constant skips only its own entry.
 */
package com.obletec.bplusc.util;

/**
 * <p>Description: BuildType的switch映射</p>
 */
class BuildTypeSwitchMap {
    
    static final int map[];
    
    static {
        map = new int[BuildType.values().length];
        try {
            map[BuildType.FORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError ex) { }
        try {
            map[BuildType.CO_DEBUG.ordinal()] = 2;
        } catch (NoSuchFieldError ex) { }
        try {
            map[BuildType.TEST.ordinal()] = 3;
        } catch (NoSuchFieldError ex) { }
        try {
            map[BuildType.SELF_BUILT.ordinal()] = 4;
        } catch (NoSuchFieldError ex) { }
    }
}
