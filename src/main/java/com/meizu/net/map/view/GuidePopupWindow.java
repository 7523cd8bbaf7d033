/*
 * Shows a speech-bubble hint in a popup beside an anchor view. The constructor loads four
 * background drawables (left cap, downward arrow, upward arrow, right cap) from the theme, builds
 * the inner GuideBubbleView from them and sizes the popup to it. showAt records the margins and
 * anchor. It then calls layoutBubble, which works out popupX, popupY, the arrow direction and the
 * arrow's left offset against the screen bounds, and shows the popup as a drop-down of the anchor.
 * setMessage and setArrowPosition must be called before showAt, because layoutBubble measures the
 * bubble and reads arrowPosition at that point.
 */
package com.meizu.net.map.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;

public class GuidePopupWindow extends PopupWindow {
	
	private GuideBubbleView bubbleView;
	/**
	 * The default 6 takes the default branch in layoutBubble, which places the bubble above or
	 * below the anchor depending on room. The values 1 to 5 select the fixed cases there.
	 */
	private int arrowPosition = 6;
	/**
	 * Offsets passed to showAsDropDown, measured from the anchor's bottom-left corner.
	 */
	private int popupX, popupY;
	private Context context;
	private int marginX;
	private int marginY;
	/**
	 * Extra horizontal shift added to the arrow x that layoutBubble computes.
	 */
	private int arrowShift;
	/**
	 * Last anchor passed to showAt; update checks whether it is attached.
	 */
	private View anchorView;

	public GuidePopupWindow(Context context) {
		super(context);
		this.context = context;
		setTouchable(true);
		setOutsideTouchable(true);
		// Lets the popup extend past the screen edges, so layoutBubble does its own fitting
		// against the display bounds.
		setClippingEnabled(false);
		setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);	
		setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
		
