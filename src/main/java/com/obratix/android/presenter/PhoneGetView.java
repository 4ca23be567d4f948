/*
 * Receives every phone-code event from PhoneGetPresenter, with the key carried only alongside
 * THREE.
 */
package com.obratix.android.presenter;

public interface PhoneGetView {
    void doPHoneGet(PhoneGetMModel.Action action, String key);
}
