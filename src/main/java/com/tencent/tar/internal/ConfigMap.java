package com.tencent.tar.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Effectively a statically typed map.
 */
public class ConfigMap {
    private Map mConfig = new HashMap();

    /**
     * Get a value out of the ConfigMap with strong static typing
     */
    public <T> T get(ConfigKey<T> key, T default_value) {
        // A key set to null returns null, not the default, because only a missing key falls back
        // to the default.
        if (mConfig.containsKey(key)) {
            // The cast is unchecked. It holds because set() only stores a value of the key's own
            // type T.
            T t = (T) mConfig.get(key);
            return t;
        } else {
            return default_value;
        }
    }

    /**
     * Set a value into the ConfigMap with strong static typing
     */
    public <T> void set(ConfigKey<T> key, T value){
        mConfig.put(key, value);
    }

    /**
     * ConfigKey<T> is basically a (String, Hash<T>, Class<T>) tuple that as a collection works
     * effectively as a Map keys
     */
    public final static class ConfigKey<T> {
        private final String mName;
        private final Class<T> mType;
        private final int mHash;

        public ConfigKey(String name, Class<T> type) {
            if (name == null) {
                throw new NullPointerException("Key needs a valid name");
            } else if (type == null) {
                throw new NullPointerException("Type needs to be non-null");
            }
            mName = name;
            mType = type;
            // The hash is fixed at construction because name and type are final.
            mHash = mName.hashCode() ^ mType.hashCode();
        }

        public final String getName() { return mName; }

        public final Class<T> getType() { return mType; }

        @Override
        public final int hashCode() {
            return mHash;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || hashCode() != obj.hashCode()) {
                return false;
            } else if (obj instanceof ConfigKey) {
                ConfigKey<?> rhs = (ConfigKey<?>) obj;
                return mName.equals(rhs.mName) && mType.equals(rhs.mType);
            } else {
                return false;
            }
        }
    }
}
