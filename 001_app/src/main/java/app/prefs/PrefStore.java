/*
 * Keeps settings in an in-memory map, where typed setters box primitives and typed getters unbox
 * them, giving false, 0.0 or 0 for a missing key.
 */
package app.prefs;

import java.util.HashMap;

/**
 * Settings kept in memory, keyed by {@link PrefKey}.
 */
class PrefStore implements Settings {
    /**
     * A raw map that holds values of mixed types, so each typed getter casts whatever is stored
     * under its key.
     */
    private HashMap values = new HashMap();
    
    public void setValue(PrefKey key, Object value) {
        values.put(key, value);
    }
    
    public Object get(Object key) {
        return values.get(key);
    }
    
    public void setBool(PrefKey key, boolean value) {
        values.put(key, value ? Boolean.TRUE : Boolean.FALSE);
    }
    
    public boolean getBool(Object key) {
        Object r = values.get(key);
        if (r == null) {
            return false;
        } else {
            // The cast throws ClassCastException if the key was stored as another type, for
            // example by setInt and then read with getBool.
            return ((Boolean)r).booleanValue();
        }
    }
    
    public void setDouble(PrefKey key, double value) {
        values.put(key, new Double(value));
    }
    
    public double getDouble(Object key) {
        Object r = values.get(key);
        if (r == null) {
            return 0.0;
        } else {
            return ((Double)r).doubleValue();
        }
    }
    
    public void setInt(PrefKey key, int value) {
        values.put(key, new Integer(value));
    }
    
    public int getInt(Object key) {
        Object r = values.get(key);
        if (r == null) {
            return 0;
        } else {
            return ((Integer)r).intValue();
        }
    }
    
    /**
     * After clearing, every getter returns its default again.
     */
    public void clear() {
        values.clear();
    }

}
