/*
 * Holds the wallpaper's scene state between the settings and the GL callbacks. init must run
 * before onSurfaceCreated, since that method uploads the bitmaps init loads. onSurfaceChanged sets
 * the perspective, and every onDrawFrame redraws the background and the cube and then advances the
 * angles. handleTouch and onDrawFrame share angleX and angleY, so a drag adds to the steady
 * turning rather than replacing it. release recycles the bitmaps, so init has to run again before
 * the textures can be reloaded.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import destiny.cubelivewall.R;

/**
 * Draws the wallpaper: the background "bg" over the whole screen, and in front of it a cube whose
 * faces show img1 to img6. The cube stands "cube" units from the camera, so a smaller value
 * gives a bigger cube, and turns "xsize" and "ysize" degrees a frame about the X and Y axes. A
 * drag turns it further.
 */
public class CubeRenderer implements GLSurfaceView.Renderer {

    /**
     * Degrees the cube turns for each pixel the finger moves.
     */
    private static final float TOUCH_SCALE = 0.5f;
    /**
     * Texture sides are a power of two, as OpenGL ES 1.x requires.
     */
    private static final int FACE_SIZE = 256;
    /**
     * The background is scaled to a 512 × 512 square whatever its shape, then stretched back over
     * the screen, so its aspect ratio is not kept.
     */
    private static final int BACKGROUND_SIZE = 512;

    /**
     * Four corners a face, in triangle-strip order: front, back, left, right, top, bottom.
     */
    private static final float[] CUBE = {
            -1, -1, 1, 1, -1, 1, -1, 1, 1, 1, 1, 1,
            1, -1, -1, -1, -1, -1, 1, 1, -1, -1, 1, -1,
            -1, -1, -1, -1, -1, 1, -1, 1, -1, -1, 1, 1,
            1, -1, 1, 1, -1, -1, 1, 1, 1, 1, 1, -1,
            -1, 1, 1, 1, 1, 1, -1, 1, -1, 1, 1, -1,
            -1, -1, -1, 1, -1, -1, -1, -1, 1, 1, -1, 1,
    };
    /**
     * Each face, and the background, maps the whole image, top row up.
     */
    private static final float[] FACE_TEX_COORDS = {0, 1, 1, 1, 0, 0, 1, 0};
    /**
     * The whole screen, drawn with identity matrices.
     */
    private static final float[] SCREEN = {-1, -1, 0, 1, -1, 0, -1, 1, 0, 1, 1, 0};

    /**
     * Face i comes from preference "img" + (i + 1), is uploaded to textures[i] and is drawn from
     * vertices 4i to 4i + 3 of CUBE.
     */
    private final Bitmap[] faces = new Bitmap[6];
    /**
     * Null when "bg" is unset or unreadable; then no background is drawn and the cleared black
     * shows behind the cube.
     */
    private Bitmap background;
    private int distance;
    /**
     * Degrees added after each frame, so the turning speed follows the frame rate; 0 stops that
     * axis.
     */
    private int xSpeed, ySpeed;
    /**
     * The six face textures, then the background's.
     */
    private final int[] textures = new int[7];
    /**
     * Direct buffers in native byte order, the form the GL pointer calls read.
     */
    private final FloatBuffer cubeBuffer = toBuffer(CUBE);
    private final FloatBuffer screenBuffer = toBuffer(SCREEN);
    /**
     * Six copies of FACE_TEX_COORDS, so cube vertex k uses entry k mod 4; the background quad uses
     * the first four entries.
     */
    private final FloatBuffer texCoordBuffer;
    /**
     * Accumulated without wrapping; glRotatef takes any angle.
     */
    private float angleX, angleY;
    /**
     * Start at 0 and are set on every event, so a move is measured from the previous event.
     */
    private float lastX, lastY;

