/*
 * Five radio buttons set one process-wide playback speed factor, which other code reads from the
 * static playbackSpeed. A click stores the factor for the clicked button. Each inflation resets
 * the factor to 1.0 and checks the 1x button. Attach and detach keep a static handle to a 1x
 * button, so resetSpeed can be called without an instance.
 */
package com.brirotix.motorcycle.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.brirotix.motorcycle.R;

public class AnimationSpeedView extends FrameLayout implements View.OnClickListener {
    /**
     * Shared by all instances; the button named Nx stores 1/N, so 4x gives 0.25.
     */
    public static float playbackSpeed = 1.0f;
    /**
     * Static as well, so resetSpeed acts on the 1x button of whichever instance was inflated or
     * attached last, while that instance stays attached.
     */
    private static RadioButton speed1xRadio;
    private Context context;
    private RadioButton speed2xRadio;
    private RadioButton speed4xRadio;
    private RadioButton speed8xRadio;
    private RadioButton speed16xRadio;

    public static void resetSpeed() {
        // With no instance holding the handle, only the factor is reset.
        if (speed1xRadio != null) {
            speed1xRadio.setChecked(true);
        }
        playbackSpeed = 1.0f;
    }

    private void setupListeners() {
        speed1xRadio.setOnClickListener(this);
        speed2xRadio.setOnClickListener(this);
        speed4xRadio.setOnClickListener(this);
        speed8xRadio.setOnClickListener(this);
        speed16xRadio.setOnClickListener(this);
    }

    private void inflateLayout(Context context) {
        inflate(getContext(), R.layout.view_animation_speed, this);
    }

    public AnimationSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(context);
    }

    @Override
    public void onClick(View v) {
        // A click from a view with none of these ids keeps the current factor.
        float speed = playbackSpeed;
        switch (v.getId()) {
            case R.id.radioSpeed1x:
                speed = 1.0f;
                break;
            case R.id.radioSpeed2x:
                speed = 0.5f;
                break;
            case R.id.radioSpeed4x:
                speed = 0.25f;
                break;
            case R.id.radioSpeed8x:
                speed = 0.125f;
                break;
            case R.id.radioSpeed16x:
                speed = 0.0625f;
                break;
        }
        playbackSpeed = speed;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        speed1xRadio = this.findViewById(R.id.radioSpeed1x);
        speed2xRadio = this.findViewById(R.id.radioSpeed2x);
        speed4xRadio = this.findViewById(R.id.radioSpeed4x);
        speed8xRadio = this.findViewById(R.id.radioSpeed8x);
        speed16xRadio = this.findViewById(R.id.radioSpeed16x);
        // Every newly inflated instance resets the shared speed to 1.0, which also affects any
        // other live instance.
        resetSpeed();
        setupListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        speed1xRadio = this.findViewById(R.id.radioSpeed1x);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared only when the handle is this instance's own button, so detaching an older view
        // does not drop a newer view's button.
        if (speed1xRadio == this.findViewById(R.id.radioSpeed1x)) {
            speed1xRadio = null;
        }
        super.onDetachedFromWindow();
    }
}
