package com.obletec.bplusc.presenter.response;

/**
 * XML数据结构存根类.
 * 
 */
class XmlStub
{
}
