package com.obletec.bplusc.help;

/**
 * Clears the version taps on the about page when they were not quick enough to show the device id.
 */
class ClickResetTask implements Runnable {

    private final HelpAbout owner;

    ClickResetTask(HelpAbout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resetClickCount();
    }
}
