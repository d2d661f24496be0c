package app.signals;

/**
 * Hears the outcome of a bid-signal collection: the signal string, or a failure.
 */
public abstract class SignalCallbackBase {

    public abstract void onSignalReceived(String signal);

    public abstract void onSignalFailed();
}