    public CubeRenderer() {
        float[] texCoords = new float[FACE_TEX_COORDS.length * 6];
        for (int i = 0; i < texCoords.length; i += FACE_TEX_COORDS.length) {
            System.arraycopy(FACE_TEX_COORDS, 0, texCoords, i, FACE_TEX_COORDS.length);
        }
        texCoordBuffer = toBuffer(texCoords);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so it is reset to 0 for GL to read from the first
        // value.
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Reads the settings. A face with no readable image shows logo_128, the picture AddImage
     * seeds the faces with.
     */
    public void init(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (int i = 0; i < faces.length; i++) {
            Bitmap face = AppUtils.stringToBitmap(prefs.getString("img" + (i + 1), ""));
            if (face == null) {
                face = AppUtils.decodeResource(R.drawable.logo_128, context);
            }
            // Every face becomes 256 × 256 whatever its source size, since a texture side must be
            // a power of two.
            faces[i] = Bitmap.createScaledBitmap(face, FACE_SIZE, FACE_SIZE, true);
        }
        Bitmap bg = AppUtils.stringToBitmap(prefs.getString("bg", ""));
        // Unlike the faces, a missing "bg" leaves background null rather than using a default
        // picture.
        background = bg == null ? null : Bitmap.createScaledBitmap(bg, BACKGROUND_SIZE, BACKGROUND_SIZE, true);
        // The defaults 8, 1 and 1 apply when the keys are missing.
        distance = prefs.getInt("cube", 8);
        xSpeed = prefs.getInt("xsize", 1);
        ySpeed = prefs.getInt("ysize", 1);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 1f);
        // Depth testing lets nearer faces hide farther ones whatever order the six are drawn in.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // Seven names are always made; textures[6] stays empty when there is no background, and
        // onDrawFrame then never binds it.
        gl.glGenTextures(textures.length, textures, 0);
        for (int i = 0; i < faces.length; i++) {
            loadTexture(gl, textures[i], faces[i]);
        }
        if (background != null) {
            loadTexture(gl, textures[6], background);
        }
    }

    private static void loadTexture(GL10 gl, int texture, Bitmap bitmap) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        // Linear filters with no mipmaps: the default minifying filter needs mipmaps, and without
        // them the texture would not be complete.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Uploads level 0, taking the format and type from the bitmap.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Sets a 45-degree vertical field with near 1 and far 100. The cube's corners lie √3 ≈
        // 1.73 from its centre, so at the default distance 8 its depth spans about 6.27 to 9.73,
        // well inside. Distances below about 2.73 cut into the cube at the near plane.
        GLU.gluPerspective(gl, 45f, (float) width / height, 1f, 100f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Set once for both draws: the background quad reads the same first four pairs as face 0.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        if (background != null) {
            // Without depth writes the cube still draws over the background.
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            gl.glDepthMask(false);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, screenBuffer);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            // Depth writes come back on so the cube faces hide each other.
            gl.glDepthMask(true);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glPopMatrix();
            gl.glMatrixMode(GL10.GL_MODELVIEW);
        }
        // The modelview is rebuilt from the angles each frame, so no turning piles up in the
        // matrix itself.
        gl.glLoadIdentity();
        // GL applies these to vertices in reverse order: the cube turns about its own Y axis, then
        // its X axis, then moves distance units away, so it spins about its centre. With cube set
        // to 6 this is a translate of (0, 0, -6).
        gl.glTranslatef(0f, 0f, -distance);
        gl.glRotatef(angleX, 1f, 0f, 0f);
        gl.glRotatef(angleY, 0f, 1f, 0f);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, cubeBuffer);
        for (int i = 0; i < faces.length; i++) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
            // Each face is a four-vertex strip with its own texture; face 2, the left one, starts
            // at vertex 8.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i * 4, 4);
        }
        // Advanced after drawing, so each frame shows the angles from before it. With speeds 2 and
        // 3 and a drag of 20 and 10 degrees, the first frame draws at 20 and 10, the next at 22
        // and 13.
        angleX += xSpeed;
        angleY += ySpeed;
    }

    /**
     * A drag turns the cube: horizontal movement about the Y axis, vertical about the X axis.
     */
    public void handleTouch(MotionEvent event) {
        // Only a move turns the cube; a down, up or other event just records the position, so a
        // new drag starts from where the finger lands. A down at (100, 100) then a move to (120,
        // 140) adds 20 × 0.5 = 10 degrees about Y and 40 × 0.5 = 20 about X.
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            angleY += (x - lastX) * TOUCH_SCALE;
            angleX += (y - lastY) * TOUCH_SCALE;
        }
        lastX = x;
        lastY = y;
    }

    /**
     * The arrays still hold the recycled bitmaps afterwards, so init has to run before
     * onSurfaceCreated uploads them again.
     */
    public void release() {
        for (Bitmap face : faces) {
            if (face != null) {
                face.recycle();
            }
        }
        if (background != null) {
            background.recycle();
        }
    }
}
