// Stand-in for Cling (not served here), written from this project's callers.
// A value reported in a LastChange event.
package org.fourthline.cling.support.lastchange;

public abstract class EventedValue<V> {
}
