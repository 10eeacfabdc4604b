package com.obletec.bplusc.reader.paper;

/**
 * One block of a newspaper page: its kind, its place on the page and its tags.
 */
public class PaperBlock {
    public ElementType type;
    protected String orderNum;
    protected String bodyTag;
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(ElementType type) {
        this.type = type;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setBodyTag(String bodyTag) {
        this.bodyTag = bodyTag;
    }
}
