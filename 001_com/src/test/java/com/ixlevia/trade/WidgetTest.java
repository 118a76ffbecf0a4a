package com.ixlevia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlevia.trade.widget.util.WidgetPref;
import com.ixlevia.trade.widget.view.data.WidgetStockItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home-screen widgets' stored state: recent stock picks of the search (J4). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static WidgetStockItem stock(String code) {
        WidgetStockItem item = new WidgetStockItem();
        item.setSSStcd(code);
        item.setKorName("name" + code);
        item.setSearchStr("query");
        return item;
    }

    @Test
    public void recentPicksKeepTheLatestTwentyOncePerCode() {
        WidgetPref.INSTANCE.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 21; i++) {
            WidgetPref.INSTANCE.addKorRecentlyData(stock(String.format("%06d", i)));
        }
        WidgetPref.INSTANCE.addKorRecentlyData(stock("000005"));

        List<WidgetStockItem> recent = WidgetPref.INSTANCE.getKorRecentlyData();
        assertEquals(20, recent.size());
        assertFalse(recent.stream().anyMatch(s -> s.getSSStcd().equals("000000")));
        assertEquals(1, recent.stream().filter(s -> s.getSSStcd().equals("000005")).count());
        assertTrue(recent.stream().allMatch(s -> s.getSearchStr().isEmpty()));
    }
}
