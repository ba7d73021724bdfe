/*
 * Contract for switching a camera flash on and off, reporting torch changes to a callback, plus a
 * release step.
 */
package com.demo.example.flashalerts.Utilities;

import android.hardware.camera2.CameraAccessException;

public interface CameraFlashUtility {

    void setTorchModeCallback(TorchModeCallback torchModeCallback);

    void turnOnFlash() throws CameraAccessException;
    void turnOffFlash() throws CameraAccessException;

    boolean isFlashOn();

    void release();
}
