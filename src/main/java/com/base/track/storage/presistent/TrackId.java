/*
 * Binds the "TRACKID" preferences key to a string identity whose stored text is the value itself.
 */
package com.base.track.storage.presistent;

import android.content.SharedPreferences;

import com.base.track.storage.presistent.config.PersistentIdentity;
import com.base.track.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.Future;

public class TrackId extends PersistentIdentity<String> {

    public TrackId(Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "TRACKID", new PersistentSerializer<String>() {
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
                // There is no default id, so an absent key reads back as null rather than as a
                // generated value.
                return null;
            }
        });
    }
}
