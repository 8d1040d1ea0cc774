/*
 * Lets subclasses animate a float value through the platform Property API; the final boxed set
 * forwards to the primitive setValue.
 */
package com.base.view.spinkit.animation;

import android.util.Property;

public abstract class FloatProperty<T> extends Property<T,Float> {
    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public final void set(T object, Float value) {
        setValue(object, value);
    }

    public abstract void setValue(T object, float value);
}
