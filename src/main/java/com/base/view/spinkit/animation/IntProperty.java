/*
 * Lets subclasses animate an int value through the platform Property API; the final boxed set
 * forwards to the primitive setValue.
 */
package com.base.view.spinkit.animation;

import android.util.Property;

public abstract class IntProperty<T> extends Property<T,Integer> {
    public IntProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public final void set(T object, Integer value) {
        setValue(object, value);
    }

    public abstract void setValue(T object, int value);
}
