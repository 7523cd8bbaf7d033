/*
 * Models a category tile as a record in the grid_bean table: a title, a shown flag, a GridType and
 * a timestamp. The titled constructor stamps each new grid with the clock plus a static counter,
 * so grids built in the same millisecond still get distinct times. getIcon maps the title to a
 * drawable through a static lookup table. resolveIcon fills that table on its first call and falls
 * back to an add icon for any title the table lacks.
 */
package com.meizu.net.map.models;

import com.meizu.net.map.R;
import com.meizu.net.map.db.Entity;
import com.meizu.net.map.db.Record;
import com.meizu.net.map.db.Schema;

import java.io.Serializable;
import java.util.HashMap;

@Entity.Table(name="grid_bean")
public class GridBean extends Record implements Serializable {

    /**
     * Marked unique in its column annotation; it is also the key getIcon looks up, so the icon
     * depends on the exact title text.
     */
    @Entity.Column(name = "title", unique = true, ignored = true)
    private String title;

    /**
     * Starts false unless the constructor or setShow sets it.
     */
    @Entity.Column(name = "show")
    private boolean show = false;

    @Entity.Column(name = "type")
    private GridType type;

    /**
     * Set by the titled constructor to clock plus offset, or by setTime; the no-argument
     * constructor leaves it at 0.
     */
    @Entity.Column(name = "time")
    private long time;
	
	/**
	 * Shared by all GridBean objects and not stored in the table, so it restarts at 1 whenever the
	 * class is loaded; only the titled constructor advances it.
	 */
	private static int nextSeed = 1;

	public static final Schema SCHEMA = new Schema(GridBean.class);

	/**
	 * Leaves every field at its default and does not touch nextSeed.
	 */
	public GridBean() {}

	/**
	 * Takes title, show and type as given, with no null checks, then stamps the time.
	 */
	public GridBean(String title, boolean show, GridType type) {
		this.title = title;
		this.show = show;
		this.type = type;

		// Example: if the first two grids since class load are both built at clock value T, their
		// times are T + 1 and T + 2 rather than an equal pair.
		this.time = System.currentTimeMillis() + nextSeed; // make every grid have exclusive time
		// nextSeed grows by one, so successive grids get offsets 1, 2, 3, 4, and so on. The nth
		// grid gets n added to the clock.
		nextSeed++;
	}

	public enum GridType {
		HOT,FOOD,ENTERTAIN,HOTEL,LIFE, DEFINE;
	}

	public GridType getType() {
		return type;
	}

	/**
	 * Exposes the shown flag; setShow below is the only setter for it.
	 */
	public boolean getShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	@Override
	public Schema getSchema() {
		return SCHEMA;
	}
	
