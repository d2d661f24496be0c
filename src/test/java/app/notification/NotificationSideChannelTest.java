/*
 * Checks the proxy side of the notification side-channel binder interface. postNotification must
 * send one one-way transaction with code 1. Its parcel must carry the interface token first, then
 * the package, id, tag and notification in that order.
 */
package app.notification;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationSideChannelTest {

    @Test
    public void proxySendsOneWayTransactionWithTokenAndNotification() {
        StringBuilder seen = new StringBuilder();
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface reads the token the proxy wrote first and throws on a mismatch,
                // so the reads after it only run when the token is right.
                data.enforceInterface("android.support.v4.app.INotificationSideChannel");
                seen.append(code).append(flags == IBinder.FLAG_ONEWAY).append(data.readString())
                        .append(data.readInt()).append(data.readString()).append(data.readInt())
                        .append(Notification.CREATOR.createFromParcel(data).getChannelId());
                return true;
            }
        };
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "tales").build();
        new NotificationSideChannel.NotificationSideChannelStub.NotificationSideChannelProxy(remote)
                .postNotification("pkg", 3, "tag", n);
        // The expected text reads as code 1, true for FLAG_ONEWAY, "pkg", id 3 and "tag". Next
        // comes an int 1 written before the notification's own parcel, then the channel id
        // "tales", which shows the notification was written whole.
        assertEquals("1truepkg3tag1tales", seen.toString());
    }
}
