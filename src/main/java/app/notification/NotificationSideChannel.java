/*
 * Binder interface that sends a Notification to another process under the descriptor
 * "android.support.v4.app.INotificationSideChannel". The proxy writes the package, id, tag and an
 * optional Notification into a Parcel. It sends them as a one-way transaction with code
 * FIRST_CALL_TRANSACTION, so the caller does not wait for a reply. A RemoteException is rethrown
 * unchecked through a generic helper, because postNotification declares no checked exceptions.
 */
package app.notification;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {

    abstract class NotificationSideChannelStub extends Binder implements NotificationSideChannel {
        public static final int FLAG_NONE = 0;

        public static final class NotificationSideChannelProxy implements NotificationSideChannel {

            public IBinder remote;

            public NotificationSideChannelProxy(final IBinder delegate) {
                remote = delegate;
            }

            @Override
            public final void postNotification(final String pkg, final int id,
                                               final String tag,
                                               final Notification notification) {
                final Parcel data = Parcel.obtain();
                try {
                    // The write order is fixed: token, pkg, id, tag, presence flag, then the
                    // notification. The receiving side must read in exactly this order.
                    data.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    data.writeString(pkg);
                    data.writeInt(id);
                    data.writeString(tag);
                    // A 1 or 0 flag comes before the notification, so a null notification can be
                    // sent as just the 0.
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply Parcel means the call returns without waiting
                    // for the remote side.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } catch (final RemoteException e) {
                    // The interface method declares no checked exceptions, so the failure is rethrown as is.
                    throw NotificationSideChannelProxy.<RuntimeException>rethrow(e);
                } finally {
                    // Recycling in finally returns the Parcel to its pool on both success and
                    // failure.
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    void postNotification(final String pkg, final int id, final String tag, final Notification notification);
}
