package com.valreza.mainlib.form;

class CardOpenRunnable implements Runnable
{
	final CardSlideInListener listener;

	CardOpenRunnable(CardSlideInListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		listener.layout.openCard(false, true);
	}
}
