/*
 * Live wallpaper that draws with an OpenGL renderer. Each engine builds its own CubeRenderer,
 * renders it continuously and passes touch events to it. An engine registers for accelerometer
 * updates when created and unregisters on destroy. Sensor and preference callbacks do nothing.
 */
package destiny.cubelivewall;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

import unnamed.CubeRenderer;

public class CubeWallpaperService extends GLWallpaperService {

    /**
     * Held by the service, not the engine, so each engine's onCreate overwrites it and onDestroy
     * unregisters through whatever it holds at that time.
     */
    private SensorManager sensorManager;

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new CubeEngine();
    }

    class CubeEngine extends GLWallpaperService.GLEngine implements
            SharedPreferences.OnSharedPreferenceChangeListener,
            SensorEventListener {
        CubeRenderer renderer = new CubeRenderer();

        public CubeEngine() {
            super();
            // The renderer is given the base context before setRenderer hands it to the GL thread.
            renderer.init(getBaseContext());
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Needed so that onTouchEvent is delivered to this engine.
            setTouchEventsEnabled(true);

            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

            // Game-rate delay; the listener is this engine, and onDestroy unregisters it.
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        }

        @Override
        public void onDestroy() {
            // Unregisters first, then releases the renderer and clears it, so the renderer is
            // released only once.
            CubeWallpaperService.this.sensorManager.unregisterListener(this);
            if (renderer != null)
                renderer.release();
            renderer = null;
            setTouchEventsEnabled(false);
            super.onDestroy();
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Each event goes to the renderer after the base engine has handled it.
            renderer.handleTouch(event);
        }
    }
}
