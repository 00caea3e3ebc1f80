// Small working replacement for the GL wallpaper service library: each engine renders through a
// GLSurfaceView whose holder is the engine's own surface holder, so the renderer draws on the
// wallpaper's surface. Rendering pauses and resumes with the engine's visibility, and the GL
// thread ends in onDestroy.
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        private final WallpaperGLSurfaceView glSurfaceView = new WallpaperGLSurfaceView();
        private boolean rendererSet;

        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView() {
                super(GLWallpaperService.this);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void destroy() {
                onDetachedFromWindow();
            }
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            glSurfaceView.setRenderer(renderer);
            rendererSet = true;
        }

        public void setRenderMode(int renderMode) {
            glSurfaceView.setRenderMode(renderMode);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (rendererSet) {
                if (visible) {
                    glSurfaceView.onResume();
                } else {
                    glSurfaceView.onPause();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glSurfaceView.destroy();
        }
    }
}
