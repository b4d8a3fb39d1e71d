package com.garvira.common.sensor;

/**
 * Receives the readings and shakes that AccelerometerManager detects.
 */
public interface AccelerometerListener {

	void onAccelerationChanged(float x, float y, float z);

	void onShake(float force);
}
