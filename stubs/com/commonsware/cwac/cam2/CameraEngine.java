/*
 * Stand-in for the camera library's engine choice (no registry serves the library, and the
 * camera is a device): only the engine id that the app forces.
 */
package com.commonsware.cwac.cam2;

public class CameraEngine {

    public enum ID {
        CAMERA2
    }
}
