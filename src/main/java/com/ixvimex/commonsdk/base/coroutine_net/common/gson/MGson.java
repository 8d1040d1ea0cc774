/*
 * Builds one shared Gson instance on first use and hands it out through getInstance. newGson reads
 * the GsonBuilder's private instanceCreators map by reflection and registers custom adapters for
 * String and the numeric types. It also registers reflective and collection factories whose
 * ConstructorConstructor shares that map. If anything in that block throws, the stack trace is
 * printed and the builder is created with whatever was registered before the failure.
 */
package com.ixvimex.commonsdk.base.coroutine_net.common.gson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.TypeAdapters;

import java.lang.reflect.Field;
import java.util.Map;

public class MGson {

    public static Gson getInstance() {
        return HolderClass.instance;
    }

    /**
     * The JVM initializes this holder class only when getInstance first reads instance, so newGson
     * runs once, lazily, and class initialization keeps that single construction correct across
     * threads.
     */
    private static class HolderClass {

        private final static Gson instance = MGson.newGson();

    }

    private static Gson newGson() {
        GsonBuilder gb = new GsonBuilder();
        Class c = gb.getClass();
        try {
            // Looks the field up by its private name; if it is absent, the exception is caught
            // below before any custom adapter is registered, so the plain default Gson is
            // returned.
            Field f = c.getDeclaredField("instanceCreators");
            f.setAccessible(true);
            Map map = (Map) f.get(gb);

            gb.registerTypeAdapterFactory(TypeAdapters.newFactory(String.class, GsonTools.stringTypeAdapter()));
            gb.registerTypeAdapterFactory(TypeAdapters.newFactory(int.class, Integer.class, GsonTools.longAdapter(0)));
            gb.registerTypeAdapterFactory(TypeAdapters.newFactory(short.class, Short.class, GsonTools.longAdapter(1)));
            gb.registerTypeAdapterFactory(TypeAdapters.newFactory(long.class, Long.class, GsonTools.longAdapter(2)));
            gb.registerTypeAdapterFactory(TypeAdapters.newFactory(double.class, Double.class, GsonTools.longAdapter(3)));
            gb.registerTypeAdapterFactory(TypeAdapters.newFactory(float.class, Float.class, GsonTools.longAdapter(4)));

            gb.registerTypeAdapterFactory(new ReflectiveTypeAdapterFactory(new ConstructorConstructor(map), FieldNamingPolicy.IDENTITY, Excluder.DEFAULT));
            gb.registerTypeAdapterFactory(new CollectionTypeAdapterFactory(new ConstructorConstructor(map)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gb.create();
    }

}
