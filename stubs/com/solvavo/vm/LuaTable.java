// Stand-in for the script engine's table type: the engine is a host program, not part of this
// project. A table has a list part (indices from 0) and a keyed part.
package com.solvavo.vm;

import java.util.ArrayList;
import java.util.HashMap;

public class LuaTable {
    private final ArrayList<Object> list = new ArrayList<>();
    private final HashMap<Object, Object> map = new HashMap<>();

    public Object getTable(Object key) {
        return map.get(key);
    }

    public void setTable(Object key, Object value) {
        map.put(key, value);
    }

    public int size() {
        return list.size();
    }

    public Object get(int index) {
        return list.get(index);
    }

    public void add(Object value) {
        list.add(value);
    }
}
