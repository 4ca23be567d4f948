/*
 * Binds the "TRACK_CONFIG" preferences key to a string identity that keeps the stored text
 * unchanged.
 */
package com.base.track.storage.presistent;

import android.content.SharedPreferences;

import com.base.track.storage.presistent.config.PersistentIdentity;
import com.base.track.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.Future;

/**
 * 配置属性
 */
public class RemoteSDKConfig extends PersistentIdentity<String> {

    public RemoteSDKConfig(Future<SharedPreferences> storedPreferences) {
        // Uses the same key string that PersistentLoader.loadPersistent switches on to build this
        // class.
        super(storedPreferences, "TRACK_CONFIG", new PersistentSerializer<String>() {
            @Override
            public String load(String value) {
                return value;
            }

            @Override
            public String save(String item) {
                return item;
            }

            @Override
            public String create() {
                // Returning null means nothing is written until a real value is committed.
                return null;
            }
        });
    }
}
