/*
 * Draws one candlestick in a transparent view. setChartData stores the prices, calcurateRate turns
 * them into vertical pixel positions inside a given height, and onDraw draws a wick and a body
 * from those positions in one color. The positions are stored in fields that calcurateRate and the
 * rate setters write and onDraw reads, so they must be recalculated after the prices change for
 * the drawing to follow them.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.ResourceManager;

public class SingleBongView extends View {

	private String timeseries = null;
	private float openPrice = 0;
	private float highPrice = 0;
	private float lowPrice = 0;
	private float closePrice = 0;
	
	private int openRate = 0; 
	private int highRate = 0;
	private int lowRate = 0;
	private int closeRate = 0;
	
	private int upColor = ResourceManager.getUpColor();
	private DrawPaint  paint = null;
	
	public SingleBongView(Context context) {
		super(context);
		
		paint = new DrawPaint(context);
		setBackgroundColor(0x00000000);
	}
	

	public void setChartData(String ts, float open, float high, float low, float close)
	{
		timeseries = ts;
		openPrice = open;
		highPrice = high;
		lowPrice = low;	
		closePrice = close;
	}
	
	//최대치로 재조정
	public void calcurateRate(float maxData,float minData,long range)
	{
		// Prices are scaled by 100 and cut to long, which keeps two decimal places for the integer
		// math below.
		long nMaxData	= (long)(maxData * 100);
		long nMinData	= (long)(minData * 100);
		
		long nRange	= nMaxData - nMinData;
		
		// A zero span between max and min would divide by zero, so every position is set to 0.
		if(nRange == 0){
			openRate = 0;
			highRate = 0;
			lowRate = 0;
			closeRate = 0;
		}else{
			// Higher prices give smaller y, with max at 0 and min at range; e.g. max 110, min 100,
			// range 200: nRange 1000, open 105 gives 200*(1000-500)/1000 = 100.
			openRate =  (int)((range * (nRange-(long)(openPrice*100-nMinData))) / nRange);
			highRate =  (int)((range * (nRange-(long)(highPrice*100-nMinData)))/ nRange);
			lowRate =  (int)((range * (nRange-(long)(lowPrice*100-nMinData))) / nRange);
			closeRate =  (int)((range * (nRange-(long)(closePrice*100-nMinData))) / nRange);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DrawCandle(canvas, getOpenRate(), getHighRate(), getLowRate(), getCloseRate());		
	}
	
	/**
	 * 봉 하나만 append 해서 그린다.
	 */
	public void DrawCandle(Canvas canvas,int openY, int highY, int lowY, int closeY) {
		// For a width of 100 the margin is 10 and the body spans 10..80; the wick spans 40..42.
		int margin = getWidth()/10;
		paint.setStrokeWidth(1);
		Rect barBody	= new Rect();
		Rect barLine	= new Rect();
				
		barBody.left	= margin;
		barBody.right	= (getWidth() - (margin*2));
		// Rounds the body's right edge down to an even number.
		barBody.right = barBody.right - (barBody.right%2);
		 
		barLine.left	= barBody.right/2;
		barLine.top		= highY;
		barLine.right	= barLine.left + 2;		 	
		barLine.bottom	= lowY;
		
		// The wick and the body always use this one color, whichever way the candle moves.
		paint.setColor(upColor);
		
		// Screen y grows downward, so the smaller of open and close is the top of the body.
		if(closeY < openY)
		{
			barBody.top		= closeY;
			barBody.bottom	= openY;
		}
		else if(closeY > openY)
		{				
			barBody.top		= openY;
			barBody.bottom	= closeY;
				
		}
		else if(closeY == openY)
		{
			// When open equals close the body is one pixel tall, so a flat candle still shows.
			barBody.top		= closeY;
			barBody.bottom	= openY+1;				
		}
		// The wick is drawn first, so the body is painted over it.
		canvas.drawRect(barLine, paint);
		canvas.drawRect(barBody, paint);
	}
	public void setColor(int color)
	{
		upColor = color;
	}

	/**
	 * Resets prices and positions but keeps the color; nothing is redrawn until the view is
	 * invalidated.
	 */
	public void cleardata() {
		timeseries = null;
		openPrice = 0;
		highPrice = 0;
		lowPrice = 0;	
		closePrice = 0;
		
		openRate = 0; 
		highRate = 0;
		lowRate = 0;
		closeRate = 0;
	}


	public void setTimeseries(String timeseries) {
		this.timeseries = timeseries;
	}


	public String getTimeseries() {
		return timeseries;
	}


	public void setOpenRate(int openRate) {
		this.openRate = openRate;
	}
	public int getOpenRate() {
		return openRate;
	}


	public void setHighRate(int highRate) {
		this.highRate = highRate;
	}
	public int getHighRate() {
		return highRate;
	}


	public void setLowRate(int lowRate) {
		this.lowRate = lowRate;
	}
	public int getLowRate() {
		return lowRate;
	}

	public int getCloseRate() {
		return closeRate;
	}
	public void setCloseRate(int closeRate) {
		this.closeRate = closeRate;
	}
	public void setOpen(int openRate)
	{
		this.openRate = openRate;
	}
	public float getOepn()
	{
		return openPrice;
	}
	public void setHigh(float highPrice)
	{
		this.highPrice = highPrice;
	}
	public float getHigh()
	{
		return highPrice;
	}
	public void setLow(float lowPrice)
	{
		this.lowPrice = lowPrice;
	}
	public float getLow()
	{
		return lowPrice;
	}
	public void setClose(float closePrice)
	{
		this.closePrice = closePrice;
	}
	public float getClose()
	{
		return closePrice;
	}
}
