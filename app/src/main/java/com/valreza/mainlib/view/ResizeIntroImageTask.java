package com.valreza.mainlib.view;

import android.graphics.drawable.Drawable;

import com.valreza.corelib.util.ResourceManager;

// 인트로 이미지를 적절한 비율로 보이게 하는 작업
class ResizeIntroImageTask implements Runnable {

	final IntroView introView;

	ResizeIntroImageTask(IntroView introView) {
		this.introView = introView;
	}

	@Override
	public void run() {
		// 인트로 이미지의 비트맵 정보 취득
		Drawable bmp = introView.imageView.getDrawable();

		if (bmp != null) {
			// 인트로 이미지 비트맵의 비율로 레이아웃 높이 수정 변경
			introView.imageView.getLayoutParams().height = introView.imageView.getWidth() * bmp.getBounds().height() / bmp.getBounds().width();
			// 배경 색상 지정
			introView.backgroundView.setBackgroundColor(ResourceManager.getColor(14));
		}
	}
}
