/*
 * Replaces the built-in menu appearance defaults with values from a JSON object kept in the shared
 * Default store. The defaults live in static fields of nested holder classes. init walks a fixed
 * hierarchy: the top object, then its tab object, then one object per area, with the right-hand
 * area holding further objects for sections, favorites, group titles and items. loadStyle fills
 * each area's shared font, size, color and padding arrays in place. A field changes only when its
 * key is present and non-null. Nothing resets it, so after repeated init calls each field holds
 * the last value loaded.
 */
package com.valreza.mainlib.form.menu;

import android.content.Context;
import android.graphics.Typeface;

import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.mainlib.Scrap.ScrapState;
import com.valreza.mainlib.view.ticker.TickerSelection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works only as a container of static, process-wide settings; there is no instance state and every
 * member is static.
 */
public class MenuUI {
	/**
	 * Stays at 0 unless the tab object supplies a non-null value for it.
	 */
	public static int tab_index = 0;

	/**
	 * Each holder's static initializer runs the first time the class is used, so its
	 * ResourceManager font lookups happen then, not when MenuUI itself loads.
	 */
	public static class Tab {
		/**
		 * Two-entry arrays are indexed 0 and 1 throughout. loadStyle overwrites the entries in
		 * place rather than replacing the array, so any holder of a reference to the array sees
		 * the new values.
		 */
		public static Typeface[] font = {ResourceManager.getFontMedium(), ResourceManager.getFontBold()};
		public static int[] fontSize = {-1, -1};
		public static int[] color = {253, 263};
		public static int[] padding = {};
		public static int height = 85;
		public static int img_pos = 1;
		public static int img_gap = 4;
		public static int bg_color = 307;
	}
	/**
	 * Declares no padding array, which is why init passes null for padding when styling this
	 * holder.
	 */
	public static class SecondTab {
		public static Typeface[] font = {ResourceManager.getFontMedium(), ResourceManager.getFontBold()};
		public static int[] fontSize = {-1, -1};
		public static int[] color = {253, 263};
		public static int height = 0;
	}
	public static class Left {
		public static Typeface[] font = {ResourceManager.getFont(), ResourceManager.getFontBold()};
		public static int[] fontSize = {0, 1};
		public static int[] color = {253, 256};
		public static int[] padding = {};
		public static int width = 120;
		public static int height = 44;
		public static int bg_color = 307;
		/**
		 * A JSON array of one entry, such as [5], sets only index 0 to 5 and leaves index 1 at
		 * 707; entries past the second are ignored.
		 */
		public static int[] cell_color = {307, 707};
		public static int line_color = 353;
		public static int line_width = 1;
	}
	public static class Right {
		public static int bg_color = 307;
	}
	public static class Section {
		public static Typeface[] font = {ResourceManager.getFontBold(), ResourceManager.getFontBold()};
		public static int[] fontSize = {1, 1};
		public static int[] color = {251, 251};
		public static int[] padding = {};
		public static int height = 46;
		public static int bg_color = 307;
		public static int margin_top = 11;
		public static int line_color = 353;
		public static int line_height = 1;
		public static int line_margin_left = 20;
		public static int line_margin_right = 0;
		public static int line_margin_top = 0;
		public static int gap_line_color = 354;
		public static int gap_line_heigh = 8;
		public static int gap_line_margin_left = 0;
		public static int gap_line_margin_top = 20;
		public static int gap_line_margin_right = 0;
	}
	public static class Favorite {
		public static Typeface[] font = {ResourceManager.getFontMedium(), ResourceManager.getFontMedium()};
		public static int[] fontSize = {0, 0};
		public static int[] color = {252, 263};
		public static int[] padding = {};
		public static int height = 40;
		public static int margin_top = 8;
		public static int line_color = 353;
		public static int line_height = 1;
		public static int line_margin_left = 20;
		public static int line_margin_right = 0;
		public static int line_margin_top = 12;
	}
	public static class Group {
		public static Typeface[] font = {ResourceManager.getFontMedium(), ResourceManager.getFontMedium()};
		public static int[] fontSize = {-2, -2};
		public static int[] color = {254, 254};
		public static int[] padding = {};
		public static int height = 34;
		public static int margin_top0 = 12;
		public static int margin_top1 = 12;
	}
	public static class Menu {
		public static Typeface[] font = {ResourceManager.getFont(), ResourceManager.getFont()};
		public static int[] fontSize = {0, 0};
		public static int[] color = {252, 263};
		public static int[] padding = {};
		public static int height = 40;
		public static int line_color = 353;
		public static int line_height = 1;
		public static int line_margin_left = 20;
		public static int line_margin_right = 0;
		public static int line_margin_top = 12;
		public static int img_gap = 4;
	}
	
