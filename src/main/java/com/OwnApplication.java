/*
 * Application subclass that starts the camera library right after the base application's own
 * startup.
 */
package com;

import app.MyApplication;

import com.valvivo.library_camera.core.CameraApi;

public class OwnApplication extends MyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        CameraApi.init(this);
    }

}
