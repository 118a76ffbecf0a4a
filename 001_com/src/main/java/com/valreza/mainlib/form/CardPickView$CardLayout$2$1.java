package com.valreza.mainlib.form;

class CardPickView$CardLayout$2$1 implements Runnable
{
	final CardPickView$CardLayout$2 listener;

	CardPickView$CardLayout$2$1(CardPickView$CardLayout$2 listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		listener.layout.openCard(false, true);
	}
}
