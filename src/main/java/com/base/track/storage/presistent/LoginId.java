/*
 * Binds the "LOGINID" preferences key to a string identity whose stored text is the value itself,
 * with no conversion in either direction.
 */
package com.base.track.storage.presistent;

import android.content.SharedPreferences;

import com.base.track.storage.presistent.config.PersistentIdentity;
import com.base.track.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.Future;

public class LoginId extends PersistentIdentity<String> {

    public LoginId(Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "LOGINID", new PersistentSerializer<String>() {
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
                // There is no default value, so a missing key makes PersistentIdentity.get keep
                // its cache null and read storage again on the next call.
                return null;
            }
        });
    }
}
