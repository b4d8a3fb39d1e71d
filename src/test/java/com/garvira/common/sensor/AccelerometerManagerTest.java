/*
 * Drives AccelerometerManager with fake accelerometer readings under Robolectric and counts the
 * shakes it reports. Each reading changes only x, with y and z fixed, so the force is the x step
 * divided by the nanoseconds between readings.
 */
package com.garvira.common.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccelerometerManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	private final List<Float> shakes = new ArrayList<Float>();
	private final AccelerometerListener listener = new AccelerometerListener() {
		public void onAccelerationChanged(float x, float y, float z) {}

		public void onShake(float force) { shakes.add(force); }
	};

	/**
	 * The manager keeps its state in statics that outlive a test, so each test stops listening to
	 * leave it idle for the next.
	 */
	@After
	public void stop() {
		AccelerometerManager.stopListening();
	}

	/**
	 * Takes milliseconds and sends nanoseconds, which is what SensorEvent.timestamp counts.
	 */
	private void send(long ms, float x) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setTimestamp(ms * 1000000L).setValues(new float[] {x, 0f, 9.8f}).build());
	}

	@Test
	public void strongChangeShakesOncePerInterval() {
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AccelerometerManager.configure(3E-7f, 1000000000L);
		AccelerometerManager.startListening(context, listener);
		AccelerometerManager.startListening(context, listener);
		// With threshold 3E-7 and a one-second interval: the 5000 ms reading gives no force; at
		// 5040 a step of 10 over 20,000,000 ns gives 5E-7, a shake; 5060 gives 6E-7 but comes only
		// 20 ms later; 6100 comes 1060 ms after the first shake, so it counts.
		send(5000, 0f);
		send(5020, 2f);   // 2 over 20 ms: below the threshold
		send(5040, 12f);  // 10 over 20 ms: a shake
		send(5060, 0f);   // strong again, but within the second
		send(6080, 0f);
		send(6100, 10f);  // a second later, strong once more
		assertEquals(2, shakes.size());
		assertEquals(10f / 20000000L, shakes.get(0), 1e-12f);
	}

	@Test
	public void withoutAnAccelerometerNothingListens() {
		assertFalse(AccelerometerManager.isSupported(context));
		AccelerometerManager.startListening(context, listener);
		assertFalse(AccelerometerManager.isListening());
	}
}
