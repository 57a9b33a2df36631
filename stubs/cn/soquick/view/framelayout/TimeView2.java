// Stand-in for the cn.soquick library's countdown view: it counts down to a start, then to an end, and
// tells its listeners when the phase changes (0 before the start, 1 running, 2 ended).
package cn.soquick.view.framelayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

public class TimeView2 extends FrameLayout {
    public interface OnTimeExtListener {
        void onTimeChange(TimeView2 view, int action, Object extData);
    }

    /** The same news under the phase's names, as the screens implement it: it arrives through onTimeChange. */
    public interface OnExtListener extends OnTimeExtListener {
        default void onExtChanged(TimeView2 view, int phase, Object extData) {
            onExtEvent(view, phase, extData);
        }

        default void onExtEvent(TimeView2 view, int event, Object tag) {
        }

        @Override
        default void onTimeChange(TimeView2 view, int action, Object extData) {
            onExtChanged(view, action, extData);
        }
    }

    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long start;
    private long end;
    private long offset;
    private int phase = -1;
    private Object args;
    private OnTimeExtListener timeListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            if (phase < 2) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeView2(Context context) {
        this(context, null);
    }

    public TimeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Times in milliseconds; now is the server's time, so the count follows it rather than the device. */
    public void setTime(long start, long end, long now) {
        this.start = start;
        this.end = end;
        this.offset = now - System.currentTimeMillis();
        phase = -1;
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void start(long start, long end, long now) {
        setTime(start, end, now);
    }

    public void setTimeRange(long start, long end, long now) {
        setTime(start, end, now);
    }

    public void setCountdown(long start, long end, long now) {
        setTime(start, end, now);
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public void setText(CharSequence value) {
        text.setText(value);
    }

    public void setOnExtListener(OnTimeExtListener listener) {
        timeListener = listener;
    }

    /** Stops counting. */
    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void update() {
        long now = System.currentTimeMillis() + offset;
        int newPhase = now < start ? 0 : now < end ? 1 : 2;
        long left = Math.max(0, (newPhase == 0 ? start : end) - now) / 1000;
        text.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
        if (newPhase != phase) {
            boolean first = phase == -1;
            phase = newPhase;
            if (!first) {
                if (timeListener != null) timeListener.onTimeChange(this, phase, args);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
