// Stand-in for JNLua's LuaState, the Lua VM that Corona runs (an engine that can't be had here): a value
// stack with call frames, a registry of references, globals, libraries as tables, and calls of Java
// functions. Lua values are held as Java objects: nil is null, numbers are Integer or Double, strings are
// String, tables are Map and functions are JavaFunction. No Lua source is run.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaState {

    public static final int REGISTRYINDEX = -10000;

    private final List<Object> stack = new ArrayList<>();
    // stack position of argument 1 of the running call
    private int base;
    private final Map<Integer, Object> registry = new HashMap<>();
    private int nextRef = 1;
    private final Map<String, Object> globals = new HashMap<>();

    private Object get(int index) {
        int position = index > 0 ? base + index - 1 : stack.size() + index;
        return position >= base && position < stack.size() ? stack.get(position) : null;
    }

    private static LuaType type(Object value) {
        if (value == null) {
            return LuaType.NIL;
        } else if (value instanceof Boolean) {
            return LuaType.BOOLEAN;
        } else if (value instanceof Number) {
            return LuaType.NUMBER;
        } else if (value instanceof String) {
            return LuaType.STRING;
        } else if (value instanceof Map) {
            return LuaType.TABLE;
        }
        return LuaType.FUNCTION;
    }

    public int getTop() {
        return stack.size() - base;
    }

    public void pop(int count) {
        for (int i = 0; i < count; i++) {
            stack.remove(stack.size() - 1);
        }
    }

    public void pushValue(int index) {
        stack.add(get(index));
    }

    public void pushString(String value) {
        stack.add(value);
    }

    public void pushBoolean(boolean value) {
        stack.add(value);
    }

    public void pushInteger(int value) {
        stack.add(value);
    }

    public void pushJavaFunction(JavaFunction function) {
        stack.add(function);
    }

    /** As lua_tostring: strings and numbers, else null. */
    public String toString(int index) {
        Object value = get(index);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value instanceof String || value instanceof Number ? value.toString() : null;
    }

    public boolean toBoolean(int index) {
        Object value = get(index);
        return value != null && !Boolean.FALSE.equals(value);
    }

    public void checkType(int index, LuaType type) {
        if (type(get(index)) != type) {
            throw new IllegalArgumentException("bad argument #" + index + " (" + type + " expected, got "
                    + type(get(index)) + ")");
        }
    }

    /** Pops the top value into the registry and returns its reference; -1 for nil. */
    public int ref(int index) {
        Object value = stack.remove(stack.size() - 1);
        if (value == null) {
            return -1;
        }
        registry.put(nextRef, value);
        return nextRef++;
    }

    public void unref(int index, int ref) {
        registry.remove(ref);
    }

    public void rawGet(int index, int key) {
        stack.add(registry.get(key));
    }

    public void getGlobal(String name) {
        stack.add(globals.get(name));
    }

    public void setGlobal(String name) {
        globals.put(name, stack.remove(stack.size() - 1));
    }

    @SuppressWarnings("unchecked")
    public void getField(int index, String key) {
        Object table = get(index);
        checkType(index, LuaType.TABLE);
        stack.add(((Map<String, Object>) table).get(key));
    }

    /** Sets a global table holding the functions by name, and pushes it. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        Map<String, Object> module = new HashMap<>();
        for (NamedJavaFunction function : functions) {
            module.put(function.getName(), function);
        }
        globals.put(moduleName, module);
        stack.add(module);
    }

    /** Calls the function below the arguments; leaves returnCount results (all of them if negative). */
    public void call(int argCount, int returnCount) {
        int position = stack.size() - argCount - 1;
        Object function = stack.get(position);
        if (!(function instanceof JavaFunction)) {
            throw new IllegalStateException("attempt to call a " + type(function) + " value");
        }
        int callerBase = base;
        base = position + 1;
        List<Object> results;
        try {
            int count = ((JavaFunction) function).invoke(this);
            results = new ArrayList<>(stack.subList(stack.size() - count, stack.size()));
        } finally {
            stack.subList(position, stack.size()).clear();
            base = callerBase;
        }
        while (returnCount >= 0 && results.size() < returnCount) {
            results.add(null);
        }
        stack.addAll(returnCount >= 0 ? results.subList(0, returnCount) : results);
    }
}
