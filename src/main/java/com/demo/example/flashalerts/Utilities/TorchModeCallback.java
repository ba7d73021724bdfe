/*
 * Single-method listener that receives each new TorchMode value.
 */
package com.demo.example.flashalerts.Utilities;

public interface TorchModeCallback {
    void onTorchModeChanged(TorchMode newTorchMode);
}
