package com.valreza.mainlib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valreza.corelib.util.ResourceManager;
import com.ixlevia.main.IntroViewBinding;

/**
 * 인트로(스플래시) 화면: 배경 이미지, 로고, 로딩 바. 시작 작업과 업데이트 진행 중에 보인다.
 */
public class IntroView extends FrameLayout {

	final IntroViewBinding binding;
	final ImageView imageView;
	final View backgroundView;
	final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	private int step = 0;

	public IntroView(Context context) {
		super(context);
		binding = IntroViewBinding.inflate(LayoutInflater.from(context), this, true);
		imageView = binding.imgBackground;
		backgroundView = binding.viewIntro;
		globalLayoutListener = new IntroLayoutListener(this);
		post(new AddLayoutListenerTask(this));
	}

	/** 시작 작업이 한 단계 진행될 때마다 로딩 바를 넓힌다. */
	public void refresh() {
		step++;
		int total = Math.max(binding.bgLoadingBar.getWidth(), 1);
		int width = Math.min(total, total * step / 10);
		binding.imgLoadingBar.getLayoutParams().width = width;
		binding.imgLoadingBar.requestLayout();
	}

	/** 업데이트 시작: 로딩 바를 처음부터 다시 보인다. */
	public void prepareUpdate() {
		step = 0;
		binding.imgLoadingBar.setVisibility(View.VISIBLE);
		binding.bgLoadingBar.setVisibility(View.VISIBLE);
		binding.tvLoading.setVisibility(View.VISIBLE);
	}

	// 레이아웃이 잡히면 인트로 이미지를 비율에 맞추고 리스너를 뗀다
	static class IntroLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final IntroView introView;

		IntroLayoutListener(IntroView introView) {
			this.introView = introView;
		}

		@Override
		public void onGlobalLayout() {
			introView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			introView.post(new ResizeIntroImageTask(introView));
		}
	}
}
