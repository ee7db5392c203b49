/*
 * Demonstrates three property animations on one screen. An XML translation moves the title text, a
 * path drives a second text view, and a Y-axis flip of an image swaps its picture each time a flip
 * ends. onCreate builds all three animators, and animation dispatches button clicks by view id to
 * start or cancel them.
 */
package kr.co.cytavo.letsgo.phonics.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.cytavo.letsgo.phonics.R;

public class SampleActivity extends AppCompatActivity {

	public TextView titleText;
	public TextView movingText;
	public ImageView imageView;
	public Animator translationAnimator;
	public ObjectAnimator pathAnimator;
	public ObjectAnimator rotationAnimator;

	public boolean showingFirstImage = true;

	/**
	 * Each start is guarded by isStarted, so a second press does not restart a running animation,
	 * and each cancel only acts on one that has started. Relies on onCreate having built all three
	 * animators first.
	 */
	public void animation(View view) {
		switch (view.getId()) {
			case R.id.btn1:
				if(!translationAnimator.isStarted()) {
					translationAnimator.start();
				}
				break;
			case R.id.btn2:
				if(translationAnimator.isStarted()) {
					translationAnimator.cancel();
				}
				break;
			case R.id.btn3:
				if(!pathAnimator.isStarted()) {
					pathAnimator.start();
				}
				break;
			case R.id.btn4:
				if(pathAnimator.isStarted()) {
					pathAnimator.cancel();
				}
				break;
			case R.id.btn5:
				if(!rotationAnimator.isStarted()) {
					rotationAnimator.start();
				}
				break;
			case R.id.btn6:
				if(rotationAnimator.isStarted()) {
					rotationAnimator.cancel();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample);
		titleText = findViewById(R.id.tv1);
		movingText = findViewById(R.id.tv2);
		imageView = findViewById(R.id.iv);

		//translationAnimator 이용한 예제
		translationAnimator = AnimatorInflater.loadAnimator(SampleActivity.this, R.animator.translation);
		// The animator resource is only loaded above; setTarget binds it to the title view it will
		// move.
		translationAnimator.setTarget(titleText);

		//pathAnimator 이용한 예제
		Path positionPath = new Path();
		// Offsets are the view's position at the moment onCreate runs. The path then runs through
		// three points relative to them, from (x, y) to (x+300, y+500) to (x-100, y+1000).
		float xOffset = movingText.getX();
		float yOffset = movingText.getY();
		positionPath.moveTo(xOffset + 0, yOffset + 0);
		positionPath.lineTo(xOffset + 300, yOffset + 500);
		positionPath.lineTo(xOffset - 100, yOffset + 1000);

		// Drives translationX and translationY together from the path's x and y coordinates.
		pathAnimator = ObjectAnimator.ofFloat(movingText, "translationX", "translationY", positionPath);
		pathAnimator.setDuration(8000);
		// Five repeats mean six passes of 8000 ms each, 48 seconds in all.
		pathAnimator.setRepeatCount(5);

		 //rotationAnimator 이용한 예제
		rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotationY", 0f, 180f);
		rotationAnimator.setDuration(2000);
		rotationAnimator.addListener(
				new AnimatorListenerAdapter(){
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						if(showingFirstImage) {
							showingFirstImage = false;
						} else {
							showingFirstImage = true;
						}

						imageView.setImageResource(showingFirstImage ? R.drawable.splash : R.drawable.splash_w_01);
					}
				}
		);
	}
}
