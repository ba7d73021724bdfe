/*
 * States a torch can report to a TorchModeCallback listener.
 */
package com.demo.example.flashalerts.Utilities;

public enum TorchMode {
    None,
    Unavailable,
    SwitchedOn,
    SwitchedOff
}
