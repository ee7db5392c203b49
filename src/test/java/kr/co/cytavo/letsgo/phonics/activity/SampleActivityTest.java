/*
 * Presses the sample activity's buttons and checks each animator's running state. A listener
 * counts how often the translation animator starts. The looper clock is then moved forward so the
 * rotation animator ends and its end handling swaps the image.
 */
package kr.co.cytavo.letsgo.phonics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.concurrent.TimeUnit;

import kr.co.cytavo.letsgo.phonics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The animation sample. */
@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

    @Test
    public void buttonsStartAndCancelTheAnimators() {
        // setup() runs the full lifecycle, so the buttons and animators exist before the clicks.
        SampleActivity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
        // A one-element array lets the anonymous listener raise a counter held by the enclosing
        // method.
        int[] starts = new int[1];
        sample.translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                starts[0]++;
            }
        });
        sample.findViewById(R.id.btn1).performClick();
        // A second click while the animator runs must not start it again, so the count is expected
        // to stay at 1.
        sample.findViewById(R.id.btn1).performClick();
        assertTrue(sample.translationAnimator.isStarted());
        assertEquals(1, starts[0]);
        // btn2 cancels the translation, so isStarted turns false.
        sample.findViewById(R.id.btn2).performClick();
        assertFalse(sample.translationAnimator.isStarted());

        sample.findViewById(R.id.btn3).performClick();
        assertTrue(sample.pathAnimator.isStarted());
        sample.findViewById(R.id.btn4).performClick();
        assertFalse(sample.pathAnimator.isStarted());

        sample.findViewById(R.id.btn5).performClick();
        assertTrue(sample.rotationAnimator.isStarted());
        // Moving the clock 2100 ms is expected to let the rotation finish. Its end leaves
        // showingFirstImage false and the image set to splash_w_01.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertFalse(sample.rotationAnimator.isStarted());
        assertFalse(sample.showingFirstImage);
        assertEquals(R.drawable.splash_w_01, shadowOf(sample.imageView.getDrawable()).getCreatedFromResId());
    }
}
