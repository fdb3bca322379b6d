/*
 * Resizes a bottom panel with vertical drags and moves the host map along with it.
 * dispatchTouchEvent follows each gesture by raw screen Y. Once the finger is more than 100 px
 * from where it went down, each move removes the listener of the BottomFragment tagged "bottom",
 * changes this layout's height within minHeight..maxHeight and shifts the map by half the change.
 * On release the panel is hidden or shown, the map is moved to match, and the listener comes back
 * after 500 ms. The context must be a MainActivity that holds that fragment.
 */
package com.belrimex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.ui.BottomFragment;
import com.belrimex.tianzheng.ui.MainActivity;

public class SizeChangeLayout extends LinearLayout {


    /**
     * Must be set before touches arrive, because ACTION_DOWN reads it.
     */
    private ImageView imageView;

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * y1 is the previous sample, y2 the current one and ystart the Y where the gesture began. All
     * three are raw screen coordinates, so resizing this layout does not shift them.
     */
    private float y1, y2, ystart;
    private int minHeight = getResources().getDimensionPixelSize(R.dimen.dp_120);
    private int maxHeight = getResources().getDimensionPixelSize(R.dimen.dp_210);
    private Context context;

    public SizeChangeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SizeChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SizeChangeLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
    }


    /**
     * Claiming every event keeps the move and up events of a gesture coming to this layout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any exception while handling the gesture is printed, and the event is still passed on
        // below.
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("getRotationX", "" + imageView.getRotationX());
                    y1 = ev.getRawY();
                    // All three samples start from the touch-down point.
                    y2 = y1;
                    ystart = y1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    y2 = ev.getRawY();
                    // 拖动超过阈值后随手指调整高度并同步移动地图
                    if (Math.abs(y2 - ystart) > 100 && y2 - y1 != 0) {
                        ((BottomFragment) ((MainActivity) context).getSupportFragmentManager()
                                .findFragmentByTag("bottom")).removeListener();
                        // The panel's listener stays removed while the drag resizes it and is
                        // restored after release or cancel.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
                        if (y1 - y2 > 0) {
                            // Example: with a maximum of 420 and a height of 400, dragging up 40
                            // px gives a map shift of min(40, 420 - 400) / 2 = 10 and a height of
                            // 420. The shift is taken from the height before the change.
                            ((MainActivity) context).setMapY((int) Math.min(y1 - y2, maxHeight - params.height) / 2);
                            params.height = (int) Math.min(params.height + y1 - y2, maxHeight);
                        } else {
                            ((MainActivity) context).setMapY(-(int) Math.min(y2 - y1, params.height - minHeight) / 2);
                            params.height = (int) Math.max(params.height + y1 - y2, minHeight);
                        }
                        this.setLayoutParams(params);
                    }
                    // Moving y1 forward on every move makes the next step relative to this sample
                    // rather than to the start.
                    y1 = y2;

                    break;
                case MotionEvent.ACTION_UP:
                    y2 = ev.getRawY();
                    // Example with ystart 500. Releasing at 620 (down 120) hides the panel and
                    // moves the map down, and so does releasing at 450 (up 50) while the height is
                    // below maxHeight. Releasing at 380 (up 120) shows the panel and moves the map
                    // up, as does a drag down of 100 px or less while the height is above
                    // minHeight. Releasing at 500 matches neither case.
                    if (y2 - ystart > 100 || (getLayoutParams().height < maxHeight && ystart - y2 > 0 && ystart - y2 <= 100)) {
                        ((BottomFragment) ((MainActivity) context).getSupportFragmentManager()
                                .findFragmentByTag("bottom")).hide();
                        ((MainActivity) context).moveMapDown();
                    } else if (ystart - y2 > 100 || (getLayoutParams().height > minHeight && y2 - ystart > 0 && y2 - ystart <= 100)) {
                        ((BottomFragment) ((MainActivity) context).getSupportFragmentManager()
                                .findFragmentByTag("bottom")).show();
                        ((MainActivity) context).moveMapUp();
                    }

                    // Restores the panel's listener 500 ms after release; a null context skips
                    // this.
                    new Handler().postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (context != null)
                                    ((BottomFragment) ((MainActivity) context).getSupportFragmentManager()
                                            .findFragmentByTag("bottom")).setListener();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 500);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag restores the panel's listener at once.
                    ((BottomFragment) ((MainActivity) context).getSupportFragmentManager()
                            .findFragmentByTag("bottom")).setListener();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passing the event on lets the children keep receiving touches after this layout has read
        // them.
        return super.dispatchTouchEvent(ev);
    }

}
