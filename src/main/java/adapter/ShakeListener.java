/*
 * Turns accelerometer readings into shake events: start registers for the default accelerometer at
 * game rate, each kept reading is compared with the previous one, and a large enough change calls
 * the callback set by setOnShakeListener. stop unregisters; start has to run first, since stop
 * does nothing while no SensorManager has been fetched.
 */
package adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/** 摇一摇加速度监听 */
public class ShakeListener implements SensorEventListener {
    /**
     * Compared with the scaled speed from onSensorChanged; a summed change of 21 over a 70 ms gap
     * gives 21 / 70 * 10000 = 3000, just enough to fire.
     */
    private static final int SPEED_THRESHOLD = 3000;
    /**
     * Minimum gap in milliseconds between evaluated readings; faster readings are dropped without
     * updating the stored values.
     */
    private static final int UPDATE_INTERVAL_TIME = 70;

    private final Context mContext;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListenerCallBack onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public interface OnShakeListenerCallBack {
        void onShake();
    }

    public ShakeListener(Context context) {
        mContext = context;
    }

    public void start() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListenerCallBack listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // lastUpdateTime starts at 0, so the first reading divides by the whole uptime since boot
        // and compares against zeros.
        long currentUpdateTime = SystemClock.uptimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        if (timeInterval < UPDATE_INTERVAL_TIME) return;
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // The signed deltas are summed before taking the absolute value, so opposite changes on
        // different axes cancel; +10 on x and -10 on y give speed 0.
        double speed = Math.abs(deltaX + deltaY + deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
