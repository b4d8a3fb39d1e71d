package com.garvira.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.garvira.common.utils.TimeUtils;

/**
 * Listens to the accelerometer and reports shakes. A shake is a change of acceleration whose size
 * divided by the nanoseconds since the last reading passes the threshold; at most one shake is
 * reported per interval (in nanoseconds, as SensorEvent.timestamp counts).
 */
public class AccelerometerManager {

	private static float threshold = 3E-7f;
	private static long interval = TimeUtils.SECOND_OF_NANO;

	private static SensorManager sensorManager;
	private static AccelerometerListener listener;
	private static boolean running = false;
	private static long lastUpdate, lastShake;
	private static float lastX, lastY, lastZ;

	private static SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			long now = event.timestamp;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// The first reading only sets the base for the next one.
			if (lastUpdate != 0 && now > lastUpdate) {
				float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
				float force = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) / (now - lastUpdate);
				if (force > threshold && now - lastShake >= interval) {
					lastShake = now;
					listener.onShake(force);
				}
			}
			lastUpdate = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			listener.onAccelerationChanged(x, y, z);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public static boolean isListening() {
		return running;
	}

	public static void stopListening() {
		if (running) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		running = false;
	}

	public static boolean isSupported(Context context) {
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return manager != null && !manager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty();
	}

	public static void configure(float threshold, long interval) {
		AccelerometerManager.threshold = threshold;
		AccelerometerManager.interval = interval;
	}

	/**
	 * Registers for the accelerometer, dropping an earlier registration, so that each reading
	 * reaches one listener once; the next reading starts anew. Without an accelerometer nothing is registered.
	 */
	public static void startListening(Context context, AccelerometerListener accelerometerListener) {
		stopListening();
		lastUpdate = 0;
		lastShake = 0;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			listener = accelerometerListener;
			running = sensorManager.registerListener(sensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}
}
