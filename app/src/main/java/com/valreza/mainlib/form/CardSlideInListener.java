package com.valreza.mainlib.form;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CardSlideInListener extends AnimatorListenerAdapter
{
	final CardPickView.CardLayout layout;

	CardSlideInListener(CardPickView.CardLayout layout)
	{
		super();
		this.layout = layout;
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		layout.postDelayed(new CardOpenRunnable(this), layout.openDelay);
	}
}
