/*
 * Describes a generic type, such as a list of some bean type, from a raw class and type arguments
 * given at run time.
 */
package com.ixvimex.module_login.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A generic type built at run time, for Gson: raw&lt;args&gt;.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        // Null owner: the type is not treated as nested inside another generic type.
        return null;
    }
}
