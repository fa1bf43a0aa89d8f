package cn.talvotor.shell.unicomcenter.widget.sortview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** SideBar: the letter under the finger, as the colleague and member lists use it. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    private final List<String> reported = new ArrayList<>();
    private SideBar bar;
    private TextView shown;

    private void setUp(String[] letters, int height) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new SideBar(activity);
        shown = new TextView(activity);
        bar.setTextView(shown);
        if (letters != null) {
            bar.setLetter(letters);
        }
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                reported.add(s);
            }
        });
        bar.layout(0, 0, 30, height);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 10, y, 0);
        bar.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void slidingReportsEachNewLetterOnceAndLiftingHidesIt() {
        setUp(null, 270); // 27 letters, 10 px each
        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_MOVE, 8);
        touch(MotionEvent.ACTION_MOVE, 25);
        touch(MotionEvent.ACTION_MOVE, 265);
        touch(MotionEvent.ACTION_MOVE, 300); // below the bar: nothing
        assertEquals("[A, C, #]", reported.toString());
        assertEquals("#", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());

        touch(MotionEvent.ACTION_UP, 265);
        assertEquals(View.INVISIBLE, shown.getVisibility());
        // After lifting, the same letter is reported again.
        touch(MotionEvent.ACTION_DOWN, 265);
        assertEquals("[A, C, #, #]", reported.toString());
    }

    @Test
    public void setLetterReplacesTheColumn() {
        // ColleagueActivity puts two sections before the letters.
        setUp(new String[]{"部门", "群组", "A"}, 90);
        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_MOVE, 89);
        assertEquals("[部门, A]", reported.toString());
    }
}
