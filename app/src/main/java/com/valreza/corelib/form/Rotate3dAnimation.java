/*
 * Animates a 3D rotation about the Y axis, or the X axis after setVert(true), from fromDegrees to
 * toDegrees, pivoting on (centerX, centerY) while moving the camera along Z by up to depthZ. The
 * Camera is created in initialize, which the animation framework runs before applyTransformation.
 */
package com.valreza.corelib.form;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * <pre>
 * 3D회전 애니메이션 클래스
 * 
 * <dt><b>Description:</b>
 * <dd>Rotate3dAnimation
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final boolean reverse;
	private boolean vertical = false;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private Camera camera;

	/**
	 * 생성자
	 * 
	 * @param fromDegrees from 각도
	 * @param toDegrees to 각도
	 * @param centerX x좌표 중심점
	 * @param centerY y좌표 중심점
	 * @param depthZ z값
	 * @param reverse z축 이동방향 반전여부
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}
	
	/**
	 * 수직회전여부 설정함수
	 * 
	 * @param vert 수직회전여부
	 */
	public void setVert(boolean vert) {
		this.vertical = vert;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// Linear interpolation: from 0 to 90 degrees at time 0.5 gives 45.
		float degrees = fromDegrees
				+ ((toDegrees - fromDegrees) * interpolatedTime);

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		camera.save();
		// With depthZ 300 at time 0.25, reverse gives a Z offset of 75, growing toward 300;
		// otherwise it gives 225, shrinking toward 0.
		if (reverse) {
			camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
		}
		if (vertical)
			camera.rotateX(degrees);
		else
			camera.rotateY(degrees);
		// save and restore keep each frame's translate and rotate from accumulating on the camera.
		camera.getMatrix(matrix);
		camera.restore();

		// These shift the pivot to the given center; without them the view would rotate about its
		// top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
