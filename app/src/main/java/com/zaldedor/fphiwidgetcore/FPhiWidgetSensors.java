/*
 * Watches device sensors so the widget can tell if they are missing or never move. Each
 * SensorWatcher registers for one sensor type when the device has the feature and a default
 * sensor. It marks itself changed once any two readings in a row differ. The constructor reports
 * onNoSensors at once if no watcher got a sensor. release() reports each watcher that never saw a
 * change as frozen, then unregisters it.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class FPhiWidgetSensors {

    static public class SensorWatcher implements SensorEventListener {
        private SensorManager sensorManager;
        private Sensor sensor;
        private float[] lastValues;
        private boolean hasFirstReading;
        private boolean valuesChanged = false;
        private final Listener listener;

        /**
         * The listener is registered only when both the feature and a default sensor exist;
         * otherwise sensor stays null and isAvailable() is false.
         */
        protected SensorWatcher(Context context, final Listener listener, String featureName, int sensorType) {
            this.listener = listener;


            if (context.getPackageManager().hasSystemFeature(featureName) == true) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                sensor=sensorManager.getDefaultSensor(sensorType);
                if(sensor!=null) {
                    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }

        public void stop(){
            if (sensor!=null){
                sensorManager.unregisterListener(this, sensor);
                sensor=null;
            }
        }

        /**
         * The values are copied because the event's array is not kept by this class; comparing
         * against a copy compares real successive readings. Once valuesChanged is set it is never
         * cleared.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (!hasFirstReading) {
                lastValues = Arrays.copyOf(event.values, event.values.length);
                hasFirstReading = true;
            }
            else {
                if (!Arrays.equals(lastValues, event.values)) {
                    valuesChanged = true;
                }
                lastValues = Arrays.copyOf(event.values, event.values.length);
            }
        }

        public boolean isAvailable() {
            return sensor!=null;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    }

    public interface Listener {
        void onNoSensors();
        void onFrozenSensor(Sensor sensor);
    }

    private ArrayList sensors;

    protected FPhiWidgetSensors(Context context, final Listener listener)
    {    	
        sensors = new ArrayList();
        // Only the accelerometer is watched; adding another SensorWatcher here includes it in both
        // the availability check and release().
        sensors.add(new SensorWatcher(context, listener, PackageManager.FEATURE_SENSOR_ACCELEROMETER, Sensor.TYPE_ACCELEROMETER));

        if(!sensors.isEmpty()){
            // Report no sensors only when none of them is available
            boolean anyAvailable = false;
            for(Iterator iter = sensors.iterator(); iter.hasNext();)
            {
                SensorWatcher w = (SensorWatcher)iter.next();
                if (w.isAvailable()) {
                    anyAvailable = true;
                    break;
                }
            }
            // onNoSensors fires synchronously inside the constructor, before the caller holds a
            // reference to this object.
            if (!anyAvailable) {
                listener.onNoSensors();
            }
        }
    }
    
    /**
     * A watcher that never registered also has valuesChanged false, so it is reported with a null
     * sensor. Setting sensors to null makes later calls do nothing.
     */
    public void release(){
        if (sensors != null){
            for(Iterator iter=sensors.iterator(); iter.hasNext();){
                SensorWatcher w = (SensorWatcher)iter.next();
                if (w.valuesChanged==false){
                    w.listener.onFrozenSensor(w.sensor);
                }
                w.stop();
            }
            sensors=null;
        }
    }
}
