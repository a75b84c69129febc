// Stand-in for BlurView (eightbitlab.com.blurview.BlurView, com.eightbitlab:blurview 1.6.x): a plain
// FrameLayout that draws its children unblurred; setupWith hands back the setup facade.
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        return new BlurViewFacade();
    }
}
