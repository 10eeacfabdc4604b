package com.obletec.bplusc.reader.localbook;

/** Opens the book off the UI thread: message 1 when it is ready, -1 when it cannot be read. */
class ParsingThread extends Thread {
    final PageDataProvider provider;

    ParsingThread(PageDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        boolean ready;
        try {
            ready = provider.prepareBook();
        } catch (RuntimeException e) {
            ready = false;
        }
        if (provider.handler != null) {
            provider.handler.sendEmptyMessage(ready ? 1 : -1);
        }
    }
}
