/*
 * Runs one request on its own thread. It reads RequestManager's shared request type when run
 * starts, not when the thread is built, and calls the matching handler. Only types 3 and 4 use the
 * constructor's arguments, which must then hold two entries of the cast types.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

final class CommandThread extends Thread {

    private Object[] args;

    CommandThread(Object[] args) {
        this.args = args;
    }

    @Override
    public final void run() {
        if (LibConfig.requestsEnabled) {
            switch (RequestManager.requestType) {
                case 1:
                    RequestManager.handleFirstRequestType();
                    break;
                case 2:
                    RequestManager.handleSecondRequestType();
                    break;
                case 3:
                    RequestManager.handleStringPairRequest((String) this.args[0], (String) this.args[1]);
                    break;
                case 4:
                    RequestManager.handleBufferRequest((String) this.args[0], (RequestBuffer) this.args[1]);
                    break;
                case 5:
                    RequestManager.handleFifthRequestType();
                    break;
            }
            // Runs after any type, including one no case matches, but is skipped when requests are
            // disabled.
            RequestManager.finishRequest();
        }
    }
}
