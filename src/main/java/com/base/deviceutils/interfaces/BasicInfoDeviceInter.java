/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package com.base.deviceutils.interfaces;

public interface BasicInfoDeviceInter {

}
