/*
 * Converts values to and from stored strings and supplies a default value.
 */
package com.base.track.storage.presistent.interfaces;

public interface PersistentSerializer<T> {
    String save(T item);

    T load(String from);

    T create();
}
