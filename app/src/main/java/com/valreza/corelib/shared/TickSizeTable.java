package com.valreza.corelib.shared;

import android.content.Context;

import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.shared.ItemMaster.ItemData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 거래소별 호가단위를 관리한다.
 *
 */

public class TickSizeTable {
    static private TickSizeTable instance;
    private static final Comparator<Float> descendingOrder = new DescendingFloatComparator();

    private Map<String, List<TickLevel>> levelsByMarket = null;
    private Map<String, Boolean> enabledByMarket = null;

    private TickSizeTable(Context context) {
        levelsByMarket = new HashMap<String, List<TickLevel>>();
        enabledByMarket = new HashMap<String, Boolean>();

        try {
            final JSONArray allMarketsData = (JSONArray) Default.getInstance(context).get("tickSize");
            for (int i = 0; i < allMarketsData.length(); i++) {
                final JSONObject aMarketData = allMarketsData.getJSONObject(i);
                final String marketCode = aMarketData.getString("market");
                final JSONArray marketTickData = aMarketData.getJSONArray(GridDataCell.IIiIIiiIIII(""));
                final boolean isMarketEnabled = aMarketData.getBoolean(ItemData.IIiIIiiIIII(""));

                final List<TickLevel> levels = new ArrayList<TickLevel>();
                for (int j = 0; j < marketTickData.length(); j++) {
                    final JSONObject aTickData = marketTickData.getJSONObject(j);
                    final float price = (float) aTickData.getDouble("price");
                    final float tickSize = (float) aTickData.getDouble(GridDataCell.IIiIIiiIIII(""));

                    levels.add(new TickLevel(this, price, tickSize));
                }

                levelsByMarket.put(marketCode, levels);
                enabledByMarket.put(marketCode, isMarketEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 호가 데이터 관리자를 초기화한다.
     * @param context 안드로이드 컨텍스트.
     * @return 데이터 관리자 객체.
     */
    public static TickSizeTable getInstance(Context context) {
        if (instance == null)
            instance = new TickSizeTable(context);
        return instance;
    }

    /**
     * 호가 데이터 관리자 객체를 해제한다.
     */
    public static void releaseInstance() {
        instance = null;
    }

    /**
     * 해당 종목 호가 테이블에서, 기준 가격 주변의 가격을 추출한다.
     * @param context 안드로이드 컨텍스트.
     * @param marketCode 거래소 코드.
     * @param price 기준 가격.
     * @param aboveCount price보다 큰 가격은 aboveCount만큼 추출.
     * @param belowCount price보다 작은 가격은 belowCount만큼 추출.
     * @return price 및 price보다 큰 가격 리스트와 price보다 작은 가격 리스트.
     */
    public static List<Float> getNearbyPrices(Context context, final String marketCode, final float price, final int aboveCount, final int belowCount) {
        return getInstance(context).nearbyPrices(marketCode, price, aboveCount, belowCount);
    }

    /**
     * 해당 종목의 주어진 범위 사이에 있는 가격을 모두 추출한다.
     * @param context 안드로이드 컨텍스트.
     * @param marketCode 거래소 코드.
     * @param priceBound 가격 범위 상한.
     * @param priceFloor 가격 범위 하한.
     * @return priceBound 미만 priceFloor 초과 가격 리스트.
     */
    public static List<Float> getPricesBetween(Context context, final String marketCode, final float priceBound, final float priceFloor) {
        return getInstance(context).pricesBetween(marketCode, priceBound, priceFloor);
    }

    /**
     * 해당 거래소에 설정된 사용 여부를 반환한다.
     * @param context 안드로이드 컨텍스트.
     * @param marketCode 거래소 코드.
     * @return 설정된 값. 설정이 없으면 false.
     */
    public static boolean isMarketEnabled(Context context, final String marketCode) {
        return getInstance(context).isEnabled(marketCode);
    }

    /**
     * 해당 거래소에 설정된 사용 여부를 반환한다.
     * @param marketCode 거래소 코드.
     * @return 설정된 값. 설정이 없으면 false.
     */
    public boolean isEnabled(final String marketCode) {
        try {
            return enabledByMarket.get(marketCode);
        } catch (Exception e) {
            return false;
        }
    }

    /* 해당 종목의 주어진 범위 사이에 있는 가격을 모두 추출한다.
     * @param marketCode 거래소 코드.
     * @param priceBound 가격 범위 상한.
     * @param priceFloor 가격 범위 하한.
     * @return priceBound 미만 priceFloor 초과 가격 리스트.
     */
    public List<Float> pricesBetween(final String marketCode, final float priceBound, final float priceFloor) {
        final List<TickLevel> levels = levelsByMarket.get(marketCode);

        final List<Float> prices = new ArrayList<Float>();
        if (levels == null)
            return prices;

        float aPrice = priceBound;
        while (aPrice > priceFloor) {
            for (TickLevel aLevel : levels) {
                if (aPrice > aLevel.price && aLevel.price >= 0)
                    continue;

                aPrice -= aLevel.tickSize;
                if (aPrice > priceFloor)
                    prices.add(aPrice);
                break;
            }
        }

        Collections.sort(prices, descendingOrder);

        return prices;
    }

    /**
     * 해당 종목 호가 테이블에서, 기준 가격 주변의 가격을 추출한다.
     * @param marketCode 거래소 코드.
     * @param price 기준 가격.
     * @param aboveCount price보다 큰 가격은 aboveCount만큼 추출.
     * @param belowCount price보다 작은 가격은 belowCount만큼 추출.
     * @return price 및 price보다 큰 가격 리스트와 price보다 작은 가격 리스트.
     */
    public List<Float> nearbyPrices(final String marketCode, float price, final int aboveCount, final int belowCount) {
        float absPriceCurrential = Math.abs(price);
        final List<TickLevel> levels = levelsByMarket.get(marketCode);

        final List<Float> prices = new ArrayList<Float>();
        if (levels == null || price == 0)
            return prices;

        for (TickLevel aLevel : levels) {
            if (absPriceCurrential < aLevel.price || aLevel.price < 0) {
                final BigDecimal absPriceWorking = new BigDecimal("" + absPriceCurrential);
                final BigDecimal tickSize = new BigDecimal("" + aLevel.tickSize);
                final BigDecimal closestPrice = absPriceWorking.subtract(absPriceWorking.remainder(tickSize));
                price = closestPrice.add(tickSize).floatValue();
                prices.add(price);

                absPriceCurrential = price;
                break;
            }
        }

        float aPrice = absPriceCurrential;

        final int aboveCount_Final = aboveCount;
        for (int aboveLoop = 0; aboveLoop < aboveCount_Final; aboveLoop++) {
            for (TickLevel aLevel : levels) {
                if (aPrice >= aLevel.price && aLevel.price >= 0)
                    continue;

                aPrice = new BigDecimal("" + aPrice).add(new BigDecimal("" + aLevel.tickSize)).floatValue();
                prices.add(aPrice);
                break;
            }
        }

        aPrice = Math.abs(price);

        final int belowCount_Final = belowCount;
        for (int belowLoop = 0; belowLoop < belowCount_Final; belowLoop++) {
            for (TickLevel aLevel : levels) {
                if (aPrice > aLevel.price && aLevel.price >= 0)
                    continue;

                aPrice = new BigDecimal("" + aPrice).subtract(new BigDecimal("" + aLevel.tickSize)).floatValue();
                if (aPrice > 0) {
                    prices.add(aPrice);
                }
                break;
            }
        }

        Collections.sort(prices, descendingOrder);

        return prices;
    }
}
