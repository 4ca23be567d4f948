/*
 * Lazily creates one process-wide instance that registers a listener on the default gravity sensor
 * and stores the latest three axis values in fields. getOrientation unregisters that listener
 * before formatting the stored values, so readings stop at its first call and later calls return
 * the same frozen values. Until an event arrives angleX stays -1 and the result is unknown.
 */
package com.base.deviceutils.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OritensionHelper {

    private Context context;
    private SensorManager sensorManager = null;
    private float angleX = -1;
    private float angleY = -1;
    private float angleZ = -1;
    private SensorEventListener sensorEventListener;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static OritensionHelper INSTANCE;

    private OritensionHelper(Context context){
        // Holding the application context rather than the caller's context lets the singleton
        // outlive an activity without keeping it alive.
        this.context = context.getApplicationContext();
        sensorManager = (SensorManager) this.context
                .getSystemService(Context.SENSOR_SERVICE);
        registerGravitySensor();
    }


    private String getAngle(float angle) {
        // Divides the absolute reading by 0.980665, rounds, and multiplies by 18. For example,
        // 9.80665 gives 10 and then 180, and 4.9 gives about 5.0 and then 90.
        return String.valueOf(Math.round(Math.abs(angle) / 0.980665) * 18L);
    }

    public static OritensionHelper getInstance(Context context){
        if (INSTANCE == null) {
            synchronized (OritensionHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OritensionHelper(context);
                }
            }
        }
        return INSTANCE;
    }


    private void unRegisterGravitySensor() {
        try {
            if (sensorManager != null && sensorEventListener != null) {
                sensorManager.unregisterListener(sensorEventListener);
            }
        } catch (Exception e) {
        }
    }

    private void registerGravitySensor() {
        try {
            if (sensorManager == null) {
                return;
            }
            Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (defaultSensor == null) {
                return;
            }
            sensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    angleX = event.values[0];
                    angleY = event.values[1];
                    angleZ = event.values[2];
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
            // 60000 is the sampling period in microseconds, which asks for about one event every
            // 60 ms.
            sensorManager.registerListener(sensorEventListener, defaultSensor, 60000);
        } catch (Exception e) {
        }
    }

    public String getOrientation() {
        unRegisterGravitySensor();
        // An x reading of exactly -1 is also reported as unknown, because -1 doubles as the unset
        // marker.
        if(angleX == -1 ) {
            return "unknown";
        }
        return getAngle(angleX) + "," + getAngle(angleY) + "," + getAngle(angleZ);
    }
}
