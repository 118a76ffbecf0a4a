/*
 * Draws a single price candlestick as a Drawable. setData stores the prices, and draw turns them
 * into vertical pixel positions inside the candle bounds through priceToPosY, with the high at the
 * top and the low at the bottom. The body spans open to close and is filled red when the close is
 * above the open and blue when it is below. A gray vertical wick runs through the horizontal
 * center, and an equal open and close give a gray horizontal line instead of a body. The init
 * block sets bounds, which the overloads that edit bounds in place depend on.
 */
package com.ixlevia.trade.widget.view.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.valreza.corelib.util.Util

class CandleView : Drawable() {
  private var basePrice = 0.0
  private lateinit var bounds: CandleBounds
  /**
   * Inner margins in pixels: widthGap is trimmed from each side of the body, and heightGap is
   * trimmed from the top and bottom of the plotting height.
   */
  private var widthGap = 0
  private var heightGap = 0

  private var openPrice = 0.0
  private var highPrice = 0.0
  private var lowPrice = 0.0
  private var closePrice = 0.0

  // Rect bounds Expressed in logical coordinates,
  // where 0, 0 is the top, left corner of the view.
  fun setBoundsCandle(bounds: CandleBounds) {
    this.bounds = bounds
  }

  /**
   * Edits the current CandleBounds object in place rather than replacing it, so an instance passed
   * to the first overload sees these changes; bounds already holds a value from the init block.
   */
  fun setBoundsCandle(x: Int, y: Int, width: Int, height: Int) {
    bounds.x = x
    bounds.y = y
    bounds.width = width
    bounds.height = height
  }

  fun setBoundsCandle(width: Int, height: Int) {
    bounds.x = 0
    bounds.y = 0
    bounds.width = width
    bounds.height = height
  }

  /**
   * Default size is 11 by 32 pixels until a caller sets other bounds.
   */
  init {
    setBoundsCandle(CandleBounds(0, 0, 11, 32))
  }

  fun setData(
    basePrice: Double,
    openPrice: Double,
    highPrice: Double,
    lowPrice: Double,
    closePrice: Double
  ) {
    this.basePrice = basePrice
    this.openPrice = openPrice
    this.highPrice = highPrice
    this.lowPrice = lowPrice
    this.closePrice = closePrice
  }

  override fun draw(canvas: Canvas) {
    // A candle with all four prices at zero counts as having no data, and nothing is drawn.
    if (this.openPrice == 0.0 && this.highPrice == 0.0 && this.lowPrice == 0.0 && this.closePrice == 0.0) return

    var color = 0
    var top: Double
    val viewWidth: Float = bounds.width.toFloat()
    val viewHeight: Float = bounds.height.toFloat()
    val priceGap: Double = (highPrice - lowPrice)
    // Pixels per price unit; for example, height 32, gaps 0, high 110 and low 100 give 3.2.
    val unitHeight: Double = (viewHeight.toDouble() - (heightGap + heightGap)) / priceGap
    val contentsWidth: Double = (viewWidth - (widthGap * 2)).toDouble()
    val highHeight: Double
    val hightWickHeight: Double
    val topWickHeight: Double

    // The left edge of the body equals widthGap because contentsWidth is the width minus both
    // gaps, which centers the body; lowPos is the horizontal center where the wick goes.
    val posX: Double = ((viewWidth.toDouble() - contentsWidth) / 2)
    val lowPos: Double = (viewWidth / 2).toDouble()
    highPrice.let {
      top = priceToPosY(openPrice)
      topWickHeight = priceToPosY(highPrice + heightGap)
      hightWickHeight = priceToPosY(lowPrice + heightGap)
    }

    when {
      // Rising candle, so the body top is at the close. With open 102, close 108, high 110, low
      // 100 and height 32, the body starts at y 6.4 and is 19.2 tall, ending at 25.6, which is
      // priceToPosY(102).
      openPrice < closePrice -> {
        highHeight = (closePrice - openPrice) * unitHeight
        top = priceToPosY(closePrice)
        color = COLOR_UP
      }
      // Unchanged price: highHeight is one price unit, but the branch further down draws a line at
      // rectTop instead of a rectangle.
      openPrice == closePrice -> {
        highHeight = 1.0 * unitHeight
        top = priceToPosY(closePrice)
        color = COLOR_BALANCE
      }// 보합
      openPrice > closePrice -> {
        highHeight = (openPrice - closePrice) * unitHeight
        top = priceToPosY(openPrice)
        color = COLOR_DOWN
      }
      else -> {
        // Reached only when every comparison fails, as with NaN prices; color then stays 0.
        highHeight = 0.0
      }
    }

    // 몸통 상단 y 좌표
    val rectTop: Double = top + heightGap
    // The wick and the flat line share this gray stroke; only the body uses the direction color.
    val paintCandle = Paint()
    paintCandle.style = Paint.Style.STROKE
    paintCandle.color = COLOR_BALANCE
    paintCandle.strokeWidth = Util.calcFloatResize(0.3f, 0)

    val paintFill = Paint()
    paintFill.color = color

    val tail = Path()
    val rect = Path()

    if (openPrice == closePrice) {
      // When high equals low the price range is zero, so the line goes at the vertical middle of
      // the bounds instead of a price-based position.
      if (highPrice == lowPrice) {
        // 세로 중앙에 가로선을 그린다.
        val odd_middle_y =
          (bounds.height / 2).toFloat()
        tail.moveTo(posX.toFloat(), odd_middle_y)
        tail.lineTo((posX + contentsWidth).toFloat(), odd_middle_y)
      } else if (openPrice == closePrice) {
        tail.moveTo(posX.toFloat(), rectTop.toFloat())
        tail.lineTo((posX + contentsWidth).toFloat(), rectTop.toFloat())
      }
    } else {
      val rectF = RectF(
        posX.toFloat(),
        rectTop.toFloat(),
        (posX + contentsWidth).toFloat(),
        (rectTop + highHeight).toFloat()
      )
      rect.addRect(rectF, Path.Direction.CW)
    }
    // The wick is added to the same path as any flat line, so one drawPath call strokes both.
    tail.moveTo(lowPos.toFloat(), topWickHeight.toFloat())
    tail.lineTo(lowPos.toFloat(), hightWickHeight.toFloat())

    canvas.drawPath(tail, paintCandle)
    canvas.drawPath(rect, paintFill)
  }

  /**
   * Maps a price to a y offset from the top: (high - price) scaled by the plotting height over the
   * price range, so high gives 0 and low gives height minus both gaps; for example, 105 with high
   * 110, low 100, height 32 and gaps 0 gives 16.
   */
  private fun priceToPosY(price: Double): Double {
    val ret = ((highPrice - lowPrice) - (price - lowPrice)) * (bounds.height - heightGap - heightGap) / (highPrice - lowPrice)
    return ret
  }

  override fun setAlpha(alpha: Int) {
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
  }

  /**
   * Always reports opaque, and setAlpha and setColorFilter have no effect on drawing.
   */
  override fun getOpacity(): Int {
    return PixelFormat.OPAQUE
  }

  /**
   * As an inner class, each instance is tied to its CandleView; draw reads only width and height
   * from it.
   */
  inner class CandleBounds(var x: Int, var y: Int, var width: Int, var height: Int)

  companion object {
    private val COLOR_UP = Color.rgb(224, 92, 96)
    private val COLOR_BALANCE = Color.rgb(149, 151, 153)
    private val COLOR_DOWN = Color.rgb(71, 137, 229)
  }
}