		// The transparent background means only the bubble drawables are visible. On older
		// releases, PopupWindow also needs a background to dismiss on outside touches.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Drawable leftDrawable, middleDrawable,middleUpDrawable,rightDrawable;
		// Indexes follow the styleable order: 0 left, 1 right, 2 upward arrow, 3 downward arrow.
		TypedArray a = context.obtainStyledAttributes(null, com.meizu.net.map.R.styleable.GuidePopupWindow, R.attr.MeizuCommon_GuidePopupWindow, 0);
		leftDrawable = a.getDrawable(0);
		middleDrawable = a.getDrawable(3);
		middleUpDrawable = a.getDrawable(2);
		rightDrawable = a.getDrawable(1);
		a.recycle();
		// If any one attribute is missing, all four fall back to the bundled drawables so the set
		// stays consistent.
		if(leftDrawable == null || middleDrawable == null || middleUpDrawable == null || rightDrawable == null){
			leftDrawable =  context.getResources().getDrawable(R.drawable.mc_guide_left);
			middleDrawable =  context.getResources().getDrawable(R.drawable.mc_guide_middle);
			middleUpDrawable =  context.getResources().getDrawable(R.drawable.mc_guide_middle_up);
			rightDrawable =  context.getResources().getDrawable(R.drawable.mc_guide_right);
		}
		bubbleView = new GuideBubbleView(this.context, leftDrawable, middleDrawable, middleUpDrawable, rightDrawable);
		// Measuring with zero (unspecified) specs gives the bubble its natural content size, which
		// becomes the popup's width and height.
		bubbleView.measure(0, 0);
		setWidth(bubbleView.getMeasuredWidth());
		setHeight(bubbleView.getMeasuredHeight());
		setContentView(bubbleView);
	}

	public void showAt(View anchor, int marginX, int marginY) {
		if (anchor != null) {
			this.marginX = marginX;
			this.marginY = marginY;
			this.anchorView = anchor;
			DisplayMetrics dm=context.getResources().getDisplayMetrics();
			Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
			// The array is passed as left, top, right, bottom screen bounds. layoutBubble reads it
			// as adjust[0..3].
			layoutBubble(new int[] { screen.left, screen.top, screen.right, screen.bottom }, anchor);
			showAsDropDown(anchor, popupX, popupY);
		}
	}

	/**
	 * calculate and adjust popup window position
	 */
	private void layoutBubble(int[] adjust, View anchor) {
		if (anchor == null)
			return;
		bubbleView.measure(0, 0);
		int contentWidth = bubbleView.contentView.getMeasuredWidth();
		int offset;
		// offset is always the negative gap between padding and margin. Example: padding 10 and
		// margin 16 give -6; padding 20 and margin 16 give -4.
		if (bubbleView.getPaddingLeft() < bubbleView.getMargin()) {
			offset = bubbleView.getPaddingLeft() - bubbleView.getMargin();
		} else {
			offset = bubbleView.getMargin() - bubbleView.getPaddingLeft();
		}
		final int[] anchorLoc = new int[2];
		getAnchorLocation(anchor, anchorLoc);

		// Content wider than the screen is pinned to the screen's left edge. The message is
		// narrowed to the screen width minus both margins and the close button, then remeasured.
		if (contentWidth > (adjust[2] - adjust[0])) {
			// width over the screen
			popupX = (adjust[0] - anchorLoc[0]);
			bubbleView.setMessageWidth(adjust[2] - adjust[0] - bubbleView.getMargin()*2 - bubbleView.getCloseWidth());
			bubbleView.measure(0, 0);
		} else {
			// popupX is assigned only in these two edge cases. Otherwise it keeps its value from a
			// previous call, which is 0 on the first call.
			if (anchorLoc[0] + (anchor.getMeasuredWidth() - contentWidth) / 2 < adjust[0] + offset) {
				popupX = (adjust[0] - anchorLoc[0]);
			}
			if (anchorLoc[0] + anchor.getMeasuredWidth() / 2 + contentWidth / 2 > adjust[2] - offset) {
				popupX = (adjust[2] - offset - anchorLoc[0] - contentWidth);
			}
		}
		// Case 4 forces the bubble above the anchor with a downward arrow, and case 5 forces it
		// below with an upward arrow. Going above means lifting the bubble by its own height plus
		// the anchor's height, because the offset counts from the anchor's bottom. Example: bubble
		// 100, anchor 40 and arrowPadding 8 give -132, so the arrow tip overlaps the anchor by 8.
		switch (arrowPosition) {
		case 4:
			popupY = -bubbleView.getMeasuredHeight() - anchor.getMeasuredHeight() + bubbleView.getArrowPadding();
			bubbleView.useMiddleArrow();
			break;
		case 5:
			popupY = -bubbleView.getArrowPadding();
			bubbleView.useMiddleUpArrow();
			break;
		default:
			popupY = -bubbleView.getMeasuredHeight() - anchor.getMeasuredHeight() + bubbleView.getArrowPadding();

			// The bubble flips below the anchor only when its top would cross the screen's top
			// edge.
			if (anchorLoc[1] - bubbleView.getMeasuredHeight() + bubbleView.getArrowPadding() < adjust[1]) {
				// top over screen
				popupY = -bubbleView.getArrowPadding();
				bubbleView.useMiddleUpArrow();
			}
			else{
				popupY = -bubbleView.getMeasuredHeight() - anchor.getMeasuredHeight() + bubbleView.getArrowPadding();
				bubbleView.useMiddleArrow();
			}
			break;
		}
		
		// Arrow x inside the bubble is the anchor centre relative to the popup's left edge, minus
		// half the arrow width, plus arrowShift. It is clamped so the arrow stays between the left
		// and right caps.
		int arrowX = -popupX+ anchor.getMeasuredWidth() / 2 - bubbleView.getMiddleMinWidth() / 2 + arrowShift;
		if (arrowX > (bubbleView.getMeasuredWidth() - (bubbleView.getMiddleWidth() + bubbleView.getRightWidth()))) {
			arrowX = bubbleView.getMeasuredWidth() - (bubbleView.getMiddleWidth() + bubbleView.getRightWidth());
		} else if (arrowX < bubbleView.getLeftWidth()) {
			arrowX = bubbleView.getLeftWidth();
		}
		// Margins are applied after placement. Positions 1 to 3 below then replace the offsets
		// outright, margins included.
		popupY += this.marginY;
		popupX += this.marginX;

		// Position 1 centres horizontally on the screen, 2 centres vertically, and 3 does both.
		// Each is converted to an anchor-relative offset.
		if (arrowPosition == 1) {
			popupX = adjust[0] + (adjust[2] - adjust[0]) / 2 - bubbleView.getMeasuredWidth() / 2 - anchorLoc[0];
		} else if (arrowPosition == 2) {
			popupY = adjust[1] + (adjust[3] - adjust[1]) / 2 - bubbleView.getMeasuredHeight() / 2 - anchorLoc[1]
					- anchor.getMeasuredHeight();
		} else if (arrowPosition == 3) {
			popupX = adjust[0] + (adjust[2] - adjust[0]) / 2 - bubbleView.getMeasuredWidth() / 2 - anchorLoc[0];
			popupY = adjust[1] + (adjust[3] - adjust[1]) / 2 - bubbleView.getMeasuredHeight() / 2 - anchorLoc[1]
					- anchor.getMeasuredHeight();
		}
		
		// This final assignment replaces every earlier popupX: the bubble's right edge lines up
		// with the anchor's right edge. Example: anchor 300 wide and content 200 give popupX 100.
		popupX=anchor.getMeasuredWidth()-bubbleView.contentView.getMeasuredWidth();
        int marginRight = ResourceUtils.getDimensionPixelOffset2(R.dimen.map_list_popup_tips_margin_right);
		// The left strip width puts the arrow's centre marginRight pixels from the bubble's right
		// edge. Example: bubble 200, marginRight 24 and arrow 20 give 166, so the arrow spans 166
		// to 186 with its centre at 176.
		int arrowWidth=bubbleView.getMeasuredWidth()-marginRight-bubbleView.getMiddleMinWidth()/2;
		bubbleView.setArrowWidth(arrowWidth);
	}

	private void getAnchorLocation(View anchor, int[] location) {
		if (anchor == null)
			return;
		anchor.getLocationOnScreen(location);
	}

	public void setArrowShift(int arrowShift) {
		this.arrowShift = arrowShift;
	}

	public void setMessage(String message) {
		this.bubbleView.setMessage(message);
	}

	public void setArrowPosition(int position) {
		this.arrowPosition = position;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void update(int x, int y, int width, int height, boolean force) {
		// From API 19, updates are skipped while the anchor is detached from its window. Older
		// releases lack isAttachedToWindow, so they always pass updates through.
		if(Build.VERSION.SDK_INT >= 19){
			if(anchorView.isAttachedToWindow()){
				super.update(x, y, width, height, force);
			}
		}else{
			super.update(x, y, width, height, force);
		}
		
	}

	/**
	 * Bubble content is a message and close button in contentView. Behind it sit three background
	 * strips in verticalBg, whose widths onMeasure sets to place the arrow.
	 */
	private class GuideBubbleView extends FrameLayout {

		private TextView messageView;
		private ImageView closeView;
		private LinearLayout contentView, verticalBg;
		private View leftBg, middleBg, rightBg;

		private Drawable leftDrawable, middleDrawable,middleUpDrawable, rightDrawable;
		/**
		 * Inset for the content: the left and right come from the end caps, and top and bottom
		 * take the largest of all three drawables.
		 */
		private Rect padding = new Rect();
		private int arrowPadding, margin;

		private int layoutId = R.layout.mc_guide_popup_window;
		private Resources resources;
		private int textSize, minHeight;
		private int leftWidth, middleWidth, rightWidth, totalWidth;
		/**
		 * Width of the left strip before the arrow. While it is -1, the arrow is centred.
		 */
		private int arrowWidth=-1;

		/**
		 * When false, onMeasure gives the arrow strip zero width so the bubble has no arrow.
		 */
		private boolean autoArrow=true;
		
		public GuideBubbleView(Context context, Drawable left, Drawable middle, Drawable middleUp, Drawable right) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rootView = inflater.inflate(layoutId, this, true);
			resources = context.getResources();
			messageView = (TextView) rootView.findViewById(R.id.guide_message);
			closeView = (ImageView) rootView.findViewById(R.id.guide_close);
			contentView = (LinearLayout) rootView.findViewById(R.id.guide_content);

			leftBg = rootView.findViewById(R.id.guide_bg_left);
			middleBg = rootView.findViewById(R.id.guide_bg_middle);
			rightBg = rootView.findViewById(R.id.guide_bg_right);
			verticalBg = (LinearLayout) rootView.findViewById(R.id.guide_bg_vertical);
			textSize = resources.getDimensionPixelSize(R.dimen.mc_guide_popup_text_size);
			minHeight = resources.getDimensionPixelSize(R.dimen.mc_guide_popup_min_height);
			
			this.leftDrawable = left;
			this.middleDrawable = middle;
			this.middleUpDrawable = middleUp;
			this.rightDrawable = right;
			leftBg.setBackground(leftDrawable);
			middleBg.setBackground(middleDrawable);
			rightBg.setBackground(rightDrawable);
			

			arrowPadding = resources.getDimensionPixelSize(R.dimen.mc_guide_popup_arrow_padding);
			margin = resources.getDimensionPixelSize(R.dimen.mc_guide_popup_marging);

			// Paddings are merged so the message never overlaps the inset area of any strip.
			Rect tempRect = new Rect();
			leftDrawable.getPadding(tempRect);
			padding.left = Math.max(tempRect.left, padding.left);
			padding.top = Math.max(tempRect.top, padding.top);
			padding.bottom = Math.max(tempRect.bottom, padding.bottom);

			middleDrawable.getPadding(tempRect);
			padding.top = Math.max(tempRect.top, padding.top);
			padding.bottom = Math.max(tempRect.bottom, padding.bottom);

			rightDrawable.getPadding(tempRect);
			padding.right = Math.max(tempRect.right, padding.right);
			padding.top = Math.max(tempRect.top, padding.top);
			padding.bottom = Math.max(tempRect.bottom, padding.bottom);

			leftWidth = leftDrawable.getIntrinsicWidth();
			middleWidth = middleDrawable.getIntrinsicWidth();
			rightWidth = rightDrawable.getIntrinsicWidth();
			totalWidth = leftWidth + middleWidth + rightWidth;

			contentView.setMinimumHeight(minHeight + padding.top + padding.bottom);
			// The minimum width is the sum of the three intrinsic widths, so every strip fits even
			// for a short message.
			contentView.setMinimumWidth(totalWidth);
			contentView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			
			closeView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Calls the enclosing PopupWindow's dismiss, since the close button closes the
					// whole popup.
					dismiss();
				}
			});
		}

		public void setMessage(String message) {
			messageView.setText(message);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The incoming specs are ignored: the bubble always takes contentView's unspecified
			// size, and the strips are stretched to match it.
			contentView.measure(0, 0);
			int height = contentView.getMeasuredHeight();
			int width = contentView.getMeasuredWidth();
			setMeasuredDimension(width, height);

			verticalBg.measure(width, height);
            if(!autoArrow){
                // no middle arrow: left background fills all but the right part
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) leftBg.getLayoutParams();
                llp.width=width-rightDrawable.getMinimumWidth();
                llp.height=height;
                leftBg.setLayoutParams(llp);
                
                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) rightBg.getLayoutParams();
                rlp.width=rightDrawable.getMinimumWidth();
                rlp.height=height;
                rightBg.setLayoutParams(rlp);
                
                LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) middleBg.getLayoutParams();
                mlp.width=0;
                mlp.height=height;
                middleBg.setLayoutParams(mlp);
            }else if(arrowWidth>0){
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) leftBg.getLayoutParams();
				llp.width=arrowWidth;
				llp.height=height;
				leftBg.setLayoutParams(llp);
				
				LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) rightBg.getLayoutParams();
				rlp.width=width-middleDrawable.getMinimumWidth()-arrowWidth;
				rlp.height=height;
				rightBg.setLayoutParams(rlp);
				
				LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) middleBg.getLayoutParams();
				mlp.width=middleDrawable.getMinimumWidth();
				mlp.height=height;
				middleBg.setLayoutParams(mlp);
			}else{
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) leftBg.getLayoutParams();
				llp.width=(width-middleDrawable.getMinimumWidth())/2;
				llp.height=height;
				leftBg.setLayoutParams(llp);
				
				LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) rightBg.getLayoutParams();
				rlp.width=(width-middleDrawable.getMinimumWidth())/2;
				rlp.height=height;
				rightBg.setLayoutParams(rlp);
				
				LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) middleBg.getLayoutParams();
				mlp.width=middleDrawable.getMinimumWidth();
				mlp.height=height;
				middleBg.setLayoutParams(mlp);
			}
		}

		private void setMessageWidth(int messageWidth) {
			// Fixes the message to a set width so long text wraps inside the screen.
			LinearLayout.LayoutParams messageParam = (LinearLayout.LayoutParams) messageView.getLayoutParams();
			messageParam.width = messageWidth;
			messageView.setLayoutParams(messageParam);
		}
		
		private int getMargin() {
			return margin;
		}

		public int getArrowPadding() {
			return arrowPadding;
		}

		/**
		 * Returns the drawable-derived inset rather than the view's own padding. layoutBubble uses
		 * it to compute its edge offset.
		 */
		@Override
		public int getPaddingLeft() {
			return padding.left;
		}

		/**
		 * Valid only after the bubble has been measured.
		 */
		public int getCloseWidth() {
			return closeView.getMeasuredWidth();
		}
		
		/**
		 * Swaps the arrow strip to point up, for a bubble shown below its anchor.
		 */
		public void useMiddleUpArrow() {
			middleBg.setBackground(middleUpDrawable);
		}
		public void useMiddleArrow() {
			middleBg.setBackground(middleDrawable);
		}
		public int getMiddleMinWidth() {
			return middleDrawable.getMinimumWidth();
		}
        public void setArrowWidth(int arrowWidth) {
            this.arrowWidth=arrowWidth;
        }

		public int getLeftWidth() {
			return leftWidth;
		}

		public int getMiddleWidth() {
			return middleWidth;
		}

		public int getRightWidth() {
			return rightWidth;
		}

	}
}
