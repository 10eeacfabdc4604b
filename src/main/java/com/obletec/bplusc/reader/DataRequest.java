package com.obletec.bplusc.reader;

/**
 * A byte range of an online file.
 */
public class DataRequest {
    public String path;
    public int type;
    public int offset;
    public int length;

    public DataRequest(String path, int type, int offset, int length) {
        this.path = path;
        this.type = type;
        this.offset = offset;
        this.length = length;
    }
}
