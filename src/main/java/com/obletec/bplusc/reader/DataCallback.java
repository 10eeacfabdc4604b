package com.obletec.bplusc.reader;

/**
 * Receives the bytes that PageLoader fetched for a DataRequest.
 */
public interface DataCallback {
    void onDataReceived(int state, DataRequest request, byte[] data);
}
