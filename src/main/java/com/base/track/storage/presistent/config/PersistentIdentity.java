/*
 * Caches one value of type T in memory and mirrors it under a fixed key in SharedPreferences that
 * load asynchronously behind a Future. The serializer turns T into a stored string and back, and
 * create() supplies the default. commit writes through to storage, while get reads storage only
 * when the cache is empty. Both lock on the Future, so identities that share it take turns with
 * the preferences.
 */
package com.base.track.storage.presistent.config;

import android.content.SharedPreferences;

import com.base.track.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class PersistentIdentity<T> {

    private final Future<SharedPreferences> loadStoredPreferences;
    private final String persistentKey;
    private final PersistentSerializer serializer;

    /**
     * A null cache means not loaded yet, so get goes back to storage.
     */
    private T item;

    public PersistentIdentity(Future<SharedPreferences> storedPreferences, String persistentKey,
        PersistentSerializer<T> serializer) {
        loadStoredPreferences = storedPreferences;
        this.serializer = serializer;
        this.persistentKey = persistentKey;
    }

    public void commit(T item) {
        this.item = item;

        // Blocks until the preferences finish loading; if loading fails or is interrupted, the
        // write is skipped but the cached value set above still stands.
        synchronized (loadStoredPreferences) {
            SharedPreferences mStoredPreferences = null;
            try {
                mStoredPreferences = loadStoredPreferences.get();
            } catch (ExecutionException e) {
            } catch (InterruptedException e) {
            }

            if (mStoredPreferences != null) {
                SharedPreferences.Editor editor = mStoredPreferences.edit();
                // A null item becomes the serializer default, which is null again for the string
                // identities, and putString with null removes the key.
                if (this.item == null) this.item = (T)serializer.create();
                editor.putString(persistentKey, serializer.save(this.item));
                editor.apply();
            }
        }
    }

    public T get() {
        // Storage is read only while the cache is null, and this check runs before the lock is
        // taken.
        if (item == null) synchronized (loadStoredPreferences) {
            SharedPreferences mStoredPreferences = null;
            String item = null;
            try {
                mStoredPreferences = loadStoredPreferences.get();
                if (mStoredPreferences != null) item = mStoredPreferences.getString(persistentKey, null);
            } catch (ExecutionException e) {
            } catch (InterruptedException e) {
            }

            // A missing key or a failed load falls back to create(); otherwise load() decodes the
            // stored string.
            this.item = item == null ? (T)serializer.create() : (T)serializer.load(item);
        }

        return item;
    }
}
