/*
 * Holds no members, and its private constructor blocks instantiation.
 */
package com.obletec.bplusc.httpservice.util;

public class ConstantsHolder {

    /**
     * 助手类构造函数私有化
     */
    private ConstantsHolder() {

    }

}
