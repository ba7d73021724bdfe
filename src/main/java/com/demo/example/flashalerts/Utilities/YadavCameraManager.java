/*
 * One shared torch controller. init finds the first camera whose flash-available characteristic is
 * true and registers a torch callback; after that, turnOnFlash and turnOffFlash switch that
 * camera's torch. Torch changes the system reports for that camera reach the one callback set
 * through setTorchModeCallback, as TorchMode values. release unregisters the callback and turns
 * the torch off. init must run before turnOnFlash or turnOffFlash, since both use cameraManager.
 */
package com.demo.example.flashalerts.Utilities;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Switches the torch of the first camera that has a flash, and reports its TorchMode.
 */
public class YadavCameraManager implements CameraFlashUtility {
    private static YadavCameraManager instance;
    private CameraManager cameraManager;
    private String cameraId;
    /**
     * Records only this class's own successful switch calls; torch changes reported through
     * torchCallback do not update it.
     */
    private boolean flashOn;
    private TorchModeCallback torchModeCallback;

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String id, boolean enabled) {
            // Reports for other cameras are ignored. So are all reports when no camera with a
            // flash was found, since cameraId then stays null.
            if (id.equals(cameraId)) {
                report(enabled ? TorchMode.SwitchedOn : TorchMode.SwitchedOff);
            }
        }

        @Override
        public void onTorchModeUnavailable(String id) {
            if (id.equals(cameraId)) {
                report(TorchMode.Unavailable);
            }
        }
    };

    private YadavCameraManager() {
    }

    public static YadavCameraManager getInstance() {
        if (instance == null) {
            instance = new YadavCameraManager();
        }
        return instance;
    }

    public void init(Context context) throws CameraAccessException {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraId = null;
        for (String id : cameraManager.getCameraIdList()) {
            // Boolean.TRUE.equals treats a missing characteristic as no flash. If no camera
            // qualifies, cameraId stays null and the callback is still registered.
            if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                cameraId = id;
                break;
            }
        }
        // With a null handler, callbacks are delivered on the calling thread's looper.
        cameraManager.registerTorchCallback(torchCallback, null);
    }

    private void report(TorchMode torchMode) {
        if (torchModeCallback != null) {
            torchModeCallback.onTorchModeChanged(torchMode);
        }
    }

    @Override
    public void setTorchModeCallback(TorchModeCallback torchModeCallback) {
        this.torchModeCallback = torchModeCallback;
    }

    @Override
    public void turnOnFlash() throws CameraAccessException {
        // flashOn changes only after setTorchMode returns, so a CameraAccessException leaves the
        // flag as it was.
        cameraManager.setTorchMode(cameraId, true);
        flashOn = true;
    }

    @Override
    public void turnOffFlash() throws CameraAccessException {
        cameraManager.setTorchMode(cameraId, false);
        flashOn = false;
    }

    @Override
    public boolean isFlashOn() {
        return flashOn;
    }

    @Override
    public void release() {
        // Before init there is nothing to unregister or switch off.
        if (cameraManager == null) {
            return;
        }
        cameraManager.unregisterTorchCallback(torchCallback);
        // The torch is switched off only when a flash camera was found, so turnOffFlash is not
        // given a null id here.
        if (cameraId != null) {
            try {
                turnOffFlash();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
