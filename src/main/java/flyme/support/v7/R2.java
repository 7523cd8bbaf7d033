/*
 * Holds integer resource ids as constants grouped by resource kind in nested classes, for code
 * that looks up attributes, styles, layouts, view ids, drawables and dimensions by id. The
 * styleable class pairs each attribute array with index constants; a lookup reads position N of
 * the array, so each index must equal the position of the matching attr id there. Every field is a
 * compile-time constant, so it can appear in annotations and switch labels.
 */
package flyme.support.v7;

/**
 * Resource ids used by the recycler view widgets.
 */

public final class R2 {

	/**
	 * Attribute declarations.
	 */
	public static final class attr {
		/** RecyclerView 列表项选择器的资源
		@attr ref #styleable MzRecyclerView_listSelectors
		*/
		public static final int listSelectors=0x7f010216;
		/** RecyclerFastScrollLetter的左padding
		@attr ref #styleable RecyclerFastScrollLetter_mcLetterBarPaddingLeft
		*/
		public static final int mcLetterBarPaddingLeft=0x7f010249;
		/** RecyclerFastScrollLetter的右padding
		@attr ref #styleable RecyclerFastScrollLetter_mcLetterBarPaddingRight
		*/
		public static final int mcLetterBarPaddingRight=0x7f01024a;
		/** RecyclerFastScrollLetter的上padding
		@attr ref #styleable RecyclerFastScrollLetter_mcLetterBarPaddingTop
		*/
		public static final int mcLetterBarPaddingTop=0x7f01024b;
		/** RecyclerFastScrollLetter的下padding
		@attr ref #styleable RecyclerFastScrollLetter_mcLetterBarPaddingBottom
		*/
		public static final int mcLetterBarPaddingBottom=0x7f01024c;
		/** RecyclerFastScrollLetter侧边栏的背景资源-UP
		@attr ref #styleable RecyclerFastScrollLetter_mcLetterBarTouchUpBkDrawable
		*/
		public static final int mcLetterBarTouchUpBkDrawable=0x7f01024d;
		/** RecyclerFastScrollLetter侧边栏的背景资源-DOWN
		@attr ref #styleable RecyclerFastScrollLetter_mcLetterBarTouchDownBkDrawable
		*/
		public static final int mcLetterBarTouchDownBkDrawable=0x7f01024e;
		/** RecyclerFastScrollLetter侧边栏的背景资源-MOVE
		@attr ref #styleable RecyclerFastScrollLetter_mcLetterBarTouchMoveBkDrawable
		*/
		public static final int mcLetterBarTouchMoveBkDrawable=0x7f01024f;
		/** RecyclerFastScrollLetter 字母显示面板的背景资源
		@attr ref #styleable RecyclerFastScrollLetter_mcOverlayBkDrawable
		*/
		public static final int mcOverlayBkDrawable=0x7f010250;
		/**
		 * These four attr ids, with RecyclerFastScrollLetterStyle below, fill positions 1 to 5 of
		 * the RecyclerView styleable array, in declaration order.
		 */
		public static final int layoutManager=0x7f010251;
		public static final int spanCount=0x7f010252;
		public static final int reverseLayout=0x7f010253;
		public static final int stackFromEnd=0x7f010254;
		/** RecyclerView 的 RecyclerFastScrollLetter 样式
		@attr ref #styleable RecyclerView_RecyclerFastScrollLetterStyle
		*/
		public static final int RecyclerFastScrollLetterStyle=0x7f010255;
	}
	/**
	 * Style resources.
	 */
	public static final class style {
		/**
		 * Style id; distinct from the RecyclerFastScrollLetter attribute array in styleable, which
		 * shares the name but lives in another nested class.
		 */
		public static final int RecyclerFastScrollLetter=0x7f0e00fd;
	}
	/**
	 * Attribute arrays and the index of each attribute in its array.
	 */
	public static final class styleable {
		/**
		 * Single-entry array holding the listSelectors attr id, so its only valid index is 0.
		 */
		public static final int[] MzRecyclerView = {
			0x7f010216
		};
		public static final int MzRecyclerView_listSelectors = 0;
		/**
		 * Holds the eight letter-bar attr ids in the same order as they are declared in attr, so
		 * the index constants 0 to 7 follow that order.
		 */
		public static final int[] RecyclerFastScrollLetter = {
			0x7f010249, 0x7f01024a, 0x7f01024b, 0x7f01024c,
			0x7f01024d, 0x7f01024e, 0x7f01024f, 0x7f010250
		};
		public static final int RecyclerFastScrollLetter_mcLetterBarPaddingLeft = 0;
		public static final int RecyclerFastScrollLetter_mcLetterBarPaddingRight = 1;
		public static final int RecyclerFastScrollLetter_mcLetterBarPaddingTop = 2;
		public static final int RecyclerFastScrollLetter_mcLetterBarPaddingBottom = 3;
		public static final int RecyclerFastScrollLetter_mcLetterBarTouchUpBkDrawable = 4;
		/**
		 * Example: index 5 selects 0x7f01024e from the array, the same value as
		 * attr.mcLetterBarTouchDownBkDrawable; the array and its index constants must change
		 * together.
		 */
		public static final int RecyclerFastScrollLetter_mcLetterBarTouchDownBkDrawable = 5;
		public static final int RecyclerFastScrollLetter_mcLetterBarTouchMoveBkDrawable = 6;
		public static final int RecyclerFastScrollLetter_mcOverlayBkDrawable = 7;
		/**
		 * Index 0 holds an attribute id not declared in attr, the one
		 * RecyclerView_android_orientation points to; indexes 1 to 5 hold the layoutManager,
		 * spanCount, reverseLayout, stackFromEnd and RecyclerFastScrollLetterStyle attr ids in
		 * that order.
		 */
		public static final int[] RecyclerView = {
			0x010100c4, 0x7f010251, 0x7f010252, 0x7f010253,
			0x7f010254, 0x7f010255
		};
		/**
		 * Starts at 1 because the slot at 0 belongs to the attribute named by
		 * RecyclerView_android_orientation.
		 */
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_stackFromEnd = 4;
		public static final int RecyclerView_RecyclerFastScrollLetterStyle = 5;
		/**
		 * Declared after the others but indexes the first array element.
		 */
		public static final int RecyclerView_android_orientation = 0;
	};
	/**
	 * Layout resources.
	 */
	public static final class layout {
		public static final int layout_recycler_fastscroller=0x7f04008e;
	}
	/**
	 * View ids.
	 */
	public static final class id {
		/**
		 * These ids are not in ascending order; nothing here depends on their order, unlike the
		 * entries of the styleable arrays.
		 */
		public static final int fastscroller_letterbar=0x7f110208;
		public static final int fastscroller_letterbar_layout=0x7f110207;
		public static final int fastscroller_overlay=0x7f110206;
		public static final int item_touch_helper_previous_elevation=0x7f110008;
	}
	/**
	 * Drawable resources.
	 */
	public static final class drawable {
		/**
		 * Drawable ids, each a standalone constant not referenced by any styleable array.
		 */
		public static final int fastscroller_letterbar_dark_press=0x7f0200b7;
		public static final int fastscroller_letterbar_dark_unpress=0x7f0200b8;
		public static final int fastscroller_letterbar_lightblack=0x7f0200b9;
		public static final int fastscroller_letterbar_lightwhite=0x7f0200ba;
		public static final int fastscroller_letterbar_white=0x7f0200bb;
		public static final int mz_fastscroller_letter=0x7f020245;
		public static final int mz_recyclerview_item_activated=0x7f0202da;
		public static final int mz_recyclerview_item_divider=0x7f0202db;
		public static final int mz_recyclerview_pull_hold_icon=0x7f0202dc;
		public static final int mz_recyclerview_selector=0x7f0202dd;
		public static final int mz_recyclerview_selector_activated=0x7f0202de;
		public static final int mz_recyclerview_selector_dark=0x7f0202df;
		public static final int mz_recyclerview_selector_pressed=0x7f0202e0;
	}
	/**
	 * Dimension resources.
	 */
	public static final class dimen {
		/**
		 * Dimension ids; like the drawable and view ids, used individually by id rather than
		 * through a styleable index.
		 */
		public static final int fastscroller_letterbar_image_width=0x7f0d0190;
		public static final int fastscroller_letterbar_padding_bottom=0x7f0d0191;
		public static final int fastscroller_letterbar_padding_left=0x7f0d0192;
		public static final int fastscroller_letterbar_padding_right=0x7f0d0193;
		public static final int fastscroller_letterbar_padding_top=0x7f0d0194;
		public static final int fastscroller_overlay_textsize=0x7f0d0195;
		public static final int fastscroller_padding_bottom=0x7f0d0196;
		public static final int fastscroller_padding_top=0x7f0d0197;
		public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0d01b3;
		public static final int item_touch_helper_swipe_escape_max_velocity=0x7f0d01b4;
		public static final int item_touch_helper_swipe_escape_velocity=0x7f0d01b5;
		public static final int mc_fastscroll_letter_overlay_layout_width=0x7f0d027b;
		public static final int mz_list_check_width=0x7f0d03ac;
		public static final int mz_list_item_height=0x7f0d03f3;
		public static final int mz_recyclerview_scrollbar_padding=0x7f0d0468;
	}
}
