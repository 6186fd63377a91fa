/*
 * Finds and remembers the device's GPU renderer name. getRenderer returns the value held in
 * memory, and if that is empty it loads the value saved under "neo_renderer" in preferences.
 * addProbeView places a tiny GLSurfaceView in the given layout. When that view's surface is
 * created, the callback reads GL_RENDERER, saves it to preferences and stores it in the field. The
 * singleton is created lazily on first use.
 */
package app.shield;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.prefs.PreferenceUtil;

public class RendererHolder {
    public static RendererHolder instance;
    public String renderer;

    public static RendererHolder getInstance() {


        if (instance == null) {
            instance = new RendererHolder();
        }
        return instance;

    }


    public String getRenderer() {
        // The field is checked first, then preferences. If both are empty, the method returns the
        // field as it is, which may be null or empty.
        if (!TextUtils.isEmpty(renderer)) {
            return renderer;
        } else {
            // Preferences are read twice: once to test for a value and once to store it.
            if (!TextUtils.isEmpty(PreferenceUtil.readPreference(NeoManager.getInstance().getContext(), "neo_renderer", "neo_renderer"))) {
                renderer = PreferenceUtil.readPreference(NeoManager.getInstance().getContext(), "neo_renderer", "neo_renderer");
                return renderer;
            } else {
                return renderer;
            }
        }
    }


    public void addProbeView(Activity activity, RelativeLayout mainView) {
        // Only the field is checked, not preferences. A renderer saved earlier but not yet loaded
        // through getRenderer still causes a probe view to be added.
        if (TextUtils.isEmpty(renderer)) {
            NeoLog.i("#####GL_RENDERER renderer is null  ");
            ProbeView probeView = new ProbeView(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The view is 1dp by 1dp, centred horizontally at the top of the layout with no top
            // margin.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, activity.getResources().getDisplayMetrics());
            mainView.addView(probeView, layoutParams);
        } else {
            NeoLog.e("#####GL_RENDERER renderer is");
        }

    }


    public class ProbeView extends GLSurfaceView {
        public RendererCallback _callback;

        public ProbeView(Context context) {
            super(context);
            // Asks for 8 bits for each of red, green, blue and alpha, with no depth or stencil
            // buffer.
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            _callback = new RendererCallback();
            setRenderer(_callback);
        }
    }

    public class RendererCallback implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // This runs on the GLSurfaceView rendering thread, so the renderer field is written
            // from that thread.
            NeoLog.i("GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));
            String glRenderer = gl.glGetString(GL10.GL_RENDERER);
            PreferenceUtil.savePreference(NeoManager.getInstance().getContext(), "neo_renderer", "neo_renderer", glRenderer);
            renderer = glRenderer;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    }
}
