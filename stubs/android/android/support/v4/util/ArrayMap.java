// Stand-in for the Android support library's v4 ArrayMap (not served): a SimpleArrayMap that is also a
// java.util.Map, its views handed on to the platform's android.util.ArrayMap that holds the entries.
package android.support.v4.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

    public ArrayMap() {
        super();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap map) {
        super(map);
    }

    public boolean containsAll(Collection<?> collection) {
        return mMap.containsAll(collection);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        mMap.putAll(map);
    }

    public boolean removeAll(Collection<?> collection) {
        return mMap.removeAll(collection);
    }

    public boolean retainAll(Collection<?> collection) {
        return mMap.retainAll(collection);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return mMap.entrySet();
    }

    @Override
    public Set<K> keySet() {
        return mMap.keySet();
    }

    @Override
    public Collection<V> values() {
        return mMap.values();
    }
}
