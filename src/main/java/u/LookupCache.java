package u;

import androidx.collection.ArrayMap;

/**
 * The lookup caches of app.parcel.VersionedParcel: a plain ArrayMap.
 */
public class LookupCache<K, V> extends ArrayMap<K, V> {
}
