package com.inmobi.androidsdk.impl.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view about the Y axis with perspective from a Camera, pivoting on the given point; the
 * camera exists only after initialize, so applying a transformation earlier would fail.
 */
public final class RotateYAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private final float depth;
	private final boolean forward;
	private Camera camera;

	/**
	 * Creates a new animation which rotates a view around the Y axis.
	 * 
	 * @param fromDegrees
	 *            the rotation offset in degrees to start the animation at
	 * @param toDegrees
	 *            the rotation offset in degrees to end the animation at
	 * @param centerX
	 *            the X center of the view to rotate around
	 * @param centerY
	 *            the Y center of the view to rotate around
	 */
	public RotateYAnimation(final float fromDegrees, final float toDegrees,
			final float centerX, final float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = centerX;
		this.pivotY = centerY;
		// Depth is always zero here, so the Z translation below never moves the view; forward only
		// picks which end the zero offset applies to.
		this.depth = 0.0f;
		this.forward = true;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime,
			final Transformation transformation) {
		final float fromDegrees = this.fromDegrees;
		// Linear in interpolated time: from 0 to 90 at time 0.5 gives 45 degrees.
		final float degrees = fromDegrees
				+ (this.toDegrees - fromDegrees) * interpolatedTime;

		final float pivotX = this.pivotX;
		final float pivotY = this.pivotY;

		final Camera camera = this.camera;

		final Matrix matrix = transformation.getMatrix();

		// Save and restore keep each frame's rotation from piling onto the camera state of the
		// previous frame.
		camera.save();

		if (this.forward) {
			camera.translate(0.0f, 0.0f, this.depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, this.depth * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Camera rotates about the origin; shifting by minus the pivot first and back after makes
		// the rotation turn about the pivot point instead.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	/** {@inheritDoc} */
	@Override
	public void initialize(final int width, final int height,
			final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();

	}
}
