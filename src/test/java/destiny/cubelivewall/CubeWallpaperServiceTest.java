/*
 * Drives the wallpaper engine and its renderer without a screen, using stored settings, a sensor,
 * a drag and a GL10 proxy that records calls. It checks that the engine registers as a sensor
 * listener on create and unregisters on destroy. It also checks that the second frame translates
 * the cube by the stored distance, turns it by the drag plus one frame of speed, and binds six
 * distinct textures.
 */
package destiny.cubelivewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import unnamed.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class CubeWallpaperServiceTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperDrawsTheTurningCube() throws Exception {
        CubeWallpaperService service = Robolectric.setupService(CubeWallpaperService.class);
        File face = new File(service.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // img1 is a file path and img2 is Base64 text, so both branches of stringToBitmap are
        // used.
        PreferenceManager.getDefaultSharedPreferences(service).edit()
                .putString("img1", face.getPath())
                .putString("img2", AppUtils.bitmapToString(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
                .putInt("cube", 6).putInt("xsize", 2).putInt("ysize", 3).commit();
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // With an accelerometer present the engine has a sensor to listen to, as checked next.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        CubeWallpaperService.CubeEngine engine = (CubeWallpaperService.CubeEngine) service.onCreateEngine();
        // The test calls onCreate itself, passing the engine's own holder.
        engine.onCreate(engine.getSurfaceHolder());
        assertTrue(shadowOf(sensors).hasListener(engine));
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // From (100, 100) to (120, 140) is 20 px across and 40 px down, which at 0.5 degrees a
        // pixel gives 10 degrees about Y and 20 about X.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 140, 0));

        List<String> calls = new ArrayList<>();
        // glGenTextures fills in ids 10 to 16 so each bound texture can be told apart; only
        // glTranslatef, glRotatef and glBindTexture are logged, and every call returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int[] ids = (int[]) args[1];
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = 10 + i;
                        }
                    } else if (method.getName().matches("glTranslatef|glRotatef|glBindTexture")) {
                        calls.add(method.getName() + " " + Arrays.toString(args));
                    }
                    return null;
                });
        // The asserted -6 translate shows the engine had already loaded the preferences into the
        // renderer.
        engine.renderer.onSurfaceCreated(gl, null);
        engine.renderer.onSurfaceChanged(gl, 480, 800);
        engine.renderer.onDrawFrame(gl);
        // Only the second frame is checked, after the first has added one step of speed to the
        // angles.
        calls.clear();
        engine.renderer.onDrawFrame(gl);

        // No "bg" is set, so no background bind comes before the translate.
        assertEquals("glTranslatef [0.0, 0.0, -6.0]", calls.get(0));
        // The drag turned it 20 degrees about X and 10 about Y; one frame added 2 and 3.
        assertEquals("glRotatef [22.0, 1.0, 0.0, 0.0]", calls.get(1));
        assertEquals("glRotatef [13.0, 0.0, 1.0, 0.0]", calls.get(2));
        // The six face binds must use six different texture ids, 10 to 15.
        Set<String> bound = new HashSet<>(calls.subList(3, calls.size()));
        assertEquals(6, bound.size());

        engine.onDestroy();
        assertFalse(shadowOf(sensors).hasListener(engine));
    }
}
