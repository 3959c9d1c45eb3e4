// Stand-in for the Android support library's v4 SimpleArrayMap (not served): keeps its entries in the platform's
// android.util.ArrayMap (same memory-lean array map, same order).
package android.support.v4.util;

public class SimpleArrayMap<K, V> {
    final android.util.ArrayMap<K, V> mMap;

    public SimpleArrayMap() {
        mMap = new android.util.ArrayMap<>();
    }

    public SimpleArrayMap(int capacity) {
        mMap = new android.util.ArrayMap<>(capacity);
    }

    @SuppressWarnings("unchecked")
    public SimpleArrayMap(SimpleArrayMap map) {
        this();
        if (map != null) {
            putAll(map);
        }
    }

    public void clear() {
        mMap.clear();
    }

    public void ensureCapacity(int minimumCapacity) {
        mMap.ensureCapacity(minimumCapacity);
    }

    public boolean containsKey(Object key) {
        return mMap.containsKey(key);
    }

    public int indexOfKey(Object key) {
        return mMap.indexOfKey(key);
    }

    public boolean containsValue(Object value) {
        return mMap.containsValue(value);
    }

    public V get(Object key) {
        return mMap.get(key);
    }

    public K keyAt(int index) {
        return mMap.keyAt(index);
    }

    public V valueAt(int index) {
        return mMap.valueAt(index);
    }

    public V setValueAt(int index, V value) {
        return mMap.setValueAt(index, value);
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    public V put(K key, V value) {
        return mMap.put(key, value);
    }

    public void putAll(SimpleArrayMap<? extends K, ? extends V> array) {
        mMap.putAll((android.util.ArrayMap<? extends K, ? extends V>) array.mMap);
    }

    public V remove(Object key) {
        return mMap.remove(key);
    }

    public V removeAt(int index) {
        return mMap.removeAt(index);
    }

    public int size() {
        return mMap.size();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof SimpleArrayMap) {
            return mMap.equals(((SimpleArrayMap<?, ?>) object).mMap);
        }
        return mMap.equals(object);
    }

    @Override
    public int hashCode() {
        return mMap.hashCode();
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