	/**
	 * Must run after the Default store holds the menu configuration; fields the configuration
	 * omits keep their current values.
	 */
	public static void init(Context ctx) {
		// The stored value is cast straight to JSONObject, so it has to be a JSONObject or null; a
		// value of any other type fails the cast.
		JSONObject ui = (JSONObject) Default.getInstance(ctx).get(TickerSelection.decode(""));
		JSONObject tab = (ui != null)?ui.optJSONObject(ScrapState.decode("")):null;
		// When either the top object or its tab object is missing, the method returns before any
		// field changes, tab_index included.
		if (tab == null) return;
		/*tab*/	{
			// isNull is true both for an absent key and for an explicit JSON null, so either case
			// keeps the current value instead of letting optInt write its 0 fallback.
			if (!tab.isNull(TickerSelection.decode(""))) {
				tab_index = tab.optInt(ScrapState.decode(""));
			}
			JSONObject menu_tab = tab.optJSONObject(TickerSelection.decode(""));
			// Called before the null check below because loadStyle ignores a null object itself.
			loadStyle(menu_tab, Tab.font, Tab.fontSize, Tab.color, Tab.padding);
			if (menu_tab != null) {
				if (!menu_tab.isNull(ScrapState.decode(""))) {
					Tab.height = menu_tab.optInt(TickerSelection.decode(""));
				}
				if (!menu_tab.isNull(ScrapState.decode(""))) {
					Tab.img_pos = menu_tab.optInt(TickerSelection.decode(""));
				}
				if (!menu_tab.isNull(ScrapState.decode(""))) {
					Tab.img_gap = menu_tab.optInt(TickerSelection.decode(""));
				}
				if (!menu_tab.isNull(ScrapState.decode(""))) {
					Tab.bg_color = menu_tab.optInt(TickerSelection.decode(""));
				}
			}
		}
		/*second*/ {
			JSONObject menu_second = tab.optJSONObject(ScrapState.decode(""));
			// Passing null for padding makes loadStyle skip the padding array for this holder.
			loadStyle(menu_second, SecondTab.font, SecondTab.fontSize, SecondTab.color, null);
			if (menu_second != null) {
				if (!menu_second.isNull(TickerSelection.decode(""))) {
					SecondTab.height = menu_second.optInt(ScrapState.decode(""));
				}
			}
		}
		/*left*/ {
			JSONObject menu_left = tab.optJSONObject(TickerSelection.decode(""));
			loadStyle(menu_left, Left.font, Left.fontSize, Left.color, Left.padding);
			if (menu_left != null) {
				if (!menu_left.isNull(ScrapState.decode(""))) {
					Left.height = menu_left.optInt(TickerSelection.decode(""));
				}
				// optJSONArray yields null when the key is absent or its value is not an array,
				// which leaves both cell colors unchanged.
				JSONArray cell_color = menu_left.optJSONArray(ScrapState.decode(""));
				if (cell_color != null) {
					// Each index is copied only if the JSON array reaches it. optInt returns 0 for
					// an entry that is not numeric.
					if (cell_color.length() > 0) {
						Left.cell_color[0] = cell_color.optInt(0);
					}
					if (cell_color.length() > 1) {
						Left.cell_color[1] = cell_color.optInt(1);
					}
				}
				if (!menu_left.isNull(TickerSelection.decode(""))) {
					Left.bg_color = menu_left.optInt(ScrapState.decode(""));
				}
				if (!menu_left.isNull(TickerSelection.decode(""))) {
					Left.width = menu_left.optInt(ScrapState.decode(""));
				}
				if (!menu_left.isNull(TickerSelection.decode(""))) {
					Left.line_color = menu_left.optInt(ScrapState.decode(""));
				}
				if (!menu_left.isNull(TickerSelection.decode(""))) {
					Left.line_width = menu_left.optInt(ScrapState.decode(""));
				}
			}
		}
		/*right*/ {
			// The right-hand object carries both its own background color and the child objects
			// for sections, favorites, group titles and items.
			JSONObject menu_right = tab.optJSONObject(TickerSelection.decode(""));
			// The background color can be applied even when none of the child objects exist.
			if (menu_right != null && !menu_right.isNull(ScrapState.decode(""))) {
				Right.bg_color = menu_right.optInt(TickerSelection.decode(""));
			}
			// Each child block below is skipped on its own when optJSONObject finds no object
			// under its key.
			if (menu_right != null) {
				/*section*/ {
					// The section block reads the most keys of all, covering its divider line and
					// the separate gap line.
					JSONObject menu_section = menu_right.optJSONObject(ScrapState.decode(""));
					loadStyle(menu_section, Section.font, Section.fontSize, Section.color, Section.padding);
					if (menu_section != null) {
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.bg_color = menu_section.optInt(ScrapState.decode("")); 
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.height = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.margin_top = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.line_color = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.line_height = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.line_margin_left = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.line_margin_top = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.line_margin_right = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.gap_line_color = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.gap_line_heigh = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.gap_line_margin_left = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.gap_line_margin_top = menu_section.optInt(ScrapState.decode(""));
						}
						if (!menu_section.isNull(TickerSelection.decode(""))) {
							Section.gap_line_margin_right = menu_section.optInt(ScrapState.decode(""));
						}
					}
				}
				/*favorite*/ {
					// Favorite rows take only size, margin and line settings here. Their left and
					// right line margins keep their declared defaults.
					JSONObject menu_favorite = menu_right.optJSONObject(TickerSelection.decode(""));
					loadStyle(menu_favorite, Favorite.font, Favorite.fontSize, Favorite.color, Favorite.padding);
					if (menu_favorite != null) {
						if (!menu_favorite.isNull(ScrapState.decode(""))) {
							Favorite.height = menu_favorite.optInt(TickerSelection.decode(""));
						}
						if (!menu_favorite.isNull(ScrapState.decode(""))) {
							Favorite.margin_top = menu_favorite.optInt(TickerSelection.decode(""));
						}
						if (!menu_favorite.isNull(ScrapState.decode(""))) {
							Favorite.line_color = menu_favorite.optInt(TickerSelection.decode(""));
						}
						if (!menu_favorite.isNull(ScrapState.decode(""))) {
							Favorite.line_height = menu_favorite.optInt(TickerSelection.decode(""));
						}
						if (!menu_favorite.isNull(ScrapState.decode(""))) {
							Favorite.line_margin_top = menu_favorite.optInt(TickerSelection.decode(""));
						}
					}
				}
				/*grouptitle*/ {
					// Group titles have two top margins, and both are read independently.
					JSONObject menu_title = menu_right.optJSONObject(ScrapState.decode(""));
					loadStyle(menu_title, Group.font, Group.fontSize, Group.color, Group.padding);
					if (menu_title != null) {
						if (!menu_title.isNull(TickerSelection.decode(""))) {
							Group.height = menu_title.optInt(ScrapState.decode(""));
						}
						if (!menu_title.isNull(TickerSelection.decode(""))) {
							Group.margin_top0 = menu_title.optInt(ScrapState.decode(""));
						}
						if (!menu_title.isNull(TickerSelection.decode(""))) {
							Group.margin_top1 = menu_title.optInt(ScrapState.decode(""));
						}
					}
				}
				/*menu*/ {
					// Menu items read the line settings plus the image gap, and each is applied
					// only when its key is present and non-null.
					JSONObject menu_item = menu_right.optJSONObject("");
					loadStyle(menu_item, Menu.font, Menu.fontSize, Menu.color, Menu.padding);
					if (menu_item != null) {
						if (!menu_item.isNull(TickerSelection.decode(""))) {
							Menu.height = menu_item.optInt(ScrapState.decode(""));
						}
						if (!menu_item.isNull(TickerSelection.decode(""))) {
							Menu.line_color = menu_item.optInt(ScrapState.decode(""));
						}
						if (!menu_item.isNull(TickerSelection.decode(""))) {
							Menu.line_height = menu_item.optInt(ScrapState.decode(""));
						}
						if (!menu_item.isNull(TickerSelection.decode(""))) {
							Menu.line_margin_left = menu_item.optInt(ScrapState.decode(""));
						}
						if (!menu_item.isNull(TickerSelection.decode(""))) {
							Menu.line_margin_top = menu_item.optInt(ScrapState.decode(""));
						}
						if (!menu_item.isNull(TickerSelection.decode(""))) {
							Menu.line_margin_right = menu_item.optInt(ScrapState.decode(""));
						}
						if (!menu_item.isNull(TickerSelection.decode(""))) {
							Menu.img_gap = menu_item.optInt(ScrapState.decode(""));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Copies up to two fonts, two sizes, two colors and four padding values from one style object
	 * into the caller's arrays. A null obj, a null target array or a missing JSON array leaves
	 * that group untouched.
	 */
	private static void loadStyle(
			JSONObject obj, 
			Typeface[] font, int[] fontsize, int[] color, int[] padding) {
		if (obj != null) {
			// optJSONArray returns null for a missing key or a non-array value, so a wrongly typed
			// style entry is ignored instead of throwing.
			JSONArray json_font = obj.optJSONArray(TickerSelection.decode(""));
			if (font != null && json_font != null) {
				if (json_font.length() > 0) {
					// The JSON holds an integer that ResourceManager turns into a Typeface. A
					// non-numeric entry reaches getFont as optInt's fallback 0.
					font[0] = ResourceManager.getFont(json_font.optInt(0));
				}
				if (json_font.length() > 1) {
					font[1] = ResourceManager.getFont(json_font.optInt(1));
				}
			}
			// Sizes are copied as plain integers with no range check, so negative values such as
			// the declared -1 or -2 pass through unchanged.
			JSONArray json_fontsize = obj.optJSONArray(ScrapState.decode(""));
			if (fontsize != null && json_fontsize != null) {
				if (json_fontsize.length() > 0) {
					fontsize[0] = json_fontsize.optInt(0);
				}
				if (json_fontsize.length() > 1) {
					fontsize[1] = json_fontsize.optInt(1);	
				}
			}
			JSONArray json_color = obj.optJSONArray(TickerSelection.decode(""));
			if (color != null && json_color != null) {
				if (json_color.length() > 0) {
					color[0] = json_color.optInt(0);
				}
				if (json_color.length() > 1) {
					color[1] = json_color.optInt(1);	
				}
			}
			// Padding is read position by position, up to four indices, each guarded by the JSON
			// array's length; entries past the fourth are ignored.
			JSONArray json_padding = obj.optJSONArray(ScrapState.decode(""));
			// The null check on the target array lets callers such as the SecondTab block opt out
			// of padding entirely.
			if (padding != null && json_padding != null) {
				if (json_padding.length() > 0) {
					padding[0] = json_padding.optInt(0);
				}
				if (json_padding.length() > 1) {
					padding[1] = json_padding.optInt(1);	
				}
				if (json_padding.length() > 2) {
					padding[2] = json_padding.optInt(2);
				}
				if (json_padding.length() > 3) {
					padding[3] = json_padding.optInt(3);	
				}
			}
		}
	}
}
