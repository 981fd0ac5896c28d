// Stand-in for the Leonids particle library: copies of a drawable fly out of a screen point on a
// transparent view laid over the activity's window, and the view goes away when they have all died.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    // 速度单位 像素/毫秒，加速度 像素/毫秒²，旋转 度/秒，角度 0 向右、90 向下
    private float speedMin, speedMax, rotationSpeed, acceleration;
    private int angleMin, angleMax, accelerationAngle;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        drawable = activity.getResources().getDrawable(drawableRes, activity.getTheme());
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
    }

    /**
     * Speeds are used as pixels per millisecond exactly as given, and a maxAngle below minAngle is
     * kept as is; Leonids converts the speeds from dp to pixels and adds 360 to maxAngle until it
     * is no longer below minAngle.
     */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        angleMin = minAngle;
        angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        accelerationAngle = angle;
        return this;
    }

    /** 在屏幕坐标 (x, y) 发射 emittingTime 毫秒，每秒 particlesPerSecond 个 */
    public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(new ParticleView(activity, x, y, particlesPerSecond, emittingTime),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class Particle {
        long born;
        float speedX, speedY;
    }

    private class ParticleView extends View implements Runnable {
        private final List<Particle> particles = new ArrayList<>();
        private final int x, y, particlesPerSecond, emittingTime;
        private final long start = SystemClock.uptimeMillis();
        private final int[] location = new int[2];
        private int emitted;

        ParticleView(Context context, int x, int y, int particlesPerSecond, int emittingTime) {
            super(context);
            this.x = x;
            this.y = y;
            this.particlesPerSecond = particlesPerSecond;
            this.emittingTime = emittingTime;
            postOnAnimation(this);
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            int due = (int) (Math.min(now - start, emittingTime) * particlesPerSecond / 1000);
            for (; emitted < due; emitted++) {
                if (particles.size() >= maxParticles)
                    continue;
                Particle particle = new Particle();
                particle.born = now;
                float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
                double angle = Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
                particle.speedX = (float) (speed * Math.cos(angle));
                particle.speedY = (float) (speed * Math.sin(angle));
                particles.add(particle);
            }
            for (Iterator<Particle> it = particles.iterator(); it.hasNext(); )
                if (now - it.next().born > timeToLive)
                    it.remove();
            invalidate();
            if (particles.isEmpty() && now - start >= emittingTime)
                ((ViewGroup) getParent()).removeView(this);
            else
                postOnAnimation(this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            getLocationOnScreen(location);
            long now = SystemClock.uptimeMillis();
            double angle = Math.toRadians(accelerationAngle);
            float accelerationX = (float) (acceleration * Math.cos(angle)), accelerationY = (float) (acceleration * Math.sin(angle));
            for (Particle particle : particles) {
                float t = now - particle.born;
                canvas.save();
                canvas.translate(x - location[0] + particle.speedX * t + accelerationX * t * t / 2,
                        y - location[1] + particle.speedY * t + accelerationY * t * t / 2);
                canvas.rotate(rotationSpeed * t / 1000);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
