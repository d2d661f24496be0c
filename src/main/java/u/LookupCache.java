package u;

import androidx.collection.ArrayMap;

/**
 * The lookup caches of app.parcel.VersionedParcel: a plain ArrayMap.
 */
public class b_2<K, V> extends ArrayMap<K, V> {
}
