package com.hp.asd.util.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A subclass of {@link HashMap} used to store text variables.
 * The method {@link #put(Object,Object)} and it's peer
 * {@link #putAll(Map)} are overriden to enforce that the
 * key and value arguements passed are an instance of {@link String} class.
 */
public class VariableMap extends HashMap
{
    /**
     * Constructs an empty VariableMap with a default
     * capacity and load factor.
     */
    public VariableMap() {
        super();
    }

    /**
     * Constructs an empty VariableMap with the specified
     * initial capacity and default load factor (0.75).
     */
    public VariableMap(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Constructs an empty VariableMap with the specified
     * initial capacity and load factor.
     */
    public VariableMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    /**
     * Constructs a new VariableMap with the same mappings
     * as the specified Map.
     */
    public VariableMap(Map map) {
        super(map);
    }

    /**
     * Adds a variable with the given name and assigns it a value.
     * @param key the variables name - such as "filename"
     * @param value the value to assign to the variable
     * @return the previous string associated with <tt>key</tt>, or
     *         <tt>null</tt> if there was no mapping for <tt>key</tt>.
     * @throws IllegalArgumentException if either <tt>key</tt> or
     *         <tt>value</tt> is not a String.
     */
    public Object put(Object key, Object value) {
        // instanceof fails for null, so null keys and values are rejected as well.
        if (!(key instanceof String)) {
            throw new IllegalArgumentException("key must be a String");
        }
        else if (!(value instanceof String)) {
            throw new IllegalArgumentException("value must be a String");
        }
        return super.put(key, value);
    }

    /**
     * Copies all of the mappings from the specified map to this map.
     * These mappings will replace any mappings that this map had for
     * any key in the specified map.
     * @param t Mappings to be stored in this map.
     */
    public void putAll(Map t) {
        // Every entry is checked before any is copied, so one bad entry leaves this map unchanged.
        Set set = t.entrySet();
        Iterator i = set.iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();
            Object key = e.getKey(), value = e.getValue();
            if (!(key instanceof String)) {
                throw new IllegalArgumentException("key must be a String");
            }
            else if (!(value instanceof String)) {
                throw new IllegalArgumentException("value must be a String");
            }
        }
        super.putAll(t);
    }

    /**
     * A fast method that returns the string value of the variable
     * with the given name.  It this map does not contain the variable
     * then this method return <code>null</code>.
     */
    public String getString(String name) {
        return (String)super.get(name);
    }

    /**
     * A fast method that returns the integer value of the variable
     * with the given name.  If this map does not contain a variable
     * with the given name (or if it isn't a valid integer) then this
     * method return the given default. Note that if this map
     * contains a <code>null</code> value that this method will return
     * the default value.
     */
    public int getInteger(String name, int defaultValue) {
        int val = defaultValue;
        try {
            // parseInt of a missing (null) value throws NumberFormatException, so an absent name
            // also gives the default.
            String val_str = (String)super.get(name);
            val = Integer.parseInt(val_str);
        }
        catch (NumberFormatException ex) {
        }
        return val;
    }

    /**
     * Same rules as getInteger: absent, null or malformed values give defaultValue.
     */
    public long getLong(String name, long defaultValue) {
        long val = defaultValue;
        try {
            String val_str = (String)super.get(name);
            val = Long.parseLong(val_str);
        }
        catch (NumberFormatException ex) {
        }
        return val;
    }

    /**
     * The value is read as hex, so "1f" sets bits 0-4. An absent or invalid value gives null
     * rather than an empty mask, and values above 7fffffffffffffff are rejected.
     */
    public Bitmask getBitmask(String name) {
        Bitmask val = null;
        try {
            String val_str = (String)super.get(name);
            val = new Bitmask(Long.parseLong(val_str,16));
        }
        catch (NumberFormatException ex) {
        }
        return val;
    }
}
