package com.valreza.mainlib.form;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CardPickView$CardLayout$2 extends AnimatorListenerAdapter
{
	final CardPickView.CardLayout layout;

	CardPickView$CardLayout$2(CardPickView.CardLayout layout)
	{
		super();
		this.layout = layout;
	}

	@Override
	public void onAnimationCancel(Animator arg0)
	{
	}

	@Override
	public void onAnimationEnd(Animator arg0)
	{
		layout.postDelayed(new CardPickView$CardLayout$2$1(this), layout.openDelay);
	}
}
