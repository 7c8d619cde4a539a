// Stand-in for the engine's native code, which is not here: records each call that the Java side
// makes to a `native` callback, with its arguments. Objects handed over are read by field name, as
// JNI reads them; arrays become lists.
package com.galreto.nativestub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NativeCallbacks {

    /** One callback as native code received it. */
    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, List<Object> args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    private NativeCallbacks() {
    }

    static synchronized void record(String name, Object... args) {
        calls.add(new Call(name, Arrays.asList(args)));
    }

    /** Returns the calls received since the last take, oldest first, and forgets them. */
    public static synchronized List<Call> take() {
        List<Call> taken = new ArrayList<>(calls);
        calls.clear();
        return taken;
    }

    /** Reads the named fields of an object handed to native code, or of each in an array. */
    static Object read(Object value, String... fieldNames) {
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
                list.add(read(item, fieldNames));
            }
            return list;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        try {
            for (String fieldName : fieldNames) {
                Field field = value.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                fields.put(fieldName, field.get(value));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("native code reads a field that is missing", e);
        }
        return fields;
    }
}
