package com.brarotra.framework.util;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class BufferUtil
{
    public static FloatBuffer toFloatBuffer(float[] values)
    {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    public static ShortBuffer toShortBuffer(short[] values)
    {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /**
     * The value of the static int field called name in an R class, or 0 when it has none.
     */
    public static int getResourceId(Class resourceClass, String name)
    {
        try
        {
            return resourceClass.getField(name).getInt(null);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * The name of the R class field holding id, or null.
     */
    public static String getResourceName(Class resourceClass, int id)
    {
        for (Field field : resourceClass.getFields())
        {
            if (getResourceId(resourceClass, field.getName()) == id)
                return field.getName();
        }
        return null;
    }

    /**
     * The ids of the fields whose names start with prefix, in the order the comparator gives their
     * names.
     */
    public static int[] getSortedIds(Class resourceClass, String prefix, Comparator comparator)
    {
        ArrayList<String> names = new ArrayList<String>();
        for (Field field : resourceClass.getFields())
        {
            if (field.getName().startsWith(prefix))
                names.add(field.getName());
        }
        Collections.sort(names, comparator);
        int[] ids = new int[names.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = getResourceId(resourceClass, names.get(i));
        return ids;
    }
}
