/*
 * Relays the outcome of AdColony signal collection to a background SdkCallTask that carries the
 * request and builder; a received signal is passed as data and a failure as null, both with mode
 * 1.
 */
package app.adapter;

import auction.BidRequestBuilder;
import executor.BackgroundExecutor;
import app.signals.SignalCallbackBase;
import app.tasks.SdkCallTask;

public final class SignalCallback extends SignalCallbackBase {

    public final RtbBidRequest requester;

    public final BidRequestBuilder collector;

    public SignalCallback(RtbBidRequest requester, BidRequestBuilder collector) {
        this.requester = requester;
        this.collector = collector;
    }

    @Override
    public void onSignalReceived(String data) {
        BackgroundExecutor.run(new SdkCallTask(requester, collector, data, 1));
    }

    @Override
    public void onSignalFailed() {
        BackgroundExecutor.run(new SdkCallTask(requester, collector, null, 1));
    }

}
