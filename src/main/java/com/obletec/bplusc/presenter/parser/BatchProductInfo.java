/*
 * Serializable holder for one BatchProductInfo element's serialCount, feeDescription and
 * chargeDesc texts.
 */
package com.obletec.bplusc.presenter.parser;

import java.io.Serializable;

public class BatchProductInfo implements Serializable {

    public String serialCount; // 期数

    public String feeDescription; // 收费描述

    public String chargeDesc;
}
