// Stand-in for BlurView's RenderScript blur (eightbitlab.com.blurview.RenderScriptBlur): no blur.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }
}
