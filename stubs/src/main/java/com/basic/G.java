// Stand-in for the device SDK's struct marshaller: public st_<n>_<name> fields in n order, little-endian.
package com.basic;

import java.lang.reflect.Field;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class G {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private static List<Field> fields(Class<?> c) {
        List<Field> list = FIELDS.get(c);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (f.getName().matches("st_\\d+_.*") && f.getType() != boolean.class) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            list.sort((a, b) -> Integer.compare(order(a), order(b)));
            FIELDS.put(c, list);
        }
        return list;
    }

    private static int order(Field f) {
        return Integer.parseInt(f.getName().split("_")[1]);
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int Sizeof(Object o) {
        if (o instanceof Integer) return 4;
        if (o instanceof Long) return 8;
        if (o instanceof Short) return 2;
        if (o instanceof Byte) return 1;
        if (o instanceof byte[]) return ((byte[]) o).length;
        if (o instanceof int[]) return 4 * ((int[]) o).length;
        int n = 0;
        if (o instanceof Object[]) {
            for (Object e : (Object[]) o) n += Sizeof(e);
        } else if (o != null) {
            for (Field f : fields(o.getClass())) n += Sizeof(get(f, o));
        }
        return n;
    }

    public static byte[] ObjToBytes(Object o) {
        ByteBuffer b = ByteBuffer.allocate(Sizeof(o)).order(ByteOrder.LITTLE_ENDIAN);
        put(b, o);
        return b.array();
    }

    private static void put(ByteBuffer b, Object o) {
        if (o instanceof Integer) b.putInt((Integer) o);
        else if (o instanceof Long) b.putLong((Long) o);
        else if (o instanceof Short) b.putShort((Short) o);
        else if (o instanceof Byte) b.put((Byte) o);
        else if (o instanceof byte[]) b.put((byte[]) o);
        else if (o instanceof int[]) {
            for (int v : (int[]) o) b.putInt(v);
        } else if (o instanceof Object[]) {
            for (Object e : (Object[]) o) put(b, e);
        } else if (o != null) {
            for (Field f : fields(o.getClass())) put(b, get(f, o));
        }
    }

    public static int BytesToObj(Object o, byte[] data) {
        return BytesToObj(o, data, 0);
    }

    /** Fills a struct (or an array of structs/strings) in place; returns the bytes read, or -1 if data ran short. */
    public static int BytesToObj(Object o, byte[] data, int offset) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        try {
            b.position(offset);
            fill(b, o);
            return b.position() - offset;
        } catch (BufferUnderflowException | IllegalArgumentException | IllegalAccessException e) {
            return -1;
        }
    }

    private static void fill(ByteBuffer b, Object o) throws IllegalAccessException {
        if (o instanceof byte[]) b.get((byte[]) o);
        else if (o instanceof int[]) {
            int[] a = (int[]) o;
            for (int i = 0; i < a.length; i++) a[i] = b.getInt();
        } else if (o instanceof Object[]) {
            for (Object e : (Object[]) o) fill(b, e);
        } else if (o != null) {
            for (Field f : fields(o.getClass())) {
                Class<?> t = f.getType();
                if (t == int.class) f.setInt(o, b.getInt());
                else if (t == long.class) f.setLong(o, b.getLong());
                else if (t == short.class) f.setShort(o, b.getShort());
                else if (t == byte.class) f.setByte(o, b.get());
                else fill(b, f.get(o));
            }
        }
    }

    public static void SetValue(byte[] dst, String value) {
        byte[] v = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        int n = Math.max(0, Math.min(v.length, dst.length - 1));
        System.arraycopy(v, 0, dst, 0, n);
        java.util.Arrays.fill(dst, n, dst.length, (byte) 0);
    }

    public static String ToString(byte[] data) {
        if (data == null) return "";
        int n = 0;
        while (n < data.length && data[n] != 0) n++;
        return new String(data, 0, n, StandardCharsets.UTF_8);
    }

    public static int getIntFromHex(String hex) {
        try {
            return (int) Long.parseLong(hex.trim().replaceFirst("^0[xX]", ""), 16);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