	/**
	 * Returns the drawable resource for a title. The table is filled lazily: the size check is
	 * true only before the first fill, so the puts run once and later calls go straight to the
	 * lookup. Most icons are registered under several titles, an English one plus other spellings,
	 * so any of them resolves to the same drawable.
	 */
	static int resolveIcon(String title) {
		if(iconByName.size() == 0) {
			iconByName.put("美食", R.drawable.ar_icon_food);
			iconByName.put("Food", R.drawable.ar_icon_food);
			iconByName.put("美食", R.drawable.ar_icon_food);
			
			iconByName.put("酒店", R.drawable.ar_icon_hotel);
			iconByName.put("Hotel", R.drawable.ar_icon_hotel);
			iconByName.put("酒店", R.drawable.ar_icon_hotel);
			
			iconByName.put("电影院", R.drawable.ar_icon_movie);
			iconByName.put("Cinema", R.drawable.ar_icon_movie);
			iconByName.put("電影院", R.drawable.ar_icon_movie);
			
			iconByName.put("景点", R.drawable.ar_icon_view_spot);
			iconByName.put("Scenic spot", R.drawable.ar_icon_view_spot);
			iconByName.put("景點", R.drawable.ar_icon_view_spot);
			
			iconByName.put("公交站", R.drawable.ar_icon_busstation);
			iconByName.put("Bus stop", R.drawable.ar_icon_busstation);
			iconByName.put("公交站", R.drawable.ar_icon_busstation);
			
			iconByName.put("地铁站", R.drawable.ar_icon_subway);
			iconByName.put("Subway station", R.drawable.ar_icon_subway);
			iconByName.put("地鐵站", R.drawable.ar_icon_subway);
			
			iconByName.put("银行", R.drawable.ar_icon_bank);
			iconByName.put("Bank", R.drawable.ar_icon_bank);
			iconByName.put("銀行", R.drawable.ar_icon_bank);
			
			iconByName.put("卫生间", R.drawable.ar_icon_wc);
			iconByName.put("洗手间", R.drawable.ar_icon_wc);
			iconByName.put("Toilet", R.drawable.ar_icon_wc);
			iconByName.put("洗手間", R.drawable.ar_icon_wc);
			
			iconByName.put("洗浴推拿", R.drawable.ar_icon_shower);
			iconByName.put("Massage", R.drawable.ar_icon_shower);
			iconByName.put("洗浴推拿", R.drawable.ar_icon_shower);

			iconByName.put("便利店", R.drawable.ar_icon_store);
			iconByName.put("Store", R.drawable.ar_icon_store);
			iconByName.put("便利店", R.drawable.ar_icon_store);

			iconByName.put("快餐", R.drawable.ar_icon_snack);
			iconByName.put("Fast food", R.drawable.ar_icon_snack);
			iconByName.put("快餐", R.drawable.ar_icon_snack);

			iconByName.put("中餐厅", R.drawable.ar_icon_chinesefood);
			iconByName.put("Chinese food", R.drawable.ar_icon_chinesefood);
			iconByName.put("中餐廳", R.drawable.ar_icon_chinesefood);

			iconByName.put("火锅", R.drawable.ar_icon_chafing);
			iconByName.put("Hot pot", R.drawable.ar_icon_chafing);
			iconByName.put("火鍋", R.drawable.ar_icon_chafing);

			iconByName.put("西餐厅", R.drawable.ar_icon_western_food);
			iconByName.put("Western food", R.drawable.ar_icon_western_food);
			iconByName.put("西餐廳", R.drawable.ar_icon_western_food);

			iconByName.put("日本料理", R.drawable.ar_icon_japanese);
			iconByName.put("Japanese food", R.drawable.ar_icon_japanese);
			iconByName.put("日本料理", R.drawable.ar_icon_japanese);
			
			iconByName.put("韩国料理", R.drawable.ar_icon_korea);
			iconByName.put("Korean food", R.drawable.ar_icon_korea);
			iconByName.put("韓國料理", R.drawable.ar_icon_korea);
			
			iconByName.put("印度风味", R.drawable.ar_icon_india);
			iconByName.put("Indian food", R.drawable.ar_icon_india);
			iconByName.put("印度風味", R.drawable.ar_icon_india);

			iconByName.put("肯德基", R.drawable.ar_icon_kfc);
			iconByName.put("KFC", R.drawable.ar_icon_kfc);
			iconByName.put("肯德基", R.drawable.ar_icon_kfc);
			
			iconByName.put("麦当劳", R.drawable.ar_icon_macdonald);
			iconByName.put("Mcdonald", R.drawable.ar_icon_macdonald);
			iconByName.put("麥當勞", R.drawable.ar_icon_macdonald);
			
			iconByName.put("KTV", R.drawable.ar_icon_ktv);
			iconByName.put("KTV", R.drawable.ar_icon_ktv);
			iconByName.put("KTV", R.drawable.ar_icon_ktv);
			
			iconByName.put("酒吧", R.drawable.ar_icon_bar);
			iconByName.put("Bar", R.drawable.ar_icon_bar);
			iconByName.put("酒吧", R.drawable.ar_icon_bar);
			
			iconByName.put("夜总会", R.drawable.ar_icon_nightclub);
			iconByName.put("Night club", R.drawable.ar_icon_nightclub);
			iconByName.put("夜總會", R.drawable.ar_icon_nightclub);
			
			iconByName.put("迪厅", R.drawable.ar_icon_highbar);
			iconByName.put("Disco", R.drawable.ar_icon_highbar);
			iconByName.put("迪廳", R.drawable.ar_icon_highbar);
			
			iconByName.put("游戏厅", R.drawable.ar_icon_game);
			iconByName.put("Game", R.drawable.ar_icon_game);
			iconByName.put("遊戲廳", R.drawable.ar_icon_game);
			
			iconByName.put("棋牌室", R.drawable.ar_icon_chess);
			iconByName.put("Chess and card", R.drawable.ar_icon_chess);
			iconByName.put("棋牌室", R.drawable.ar_icon_chess);
			
			iconByName.put("运动场馆", R.drawable.ar_icon_gym);
			iconByName.put("Sports", R.drawable.ar_icon_gym);
			iconByName.put("運動場館", R.drawable.ar_icon_gym);
			
			iconByName.put("商场", R.drawable.ar_icon_shoppingmall);
			iconByName.put("Mall", R.drawable.ar_icon_shoppingmall);
			iconByName.put("商場", R.drawable.ar_icon_shoppingmall);
			
			iconByName.put("超市", R.drawable.ar_icon_market);
			iconByName.put("Supermarket", R.drawable.ar_icon_market);
			iconByName.put("超市", R.drawable.ar_icon_market);
			
			iconByName.put("药房", R.drawable.ar_icon_medicine);
			iconByName.put("Drugstore", R.drawable.ar_icon_medicine);
			iconByName.put("藥房", R.drawable.ar_icon_medicine);
			
			iconByName.put("医院", R.drawable.ar_icon_hospital);
			iconByName.put("Hospital", R.drawable.ar_icon_hospital);
			iconByName.put("醫院", R.drawable.ar_icon_hospital);

			iconByName.put("连锁酒店", R.drawable.ar_icon_chain_hotel);
			iconByName.put("Hotel chain", R.drawable.ar_icon_chain_hotel);
			iconByName.put("連鎖酒店", R.drawable.ar_icon_chain_hotel);
			
			iconByName.put("青年旅舍", R.drawable.ar_icon_youthhostel);
			iconByName.put("Youth hostel", R.drawable.ar_icon_youthhostel);
			iconByName.put("青年旅舍", R.drawable.ar_icon_youthhostel);
			
			iconByName.put("旅馆招待所", R.drawable.ar_icon_hostel);
			iconByName.put("Inn", R.drawable.ar_icon_hostel);
			iconByName.put("旅館招待所", R.drawable.ar_icon_hostel);
			
			iconByName.put("五星级宾馆", R.drawable.ar_icon_fivestarhotel);
			iconByName.put("5-star hotel", R.drawable.ar_icon_fivestarhotel);
			iconByName.put("五星級賓館", R.drawable.ar_icon_fivestarhotel);
			
			iconByName.put("四星级宾馆", R.drawable.ar_icon_fourstarhotel);
			iconByName.put("4-star hotel", R.drawable.ar_icon_fourstarhotel);
			iconByName.put("四星級賓館", R.drawable.ar_icon_fourstarhotel);
			
			iconByName.put("三星级宾馆", R.drawable.ar_icon_threestarhotel);
			iconByName.put("3-star hotel", R.drawable.ar_icon_threestarhotel);
			iconByName.put("三星級賓館", R.drawable.ar_icon_threestarhotel);
		}

		// A title missing from the table gives a null lookup and so the ar_icon_add drawable. A
		// null title does too, since no null key is ever put. For example, Bank yields
		// ar_icon_bank while Park yields ar_icon_add.
		Integer resId = iconByName.get(title);
		return resId != null ? resId : R.drawable.ar_icon_add;
	}

	/**
	 * Resolves from the current title on every call; nothing is cached per instance.
	 */
	public int getIcon() {
		return resolveIcon(title);
	}

	/**
	 * Static and initially empty; resolveIcon is the only code that writes it, and it treats
	 * emptiness as the not-yet-filled signal.
	 */
	private final static HashMap<String, Integer> iconByName = new HashMap<String, Integer>();

	/**
	 * Lists only title and show; type and time are left out.
	 */
	@Override
	public String toString() {
		return "Grid{" +
				"title='" + title + '\'' +
				"show=" + show +
				'}';
	}

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Replaces the clock-plus-offset stamp; the caller then decides whether times stay distinct.
	 */
	public void setTime(long time) {
		this.time = time;
	}
}
