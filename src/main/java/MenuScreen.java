/*
 * Loads packed menu screen definitions, builds the current screen's item list from them, and runs
 * that list as a vertically scrolling, focusable menu. enterScreen clears the instance, reads the
 * screen's bytes through readItems, applies per-screen changes in onScreenEnter, and then calls
 * layoutItems to compute margins, item offsets, initial focus and scroll. Scroll positions are
 * content-space Y values measured at the middle of the inner area, and updateScroll eases
 * scrollPos toward scrollTarget on each tick. A stack of saved screen records lets popScreen
 * return to earlier screens. Static helpers draw backgrounds, the footer, soft keys and a walking
 * animation, and drive an optional more-games module.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

/**
 * One instance is reused from screen to screen: enterScreen and popScreen rebuild its items and
 * metrics in place instead of creating a new object.
 */
public class MenuScreen {
	// screen management
	public int screenId=-1;
	public int layoutMode=-1;
	public int screenParam=-1;
	/**
	 * Travels inside each history record and is put back by popScreen. resetState does not clear
	 * it.
	 */
	private Object savedState=null;
	//

	// title
	private String title=null;
	/**
	 * Cached wrapped layout of the title. null makes drawTitle rebuild it, and setTitle always
	 * sets it to null.
	 */
	private int[] titleLines=null;
	//

	public boolean centered=true;

	// metrics
	private int contentHeight;		// total height of all items
	public int outerTop;			// top of the list area
	private int marginLeft;			// left outer margin
	private int marginRight;		// right outer margin
	private int marginBottom;		// bottom outer margin
	public int innerTop;			// clip inner content
	public int innerLeft;
	public int innerRight;
	public int innerBottom;
	/**
	 * Derived from the four inner edges in layoutItems. distributeSpare may shrink innerHeight
	 * afterwards, and the scroll limits follow it.
	 */
	public int innerWidth;
	public int innerHeight;
	/**
	 * True while the eased scroll has not yet reached its target. drawLabel wraps the highlighted
	 * label only when this is false.
	 */
	private boolean scrolling;

	// scroll state
	private boolean canScrollDown;
	/**
	 * Both flags drive the scroll arrows in drawSoftKeys and are recomputed on every updateScroll.
	 */
	private boolean canScrollUp;
	//

	// soft keys
	private int leftLabelType;
	/**
	 * -1 means no command. handleKey then falls back to activating the focused item, and
	 * drawSoftKeys picks the left icon from the focus instead.
	 */
	private int leftCommand;
	private int leftCommandArg;
	private int rightLabelType;
	private int rightCommand;
	private int rightCommandArg;
	/**
	 * When not -1, this command wins over activating the focused item. layoutItems copies the left
	 * command here on screens that have no focusable item.
	 */
	private int fireCommand;
	private int fireCommandArg;
	//

	// focus state
	private boolean focusActive;
	/**
	 * Kept while focusActive is false so that focus can be restored. getFocusIndex and
	 * getFocusedItem report no focus in that case.
	 */
	private int focusIndex;				// currently focused item index
	//


	private int scrollTarget;		// scroll position we're scrolling to
	/**
	 * Content Y shown at the vertical middle of the inner area. Item i's top is drawn at innerTop
	 * + innerHeight/2 - scrollPos + itemOffsets[i], and the value is held within [innerHeight/2,
	 * contentHeight - innerHeight/2].
	 */
	public int scrollPos;				// current scroll position

	/**
	 * Set by handleDrag. While nonzero, updateScroll runs a decaying fling instead of easing
	 * toward scrollTarget.
	 */
	private int scrollVelocity;
	
	public int itemCount;
	public MenuItem[] items;
	/**
	 * Has itemCount+1 slots. The last slot holds contentHeight, so itemOffsets[i+1] is the bottom
	 * of item i.
	 */
	private int[] itemOffsets;		// cumulative Y offset of each item (content space)
	/**
	 * Guards layoutItems against running twice. While it is false, focusItem only records the
	 * index.
	 */
	private boolean laidOut;
	/**
	 * Each entry is an Object[4] holding screen id, param and focus index as Integer, followed by
	 * savedState. The stack is created on the first push.
	 */
	private Stack history=null;


	/**
	 * Describe the item being drawn. paint sets them before each item's draw, and drawLabel and
	 * drawTextLines read them, so they are only meaningful during paint.
	 */
	public static int clipX;
	public static int clipY;
	public static int itemMidY;
	public static int clipWidth;
	public static int clipHeight;
	// the row top of the last slider drawn
	public static int prevRowY;

	// packed screen definitions, indexed by screen id
	private static byte[][] packedScreens=null;

	/**
	 * Stays null when initMoreGames cannot load the module, and every more-games helper then does
	 * nothing.
	 */
	private static MoreGamesMenu moreGames=null;
	private static boolean moreGamesActive=false;

	/**
	 * Reads the resource once. Its layout is a screen count, then for each screen a layout byte
	 * and an entry count, then per entry a length byte, a type byte and (length-3) four-byte
	 * values. Each entry is rewritten with type before length, which is the order readItems
	 * expects after enterScreen has taken the layout byte. For example, length 5 carries two ints.
	 * Counts are read as signed bytes, so each works only up to 127. If reading fails partway, the
	 * screens not yet read stay null, and enterScreen skips null entries.
	 */
	public static void loadScreens() {
		if(packedScreens==null) {
			DataInputStream in=null;
			try {
				in=new DataInputStream(GameUtils.getResourceStream("/mt"));
				byte screenCount=in.readByte();
				packedScreens=new byte[screenCount][];
				for(int i=0;i<screenCount;i++) {
					byte layout=in.readByte();
					byte entryCount=in.readByte();
					ByteArrayOutputStream out=new ByteArrayOutputStream();
					out.write(layout);
					out.write(entryCount);
					for(int n=1;n<=entryCount;n++) {
						byte length=in.readByte();
						out.write(in.read());
						out.write(length);
						for(int k=3;k<length;k++) {
							out.write(in.read());
							out.write(in.read());
							out.write(in.read());
							out.write(in.read());
						}
					}
					packedScreens[i]=out.toByteArray();
				}
			} catch(Throwable ex) {
				ex.printStackTrace();
			} finally {
				try {
					in.close();
				} catch(Throwable ex) {
				}
			}
		}
	}

	public MenuScreen() {
		// Starts on screen 62 with no param and pushes nothing onto history.
		enterScreen(62,-1,false);
	}

	public MenuScreen(int screen, int param) {
		enterScreen(screen,param,false);
	}

	public MenuScreen(byte dummy) {
		// Only clears state: no screen is entered and screenId stays -1.
		resetState();
	}

	//----------------------------------------------------------------
	// initialization
	//----------------------------------------------------------------

	private void resetState() {
		// Leaves screenId, screenParam, savedState, history, focusActive and scrollVelocity as
		// they were. Callers set the ids afterwards.
		setTitle(null);

		outerTop=0;
		marginLeft=0;
		marginRight=0;
		marginBottom=0;
		innerWidth=0;
		innerHeight=0;

		canScrollDown=false;
		canScrollUp=false;

		leftLabelType=0;
		leftCommand=-1;
		rightLabelType=0;
		rightCommand=-1;
		fireCommand=-1;
		leftCommandArg=-1;
		rightCommandArg=-1;
		fireCommandArg=-1;

		focusIndex=-1;
		scrollTarget=0;
		scrollPos=0;

		layoutMode=1;
		centered=true;
		laidOut=false;
		itemCount=0;
		itemOffsets=null;
		items=new MenuItem[8];
		hintLinesReady=false;
	}

	/**
	 * Must run after all items are added, because itemOffsets is sized here from itemCount. It
	 * sets margins by layoutMode, pads FontItems to line boundaries, sums offsets, picks the fire
	 * command and initial focus, and snaps the scroll so the screen appears without animating.
	 */
	public void layoutItems() {
		if(laidOut) {
			return;
		}

		itemOffsets=new int[itemCount+1];
		contentHeight=0;

		switch(layoutMode) {
		case 3:
		case 4:
			// Modes 3 and 4 keep a sixteenth of the screen on every side, and the bottom is at
			// least the height of sprite 24.
			marginLeft=marginRight=(GameUtils.screenWidth/16);
			outerTop=marginBottom=(GameUtils.screenHeight/16);
			marginBottom=Math.max(marginBottom,GameUtils.getSpriteHeight(24));
			centered=false;
			break;

		case 7:
			GameUtils.setCurrentSound(2);
			// falls through

		case 6:
			marginLeft=Math.max(GameUtils.getSpriteWidth(34)/4,GameUtils.getSpriteWidth(26));
			marginRight=GameUtils.getSpriteWidth(34)/2;
			outerTop=(GameUtils.getSpriteHeight(34)/3+GameUtils.getFontHeight(0)*3/2)+15;
			marginBottom=GameUtils.getSpriteHeight(34)*3/5;
			break;

		default:
			marginRight=5;
			marginLeft=5;
			marginBottom=Math.max(GameUtils.getSpriteHeight(8),GameUtils.getSpriteHeight(24));
			// Screens 53 and 59 leave out the font-high title band above the list.
			outerTop=(screenId==53||screenId==59)?15:GameUtils.getFontHeight(0)+15;
			outerTop+=GameUtils.getSpriteHeight(23);
			break;
		}

		// The inner box sits 4 pixels below outerTop and 2 pixels inside each side margin.
		innerTop=outerTop+4;
		innerLeft=marginLeft+2;
		innerRight=GameUtils.screenWidth-marginRight-2;
		innerBottom=GameUtils.screenHeight-marginBottom;
		innerWidth=innerRight-innerLeft;
		innerHeight=innerBottom-innerTop;

		int yOffset=0;
		for(int i=0;i<itemCount;i++) {
			items[i].menu=this;
			items[i].update();
			if(items[i] instanceof FontItem) {
				// pads the list up to the next line of the item's font
				FontItem item=(FontItem)items[i];
				int fontHeight=GameUtils.getFontHeight(item.fontId);
				// A FontItem's size becomes the distance to the next multiple of its font height.
				// For font height 12 and yOffset 30, 30%12=6 gives size 6, so the next item starts
				// at 36. When yOffset is already a multiple, the size is a full line, never zero.
				items[i].size=(fontHeight-(yOffset%fontHeight));
			}
			yOffset+=items[i].size;
		}

		recomputeOffsets();
		if(contentHeight>innerHeight) {
			canScrollDown=true;
			canScrollUp=false;
		}

		switch(layoutMode) {
		case 3:
			distributeSpare(2);
			break;

		case 4:
			distributeSpare(2);
			break;
		}

		boolean hasFocusableItem=false;
		for(int i=0;i<itemCount;i++) {
			if(items[i].focusable) {
				hasFocusableItem=true;
				break;
			}
		}

		// With nothing to focus and no fire command, the fire key falls back to the left soft
		// key's command.
		if(!hasFocusableItem&&fireCommand==-1) {
			fireCommand=leftCommand;
			fireCommandArg=leftCommandArg;
		}

		// Set before focusing so that focusItem does the full update and scroll instead of only
		// recording the index.
		laidOut=true;
		
		// Menu mode 1 focuses the first focus stop if nothing is focused yet. Mode 2 clears the
		// focus.
		switch(HG.getMenuMode()) {
		case 1:
			if(focusIndex==-1) {
				focusItem(findFirstFocus(),-1);
			}
			break;

		case 2:
			focusItem(-1,-1);
			unfocus();
			break;

		default:
			break;
		}


		{
		 // Clamps the stored target into the new limits and jumps scrollPos there, so no easing
		 // animation plays on entry.
		 setScrollTarget(scrollTarget);
		 scrollPos=scrollTarget;
		}
	}

	public final void refreshLayout() {
		// Re-runs the layout while keeping the user's place. Focus is restored through focusItem,
		// which sets a new scrollTarget, and scrollPos is then put back so updateScroll eases from
		// the old position instead of jumping.
		boolean hadFocus=this.focusActive;
		int prevFocus=focusIndex;
		int prevScrollPos=this.scrollPos;

		laidOut=false;
		layoutItems();

		if(hadFocus) {
			focusItem(prevFocus,-1);
		} else {
			this.focusActive=hadFocus;
			focusIndex=prevFocus;
		}
		this.scrollPos=prevScrollPos;
	}

	/** Shrinks the list area to its content and centers it vertically. */
	private void distributeSpare(int marginLocation) {
		// Applies only when content plus 2 pixels is shorter than the area. The area shrinks to
		// that height and is centered: with innerHeight 200 and content 100, spare is 98,
		// innerHeight becomes 102, and innerTop moves down 49 while innerBottom moves up 49.
		if((contentHeight+2)<innerHeight) {
			int spare=(innerHeight-contentHeight-2);
			innerHeight-=spare;
			spare/=2;
			innerTop+=spare;
			outerTop+=spare;
			innerBottom-=spare;
			marginBottom-=spare;
		}
	}

	public final void goToHome() {
		// Enters screen 53 without pushing, so Back cannot return to the screen being left.
		enterScreen(53,-1,false);
	}

	//----------------------------------------------------------------
	// screen navigation (stack)
	//----------------------------------------------------------------

	public final void pushScreen(int screen, int param) {
		// Records the current screen on history before switching, so popScreen can return to it.
		enterScreen(screen,param,true);
	}

	public final void enterScreen(int screen, int param, boolean pushCurrent) {
		try {
			int currentScreen=screenId;
			// Nothing is pushed before any screen has been entered, when screenId is still -1.
			if(pushCurrent&&currentScreen!=-1) {
				if(history==null) {
					history=new Stack();
				}
				history.push(new Object[] {
						new Integer(screenId),
						new Integer(screenParam),
						new Integer(focusIndex),
						savedState
				});
			}

			resetState();
			screenId=screen;
			screenParam=param;

			// Screen -1, or a screen with no packed data, is built only by onScreenEnter. Its
			// layout mode stays 1 from resetState.
			if(screen!=-1&&packedScreens[screen]!=null) {
				DataInputStream inputStream=new DataInputStream(new ByteArrayInputStream(packedScreens[screen]));
				layoutMode=inputStream.readByte();
				readItems(this,inputStream);
			}

			// Per-screen changes run before layoutItems, because inserting or removing items after
			// layout would leave itemOffsets the wrong size.
			onScreenEnter(this,screen);
			layoutItems();
			// Any exception, including an out-of-range screen id, skips the remaining steps, so
			// the instance may be left reset but not laid out.
			return;
		} catch(Exception ex) {
			
		}

		return;
	}

	/**
	 * Re-enters the saved screen without pushing and restores its focus and savedState. scrollPos
	 * is then snapped to the focus-driven target. With an empty history the game exits instead.
	 */
	public final void popScreen() {
		if(history!=null&&history.size()>0) {
			Object[] popped=(Object[])this.history.pop();
			enterScreen(((Integer)popped[0]).intValue(),((Integer)popped[1]).intValue(),false);
			focusItem(((Integer)popped[2]).intValue(),-1);
			savedState=popped[3];

			// Menu mode 2 never shows focus, so the restored focus is dropped again, while
			// focusIndex is kept.
			if(HG.getMenuMode()==2) {
				unfocus();
			}

			scrollPos=scrollTarget;
		} else {
			HG.exitGame();
		}
	}

	private boolean hasHistory() {
		return(history!=null&&history.size()>0);
	}

	/**
	 * Scans the saved records from the newest down and reports whether any of them is screen 53.
	 */
	public final boolean hasHomeInHistory(int screen) {
		if(history!=null) {
			int size=history.size();
			while(--size>=0) {
				if(((Integer)((Object[])history.elementAt(size))[0]).intValue()==53) {
					return true;
				}
			}
		}
		return false;
	}

	public final void clearHistory() {
		if(history!=null) {
			history.removeAllElements();
		}
	}
	
	
	/**
	 * Escape sequences are removed before storing, and the cached line layout is dropped so the
	 * next drawTitle rewraps the text.
	 */
	private void setTitle(String title) {
		if(title!=null) {
			title=GameUtils.stripEscapes(title);
		}
		this.title=title;
		titleLines=null;
	}

	private void addItem(MenuItem item) {
		// The array grows by 4 slots whenever it is full.
		if(itemCount>=items.length) {
			MenuItem[] larger=new MenuItem[items.length+4];
			System.arraycopy(items,0,larger,0,items.length);
			items=larger;
		}
		items[itemCount]=item;
		itemCount++;
	}

	/**
	 * Shifts items at insertPos and after up by one. insertPos may equal itemCount to append.
	 */
	private void insertItem(MenuItem item, int insertPos) {
		if(itemCount>=items.length) {
			MenuItem[] t=new MenuItem[items.length+4];
			System.arraycopy(items,0,t,0,items.length);
			items=t;
		}
		// Shifts from the end toward insertPos. With itemCount 3 and insertPos 1, slot 3 takes
		// slot 2, slot 2 takes slot 1, and the new item goes into slot 1.
		int p=itemCount++;
		while(p>insertPos) {
			items[p]=items[--p];
		}
		items[insertPos]=item;
	}

	/**
	 * Shifts the later items down one place. The index must be below itemCount.
	 */
	private void removeItem(int index) {
		itemCount--;
		while(index<itemCount) {
			items[index]=items[++index];
		}
	}

	/** Returns item at index. */
	public final MenuItem getItem(int index) {
		return items[index];
	}

	//----------------------------------------------------------------
	// focus
	//----------------------------------------------------------------

	/** Returns currently focused item, or null. */
	public final MenuItem getFocusedItem() {
		if(focusActive&&focusIndex>=0&&focusIndex<items.length) {
			return items[focusIndex];
		}
		return null;
	}

	/** Returns index of focused item, or -1. */
	private int getFocusIndex() {
		return(focusActive?focusIndex:-1);
	}

	/**
	 * A tall non-focusable item, more than a third of the inner height, also counts as a stop, so
	 * focus can step onto it and scroll through it.
	 */
	private boolean isFocusStop(int index) {
		if(!(items[index].focusable||items[index].size>(innerHeight/3))) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the first focus stop, or the first index where the summed height reaches past a
	 * third of the inner height. With innerHeight 150 and three non-focusable items of 20 pixels
	 * each, the sums are 20, 40 and 60, so the result is 2. It returns 0 if neither happens.
	 */
	private int findFirstFocus() {

		int weight=0;
		for(int i=0;i<itemCount;i++) {
			weight+=items[i].size;
			if(isFocusStop(i)||weight>(innerHeight/3)) {
				return i;
			}
		}

		return 0;
	}

	private boolean isItemVisible(int index) {
		if(index>=0&&index<itemCount) {
			// Item top relative to innerTop. The item counts as visible if any part of it lies in
			// [0, innerHeight).
			int baseY=(itemOffsets[index]+(innerHeight/2)-scrollPos);
			if((baseY+items[index].size)>0&&baseY<innerHeight) {
				return true;
			}
		}
		return false;
	}



	private void focusItem(int index, int direction) {
		// Does nothing on an empty list or an index past the end. An index of -1 is allowed and
		// means no focused item.
		if(itemCount<=0||index>=itemCount) {
			return;
		}

		int firstFocusable=findFirstFocus();
		int lastFocusable;
		int totalHeight=0;
		{
			// Mirrors findFirstFocus from the bottom: the last stop, or the index where the height
			// summed from the end passes a third of the inner height.
			lastFocusable=itemCount-1;
			for(int i=itemCount-1;i>=0;i--) {
				totalHeight+=items[i].size;
				if(isFocusStop(i)||totalHeight>(innerHeight/3)) {
					lastFocusable=i;
					break;
				}
			}
		}
		if(index!=-1) {
			if(index<firstFocusable) {
				index=firstFocusable;
			}
			if(index>=lastFocusable) {
				index=lastFocusable;
			}
		}

		// Before layout, only the index is stored. layoutItems and popScreen apply it later.
		if(!laidOut) {
			focusIndex=index;
			return;
		}

		MenuItem oldItem=(focusIndex!=-1)?items[focusIndex]:null;
		MenuItem newItem=(index!=-1)?items[index]:null;

		int prevFocus=focusIndex;
		focusIndex=index;

		// Both items are updated because their sizes may change with focus, which is why the
		// offsets are summed again.
		if(prevFocus!=index||!focusActive) {
			focusActive=true;

			if(oldItem!=null) {
				oldItem.update();
			}
			if(newItem!=null) {
				newItem.update();
			}

			recomputeOffsets();
		}

		if(newItem!=null) {
			if(newItem.focusable) {
				// A focusable item is centered on its middle. A non-focusable item entered from a
				// focusable one has its top aligned to the view center, or its bottom when it is
				// entered from the item just below while moving up (direction 2).
				setScrollTarget(itemOffsets[index]+(newItem.size/2));
			} else if(oldItem!=null&&oldItem.focusable) {
				setScrollTarget(itemOffsets[index]);
				if(prevFocus==index+1&&direction==2) {
					setScrollTarget(scrollTarget+newItem.size);
				}
			}
		}

		// Forces the shared hint layout to be wrapped again for the new focus.
		hintLinesReady=false;

	}

	private void unfocus() {
		MenuItem currentFocused;
		if((currentFocused=getFocusedItem())!=null) {
			// The item is updated so it can resize for the unfocused state, and then the offsets
			// are recomputed.
			currentFocused.update();
			recomputeOffsets();
		}

		focusActive=false;
	}

	/**
	 * Tries in order: the current focus if it is visible, the first focus stop if it is visible,
	 * the last item whose span contains scrollPos at the view center, and finally item 0.
	 */
	private void focusNearest() {
		if(focusIndex!=-1&&isItemVisible(focusIndex)) {
			focusItem(focusIndex,-1);
			return;
		}

		int possibleFocus=findFirstFocus();
		if(isItemVisible(possibleFocus)) {
			focusItem(possibleFocus,-1);
			return;
		}

{
	int index=itemCount;
	while(--index>=0) {
		int itemTop =itemOffsets[index]+(0);
		
		int itemBottom = itemTop+items[index].size;
		if(itemTop<=scrollPos&&itemBottom>=scrollPos) {
			focusItem(index,-1);
			return;
		}
	}
}

		focusItem(0,-1);
	}

	private boolean activateItem(int index) {
		if(index>=0&&index<itemCount) {
			return items[index].activate();
		}
		return false;
	}

	/**
	 * The upper limit is applied first and the lower limit second. When content is shorter than
	 * the area, the lower limit wins: content 80 and innerHeight 200 give -20 and then 100, which
	 * puts the content's top at innerTop.
	 */
	private void setScrollTarget(int target) {
		scrollTarget=target;

		if(scrollTarget>contentHeight-(innerHeight/2)) {
			scrollTarget=contentHeight-(innerHeight/2);
		}
		if(scrollTarget<(innerHeight/2)) {
			scrollTarget=(innerHeight/2);
		}

	}

	public final void updateScroll() {
		if(scrollVelocity!=0) {
			// Fling mode. Velocity decays to 8/10 each tick with integer truncation, so 20 becomes
			// 16, 12, 9, 7, 5, 4, 3, 2, 1 and then 0. Hitting either limit stops it at once.
			scrollPos+=scrollVelocity;
			scrollVelocity=(scrollVelocity<<3)/10;

			if(scrollPos>contentHeight-(innerHeight/2)) {
				scrollPos=contentHeight-(innerHeight/2);
				scrollVelocity=0;
			}
			if(scrollPos<(innerHeight/2)) {
				scrollPos=(innerHeight/2);
				scrollVelocity=0;
			}

			// A fling that is still moving removes focus, so focus does not stay on an item
			// scrolled away from.
			if(focusActive&&scrollVelocity!=0) {
				unfocus();
			}

			// Keeps the easing target on the current position so the list does not spring back
			// once the fling ends.
			scrollTarget=scrollPos;
			hintLinesReady=false;

		} else {
			int target=scrollTarget;
			// Halving truncates a one-pixel gap to zero, so that last pixel is stepped explicitly.
			// From 0 toward 10 the positions are 5, 7, 8, 9 and then 10.
			if(scrollPos-target==1) {
				scrollPos--;
			}
			if(scrollPos-target==-1) {
				scrollPos++;
			}
			scrollPos+=(target-scrollPos)/2;

			if(scrolling=(scrollPos!=scrollTarget)) {
				hintLinesReady=false;
			}
		}

		canScrollUp=true;
		canScrollDown=true;

		if(scrollPos<=(innerHeight/2)) {
			canScrollUp=false;
		}
		// Down scrolling is also off whenever the content fits inside the area.
		if(scrollPos>=contentHeight-(innerHeight/2)||innerHeight>contentHeight) {
			canScrollDown=false;
		}

	}

	/**
	 * itemOffsets must already hold itemCount+1 slots from layoutItems. Null slots add no height
	 * and leave their offset as it was.
	 */
	private void recomputeOffsets() {
		contentHeight=0;
		MenuItem item;

		for(int i=0;i<itemCount;i++) {
			if((item=items[i])!=null) {
				itemOffsets[i]=contentHeight;
				contentHeight+=item.size;
			}
		}
		itemOffsets[itemCount]=contentHeight;
	}

	//----------------------------------------------------------------
	// paint : draw all visible items
	//----------------------------------------------------------------

	public void paint(Graphics g) {
		// Screen Y of item 0's top. Each item then adds its size, so items above outerTop are
		// skipped and the loop stops once past innerBottom.
		int itemY=innerTop+(innerHeight/2)-scrollPos;
		int previousClipX=g.getClipX();
		int previousClipY=g.getClipY();
		int previousClipWidth=g.getClipWidth();
		int previousClipHeight=g.getClipHeight();
		MenuItem item;
		for(int i=0;i<itemCount;i++) {
			int size=(item=items[i]).size;
			if(itemY+size>outerTop) {
				clipX=innerLeft;
				clipY=itemY;
				itemMidY=itemY+size/2;
				clipWidth=innerWidth;
				clipHeight=size;

				{
					// Trims the item's box to the inner area. clipRect intersects it with the
					// current clip, and the saved clip is restored after each item.
					int visibleTop=clipY;
					int visibleHeight=clipHeight;
					if(visibleTop<innerTop) {
						visibleTop=innerTop;
						visibleHeight-=(innerTop-clipY);
					}
					if(visibleTop+visibleHeight>innerBottom) {
						visibleHeight-=(visibleTop+visibleHeight-innerBottom);
					}

					g.clipRect(clipX,visibleTop,clipWidth,visibleHeight);
				}

				item.draw(g);
				g.setClip(previousClipX,previousClipY,previousClipWidth,previousClipHeight);
			}

			itemY+=size;
			if(itemY>innerBottom) {
				break;
			}
		}

	}

	public boolean handleKey(int event, boolean virtualAction, boolean repeat) {
		// The focused item sees the key first. Its result is returned unless a later branch sets
		// it, and menu navigation still runs either way.
		MenuItem currentFocused=getFocusedItem();
		boolean processed=false;

		if(currentFocused!=null) {
			processed=currentFocused.onKey(event,repeat);
		}

		switch(event) {
		case 2:
			if(!focusActive) {
				focusNearest();
				break;
			}

			hintLinesReady=false;

			if(itemCount==0) {
				break;
			}


			// Key 2 from a focusable item searches upward for a focus stop. With no stop, it takes
			// the item just above. Passing the first focus stop wraps to the last item and marks
			// the key as handled. Repeats are ignored here.
			if(items[focusIndex].focusable) {
				if(!repeat) {
					int currFocusable;
					if((currFocusable=(focusIndex-1))>=0) {
						int focusStop;
						int focusableAbove=-1;
						focusStop=currFocusable;
						while(focusStop>=0) {
							if(isFocusStop(focusStop)) {
								focusableAbove=focusStop;
								break;
							}
							focusStop--;
						}
						currFocusable=(focusableAbove<0)?currFocusable:focusableAbove;
					}

					if(currFocusable<0||currFocusable<findFirstFocus()) {
						currFocusable=itemCount-1;
						processed=true;
					}

					focusItem(currFocusable,event);
				}
			} else {
				// From a non-focusable item, key 2 scrolls 16 pixels per press. Once the target
				// passes above the item's top or the lower limit, focus moves to the previous
				// item; at the top it wraps on a fresh press, or clamps on a repeat.
				scrollTarget-=16;

				if(scrollTarget<itemOffsets[focusIndex]||scrollTarget<(innerHeight/2)) {
					if(focusIndex>0&&focusIndex>findFirstFocus()) {
						focusItem(focusIndex-1,event);
					} else {
						if(!repeat) {
							focusItem(itemCount-1,event);
							processed=true;
						} else {
							setScrollTarget(innerHeight/2);
						}
					}
				}

				setScrollTarget(scrollTarget);
			}
			break;

		case 5:
			if(!focusActive) {
				focusNearest();
				break;
			}

			hintLinesReady=false;

			if(itemCount==0) {
				break;
			}
			// Key 5 is the mirror of key 2: it searches downward and wraps to item 0 after the
			// last item.
			if(items[focusIndex].focusable) {
				if(!repeat) {
					int nextFocus;
					if((nextFocus=focusIndex+1)<itemCount) {
						int nextFocusable = -1;
						int i=nextFocus;
						while(i<itemCount) {
							if(isFocusStop(i)) {
								nextFocusable=i;
								break;
							}
							i++;
						}
						nextFocus=(nextFocusable<0)?nextFocus:nextFocusable;
					}

					if(nextFocus>=itemCount) {
						nextFocus=0;
						processed=true;
					}


					focusItem(nextFocus,event);
				}
			} else {
				scrollTarget+=16;
				// itemOffsets[focusIndex+1] is the bottom of the focused item, and it exists even
				// for the last item.
				if(scrollTarget>=itemOffsets[focusIndex+1]||scrollTarget>(contentHeight-(innerHeight/2))) {
					if(focusIndex<itemCount-1) {
						focusItem(focusIndex+1,event);
					} else {
						if(!repeat) {
							focusItem(0,event);
							processed=true;
						} else {
							setScrollTarget(contentHeight-(innerHeight/2));
						}
					}
				}

				setScrollTarget(scrollTarget);
			}
			break;

		case 6:
			// The fire key ignores repeats and runs the screen's fire command in preference to
			// activating the focused item.
			if(fireCommand!=-1&&!repeat) {
				HG.activateCommand(fireCommand,fireCommandArg);
				processed=true;
			} else if(itemCount!=0&&!repeat) {
				processed=activateItem(focusIndex);
			}
			break;

		case 7:
			// The left soft key runs its command, or activates the focused item when no command is
			// set and the item did not already handle the key.
			if(leftCommand!=-1) {
				HG.activateCommand(leftCommand,leftCommandArg);
				processed=true;
			}

			if(!processed) {
				processed=activateItem(focusIndex);
			}
			break;

		case 8:
			// The right soft key runs its command, or else goes back one screen when history has
			// entries.
			if(rightCommand!=-1) {
				HG.activateCommand(rightCommand,rightCommandArg);
				processed=true;
			}

			if(!processed) {
				if(hasHistory()) {
					processed=true;
					popScreen();
				}
			}
			break;
		}

		if(!processed) {
			processed = false;
		} 
				
		return processed;
	}

	public boolean handlePress(int x, int y, boolean pressed, boolean released) {
        boolean processed = false;

		// Presses in the two bottom corner zones send a press and release of key code -6 or -7.
		// Each zone is at least 64 pixels square and grows to sprite 24's size when touch is
		// enabled.
		if(pressed) {
          // soft key hit zones in the bottom corners
          int zoneWidth = 64;
          int zoneHeight = 64;
          if(HG.touchEnabled) {
              zoneWidth = Math.max(64,GameUtils.getSpriteWidth(24));
              zoneHeight = Math.max(64,GameUtils.getSpriteHeight(24));
          }

          if(x > 0 && x < zoneWidth && y > (GameUtils.screenHeight - zoneHeight) && y < GameUtils.screenHeight)
          {
              HG.sendKey(-6,true);
              HG.sendKey(-6,false);
              processed = true;
          }
          else if (x > (GameUtils.screenWidth - zoneWidth) && x < GameUtils.screenWidth && y > (GameUtils.screenHeight - zoneHeight) && y < GameUtils.screenHeight) {
            HG.sendKey(-7,true);
            HG.sendKey(-7,false);
            processed = true;
          }
        }
        
        // Taps outside the list area only count for the corner zones.
        if(x <= marginLeft || x >= innerRight || y <= outerTop || y >= innerBottom)
            return processed;

		// Converts the tap into content Y. With innerTop 40, innerHeight 200 and scrollPos 100, a
		// tap at y 90 maps to 50. Both ends of an item's span match, so a boundary Y goes to the
		// earlier item.
		int baseYPos=(y-innerTop)+(scrollPos-(innerHeight/2));
		MenuItem item=null;
		int hitIndex=-1;
		for(int i=0;i<itemCount;i++) {
			MenuItem entry=items[i];
			int offsetY=itemOffsets[i];
			if(offsetY<=baseYPos&&baseYPos<=(offsetY+entry.size)) {
				item=entry;
				hitIndex=i;
				break;
			}
		}

		// Touching anything other than the focused item drops the focus first.
		if(hitIndex!=getFocusIndex()) {
			unfocus();
		}

		if(hitIndex!=-1) {
			// The item gets the press first. If it does not handle it, a tap on the already
			// focused item activates it, and a tap on another focusable item focuses it and
			// reports the content position to HG.
			processed=item.onPress(x);

			if(!processed) {
				if(getFocusIndex()==hitIndex) {
					if(pressed) {
						processed=activateItem(hitIndex);
					}
				} else if(item.focusable) {
					focusItem(hitIndex,-1);
					HG.onPointer(x, baseYPos, 4);
				}
			}
			
			// Stops any easing animation at the current position.
			scrollTarget=scrollPos;

		}

		if(!processed&&pressed&&this.fireCommand!=-1) {
			HG.activateCommand(fireCommand,fireCommandArg);
			processed=true;
		}
		
		return processed;
	}

	public boolean handleDrag(int startX, int startY, int x, int y) {
		// The focused item gets a release at the drag's start X when the drag ends inside the
		// list. A mostly vertical drag becomes a fling with velocity equal to its vertical
		// distance; a downward drag raises scrollPos, which moves the content up. The method
		// always returns false.
		int xOffset=Math.abs(x-startX);
		int yOffset=Math.abs(y-startY);

		
		if(getFocusedItem()!=null&&x>marginLeft&&x<innerRight&&y>outerTop&&y<innerBottom) {
			getFocusedItem().onRelease(startX);
		}
			
		
		if(yOffset>xOffset) {
			scrollVelocity=y-startY;
			hintLinesReady=false;
		}

		return false;
	}

	public void handlePointerRelease(int x, int y) {
	}

	private void drawTitle(Graphics g, int x, int y, int width, int height, int color, int shadowColor) {
		if(this.title!=null) {
			// The wrapped layout is built once and reused until setTitle clears it.
			if(titleLines==null) {
				this.titleLines = GameUtils.createTextLayout(this.titleLines, this.title, 0, x, y, width, height, 1, color, shadowColor);
			} 
			GameUtils.drawTextLayout(g, this.titleLines, this.title, 0); 
			GameUtils.setFullClip(g);
		}
	}
	/**
	 * Shared by every screen. Any focus, scroll or fling change clears hintLinesReady so the next
	 * highlighted drawLabel wraps the text again.
	 */
	private static int [] hintLines = null;
	private static boolean hintLinesReady=false;

	/**
	 * A highlighted label on the current, settled screen is wrapped into the current item's clip
	 * box. The wrapped layout is shared by all screens and rebuilt only after hintLinesReady is
	 * cleared. Other labels are drawn on one line: centered if they fit, otherwise with anchor 6.
	 */
	public final void drawLabel(Graphics g, String hintText, int leftPad, int anchor, int style, int color, int outlineColor, boolean highlighted) {
		if(highlighted&&!this.scrolling&&HG.getCurrentScreen()==this) {
			// cached wrapped layout, rebuilt once the list has settled
			if(!hintLinesReady) {
				hintLinesReady=true;
				hintLines=GameUtils.createTextLayout(hintLines,hintText,1,clipX,clipY,clipWidth,clipHeight,style,color,outlineColor);
			}

			GameUtils.drawTextLayout(g,hintLines,hintText,1);
			GameUtils.setFullClip(g);
			return;
		} else {
			// One-line path. The text is clipped to the item's column across the whole inner
			// height and drawn at the item's vertical middle. x is the column center when the text
			// fits in font 1; otherwise it is the left edge. Style 1 shifts highlighted text one
			// pixel left.
			g.setClip(clipX,innerTop,clipWidth,innerHeight);
			int x=clipX;
			if(GameUtils.measureText(hintText,GameUtils.getFont(1))<clipWidth) {
				x+=(clipWidth/2);
			} else {
				anchor=Graphics.VCENTER | Graphics.LEFT;
			}
			if(style==1&&highlighted) {
				--x;
			}

			GameUtils.drawText(g,x,itemMidY,hintText,1,anchor,style,color,outlineColor);
		}
	}

	public final void drawTextLines(Graphics g, String[] lines, int fontId, int anchor, int style, int color, int outlineColor) {
		// Draws lines downward from the top of the current item's clip box, with x taken from the
		// anchor. Lines wholly above innerTop are skipped, and drawing stops after passing
		// innerBottom.
		int max=lines.length;
		int lineHeight=GameUtils.getFontHeight(fontId);
		int startX=clipX;
		int startY=clipY;
		if((anchor&Graphics.HCENTER)!=0) {
			startX+=(clipWidth/2);
		} else if((anchor&Graphics.RIGHT)!=0) {
			startX+=clipWidth;
		}
		if(max>lines.length) {
			max=lines.length;
		}
		for(int i=0;i<max;i++) {
			if(startY+lineHeight>innerTop) {
				GameUtils.drawText(g,startX,startY,lines[i],fontId,anchor,style,color,outlineColor);
			}
			startY+=lineHeight;
			if(startY>innerBottom) {
				break;
			}
		}
	}

	//----------------------------------------------------------------
	// screen data
	//----------------------------------------------------------------

	
	private static void readItems(MenuScreen menuScreen, DataInputStream in) throws IOException {
		// Each entry is a type byte, then the length byte, which is read and ignored, then the
		// type's int values. Types 1 to 3 set the title and soft keys instead of adding an item,
		// and other unlisted types create no item.
		byte itemCount = in.readByte();
		for(int i=0;i<itemCount;i++) {
			byte type = in.readByte();
			in.readByte();
			MenuItem item = null;
			switch(type) {
				case 1:
					menuScreen.setTitle(GameUtils.getString(in.readInt()));
					break;
				case 2:
					menuScreen.leftLabelType = in.readInt();
					menuScreen.leftCommand = in.readInt();
					menuScreen.leftCommandArg = in.readInt();
					break;
				case 3:
					menuScreen.rightLabelType = in.readInt();
					menuScreen.rightCommand = in.readInt();
					menuScreen.rightCommandArg = in.readInt();
					break;
				case 101:
					item = new TextButton(in.readInt(), in.readInt(), in.readInt());
					break;
				case 104:
					item = new ToggleItem(in.readInt(), (byte)in.readInt(), (byte)in.readInt(), (byte)in.readInt());
					break;
				case 105:
					item = new AlignedLabel((short)in.readInt(), (short)in.readInt(), (short)in.readInt(), (short)in.readInt(), (byte)in.readInt());
					break;
				case 106:
					item = new GridSprite(in.readInt(), in.readInt());
					break;
				case 107:
					item = new TextLabel(in.readInt());
					break;
				case 108:
					item = new PagerItem(in.readInt(), in.readInt());
					break;
				case 109:
					item = new FontItem((byte)in.readInt());
					break;
				case 110:
					item = new AnchoredSprite((short)in.readInt(), (short)in.readInt(), (byte)in.readInt());
					break;
				case 114:
					item = new SliderItem((byte)in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
					break;
				case 115:
					item = new RuleLine((byte)in.readInt(), (byte)in.readInt());
					break;
				case 116:
					item = new LabelWidget((short)in.readInt());
					break;
				case 117:
					item = new TextItem(in.readInt(), (byte)in.readInt(), (byte)in.readInt());
					break;
				default:
					break;
			}

			if(item!=null) {
				menuScreen.addItem(item);
			}

		}

	}

	
	private static void onScreenEnter(MenuScreen menuScreen, int screen) {
		if(moreGames!=null) {
			MoreGamesMenu moregames=moreGames;
			// Only screen 53 gets the more-games button. It is placed after the first item, or
			// first on an empty screen, and its command value depends on the module's mode.
			if(menuScreen!=null&&moregames.mode!=-1&&(moregames.url!=null||moregames.gameCount!=0)) {
				switch(menuScreen.screenId) {
					case 53:
						{
							int insertPos = 0;
							if(menuScreen.itemCount>0) {
								insertPos = 1;
							}
							if(moregames.mode==0) {
								menuScreen.insertItem(new ButtonLayout(moregames.id,24577),insertPos);
							} else {
								menuScreen.insertItem(new ButtonLayout(moregames.id,24578),insertPos);
							}
						}
						break;
					default:
						break;
				}
			}
		}
		
		// Layout mode 7 screens get their soft keys chosen by screenParam.
		if(menuScreen.layoutMode==7) {
			switch(menuScreen.screenParam) {
			case 0:
			case 3:
				// Params 0 and 3 on a ScrollMenu build the level browser pager: which browser
				// screens are reachable, the current position, and its nearest reachable
				// neighbors.
				if(menuScreen instanceof ScrollMenu) {
					MenuScreen selectMenu = menuScreen;
					
					// levels reachable from the level browser, in browserScreens order
					boolean[] levelMap = new boolean[browserScreens.length];
					int totalVisibleLevels = 0;
					int currentIndex = -1;
					int currentLevel = 0;
							
					for(int m=0;m<browserScreens.length;m++) {
						if (browserScreens[m] == screen) {
							currentIndex = m;
						}
						
						boolean found = false;
						// A browser screen that is an inner story page is reachable when its
						// level's score flag (page index minus 1) is set. Any other screen is
						// reachable only while every entry before it is reachable.
						for(int i=1;i<HG.storyPageIds.length-1;i++) {
							if (browserScreens[m] == HG.storyPageIds[i]) {
								levelMap[m] = ScoreStore.isFlagged(i-1);
								found = true;
								break;
							}
						}
						if (!found) {
							levelMap[m] = (m==totalVisibleLevels);
						}
						
						// currentLevel counts the reachable entries before the current one, since
						// currentIndex is set before this check. With reachable entries 0 and 1
						// ahead of current index 3, the title reads 3/N.
						if (levelMap[m]) {
							totalVisibleLevels++;
							if (currentIndex==-1) {
								currentLevel++;
							}
						}
						
					}

					int prevIndex = currentIndex-1;
					for(;prevIndex>=0&&!levelMap[prevIndex];prevIndex--) {
						// nothing
					}
					
					if(prevIndex<0) {
						prevIndex = -1;
					}
					
					int nextIndex = currentIndex+1;
					for(;nextIndex<levelMap.length&&!levelMap[nextIndex];nextIndex++) {
						// nothing
					}
					
					if(nextIndex>=levelMap.length) {
						nextIndex=-1;
					}	
					
					// The pager gets the next and previous screen ids, with -1 when there is no
					// neighbor. The left key opens the next screen with arg 3, or is cleared at
					// the end.
					selectMenu.addItem(new PagerItem(nextIndex==-1?-1:browserScreens[nextIndex],prevIndex==-1?-1:browserScreens[prevIndex]));
					selectMenu.setTitle(Integer.toString(currentLevel+1)+"/"+Integer.toString(totalVisibleLevels));
					
					selectMenu.rightCommand = 15;
					selectMenu.rightLabelType = 3;
					if (nextIndex != -1) {
						selectMenu.leftCommand = (0x4000 | browserScreens[nextIndex]);
						selectMenu.leftLabelType = 1;
						selectMenu.leftCommandArg = 3;
					} else {
						selectMenu.leftCommand = -1;
						selectMenu.leftLabelType = -1;
					}
				}
				
				break;
			case 1:
			case 2:
				boolean isLevelCompletion = false;
				for(int l=1;l<HG.storyPageIds.length-1;l++) {
					if (screen == HG.storyPageIds[l]) {
						isLevelCompletion = true;
						break;
					}
				}
				
				// On an inner story page, the four score flags for the current mode are counted:
				// mode m uses flags 4m to 4m+3, so mode 1 checks flags 4 to 7.
				if (isLevelCompletion) {
					int scMode = GameScreen.getMode();
					int dotCount=0;
					for(int i=0;i<4;i++) {
						if ( ScoreStore.isFlagged(i+(scMode<<2)) ) {
							dotCount++;
						}
					}

					// With all four flags set and param 2, both soft keys run the mode's banner
					// command with arg 2. Modes 0 and 1 also advance the round, and the break
					// leaves the param switch.
					if ( dotCount == 4 && menuScreen.screenParam == 2 ) {
						int bannerCommand=0;
						if (scMode == 0) {
							bannerCommand = 4;
							GameScreen.advanceRound();
						} else if (scMode == 1) {
							bannerCommand = 5;
							GameScreen.advanceRound();
						} else if (scMode == 2) {
							bannerCommand = 6;
						}
						menuScreen.rightCommand = menuScreen.leftCommand = (0x4000 | bannerCommand);
						menuScreen.leftCommandArg = 2;
						menuScreen.rightCommandArg = 2;
						menuScreen.rightLabelType = 2;
						menuScreen.leftLabelType = 1;
						break;
					}
					menuScreen.leftCommand = 11;
					menuScreen.rightCommand = 11;
					menuScreen.rightLabelType = 2;
					menuScreen.leftLabelType = 1;
					break;
				}

				// For screens other than inner story pages, the left key's arg is the screen param
				// and the right key is cleared, before the per-screen choices below.
				menuScreen.leftCommandArg = menuScreen.screenParam;
				menuScreen.rightCommand = -1;
				switch(menuScreen.screenId) {
				case 3:
				case 4:
				case 5:
					if (!ScoreStore.isFlagA()) {
						menuScreen.leftCommand = 4;
						menuScreen.rightCommand = 4;
						menuScreen.leftCommandArg = 0;
						menuScreen.rightCommandArg = 0;
						menuScreen.rightLabelType = 2;
						menuScreen.leftLabelType = 1;
					} else {
						menuScreen.leftCommand = 11;
						menuScreen.leftLabelType = 1;
					}
					break;
				case 6:
				case 7:
					menuScreen.rightCommand = 16405;
					menuScreen.rightLabelType = 2;
					break;
				case 8:
					menuScreen.leftCommand = 16405;
					menuScreen.rightCommand = 16405;
					menuScreen.rightLabelType = 2;
					menuScreen.leftLabelType = 1;
					break;
				default:
					break;
				}
				// Without flag A the right key is always command 4 with arg 0. Otherwise an unset
				// right key defaults to command 11.
				if (!ScoreStore.isFlagA()) {
					menuScreen.rightCommand = 4;
					menuScreen.rightCommandArg = 0;
					menuScreen.rightLabelType = 2;
				} else if(menuScreen.rightCommand == -1) {
					menuScreen.rightCommand = 11;
					menuScreen.rightLabelType = 2;
				}
				
				break;
			default:
				break;
			}
						
		}

		switch(screen) {
		case 52:
			// The year text comes from a fixed substring, and the version is read from the
			// MIDlet-Version app property. Index 3 counts the item inserted at 0.
			menuScreen.insertItem(new TextItem("(c) "+"26-08-2010 12:40:59".substring(6,10),(byte)0), 0);
			menuScreen.insertItem(new TextItem(HG.midlet.getAppProperty("MIDlet-Version"),(byte)0),3);
			return;
		case 53:
			// Switches the current sound to 1 while a sound is playing, and also queues sound 0
			// when sound 1 was not current and has no sound file.
			if (GameUtils.getPlayingSound()!=0) {
				if( GameUtils.getCurrentSound()!=1&&!GameUtils.hasSoundFile(1)) {
					GameUtils.setCurrentSound(1);
					GameUtils.queueSound(0);
				} else {
					GameUtils.setCurrentSound(1);
				}
			}
			if(!ScoreStore.isFlagA()) {
				MenuItem item;
				if((item=menuScreen.items[0])instanceof TextButton) {
					((TextButton)item).value=2;
				}
				return;
			}
			break;
		case 54:
			// Without stored scores, the first item is removed and the new first item, if it is a
			// TextButton, gets value 2. The screen needs at least two items for this.
			if (!ScoreStore.exists()) {
				menuScreen.removeItem(0);
				
				MenuItem item;
				if((item=menuScreen.items[0])instanceof TextButton) {
					((TextButton)item).value=2;
				}
			} 
			break;
		case 57:
			{
			// The packed first item is removed and the score screen is built in code instead.
			menuScreen.removeItem(0);

			if(HG.scoreTable==null) {
				menuScreen.addItem(new TextItem("Sorry, no score at all. Error?",(byte)0));
				return;
			}

			int title=11;
			int headline=-1;

			int prevScore = 0;
			boolean newRecord = false;
			
			switch( HG.scoreMode) {
			case 1:
				title=201;
				if (HG.selectedSlot > 0) {
					// The old flag and score are read before the new score is recorded and saved,
					// so the comparison further down sees the previous best. Both soft keys then
					// lead back to the slot's story page, with arg 1 if it was already won and 2
					// otherwise.
					boolean wasWon = ScoreStore.isFlagged(HG.selectedSlot-1);
					prevScore = ScoreStore.get(HG.selectedSlot - 1);
					
					ScoreStore.recordScore(HG.selectedSlot - 1, HG.scoreTable.score);
					ScoreStore.save();

					newRecord=true;
                    menuScreen.rightCommand = menuScreen.leftCommand = (0x4000 | HG.storyPageIds[HG.selectedSlot]);
					menuScreen.rightCommandArg = menuScreen.leftCommandArg = (wasWon)?1:2;
                    menuScreen.rightLabelType = 2;
				}
				break;
			case 2:
				headline = 10;
				break;
			case 3:
				headline = 13;
				break;
			case 4:
				headline = 14;
				break;
			case 5:
				headline = 12;
				break;
			default:
				break;
			}

			menuScreen.addItem(new TextItem(title,Graphics.TOP | Graphics.HCENTER));
			if(headline!=-1) {
				menuScreen.addItem(new RuleLine(5));
				menuScreen.addItem(new TextItem(headline,Graphics.TOP | Graphics.HCENTER));
			}

			if(newRecord) {
				menuScreen.addItem(new RuleLine());

				// Lists rows in the order 0, 1, 3, 2, 5, skipping rows whose count is zero. Row 7
				// shows whatever part of the score the listed rows do not cover: rows of 300 and
				// 200 with a score of 650 give 150.
				int rowOrder[]=new int[] {0,1,3,2,5};
				int listedPoints=0;
				for(int i=0;i<rowOrder.length;i++) {
					if(HG.scoreTable.getCount(rowOrder[i])>0) {
						int s=HG.scoreTable.getPoints(rowOrder[i]);
						listedPoints+=s;
						menuScreen.addItem(new ComboBadge(rowOrder[i],HG.scoreTable.getCount(rowOrder[i]),s));
					}
				}

				int score=HG.scoreTable.score;

				menuScreen.addItem(new ComboBadge(7,0,score-listedPoints));
				menuScreen.addItem(new RuleLine());
				menuScreen.addItem(new ComboBadge(8, 0, score));

				// The extra rule and text appear only when the score beats the stored one, read
				// before this score was recorded.
				if (prevScore < score) {
					menuScreen.addItem(new RuleLine(10));
					menuScreen.addItem(new TextItem());
				}
				
				menuScreen.distributeSpare(2);
			}
			return;
			}
		case 58:
			// The first and last story page ids are the intro and outro. The rest are numbered from 1.
			menuScreen.addItem( new TextButton("Intro", 0x4000 | HG.storyPageIds[0]));
			// Inner story pages are labelled from 1, matching the index li.
			for( int li=1;li<HG.storyPageIds.length-1;li++) {
				menuScreen.addItem(new TextButton("Level "+li, 0x4000 | HG.storyPageIds[li]));
			}
			menuScreen.addItem(new TextButton("Outro", 0x4000 | HG.storyPageIds[HG.storyPageIds.length-1]));
			return;
		case 59:
			GameUtils.setCurrentSound(4);

			// Slot 0 sets the second item's value to 15 and removes the third item when it is a
			// TextButton.
			if (HG.selectedSlot == 0) {
				MenuItem item;
				if((item=menuScreen.items[1])instanceof TextButton) {
					((TextButton)item).value = 15;
				}
				if (menuScreen.items[2] instanceof TextButton) {
					menuScreen.removeItem(2);
				} 
				return;
			}
			break;
		case 60:
			menuScreen.leftCommandArg = menuScreen.screenParam;
			return;
		case 63:
			return;
		case 64:
			HG.requestExit();
			return;
		case 68:
			menuScreen.addItem(new TextButton("Skip Tutorial",14));
			return;
		default:
			break;
		}
	}

	
	/**
	 * Menu 3 selects the story page for itemId. For ids 1 to 12 it also points both soft keys of
	 * the current screen at command 4 with that id. Menu 25 runs command 4 for the selected slot.
	 */
	public static void onCommand(int menuId, int itemId) {
		switch(menuId) {
			case 3:
				if(itemId>=0) {
					HG.selectLevel(HG.storyPageIds[itemId]);
				}
				if(itemId>0&&itemId<=12) {
					HG.getCurrentScreen().rightCommandArg = itemId;
					HG.getCurrentScreen().leftCommandArg = itemId;
					HG.getCurrentScreen().rightCommand = 4;
					HG.getCurrentScreen().leftCommand = 4;
					return;
				} 
				break;
			case 25:
				HG.activateCommand(4,HG.selectedSlot);
				break;
			default:
				break;
		}
	}

	/**
	 * Browser order of the level screens. The pager and the reachability checks in onScreenEnter
	 * walk this array.
	 */
	private final static int[] browserScreens = {0, 1, 2, 3, 9, 10, 11, 12, 4, 13, 14, 15, 16, 5, 17, 18, 19, 20, 6, 7, 8};

	public static void paintScreen(Graphics g, MenuScreen menuScreen) {
		// Modes 6 and 7 draw the tiled frame and ruled lines, and mode 7 starts the lines below
		// sprite 49's height. Every other mode draws the footer background.
		switch(menuScreen.layoutMode) {
			case 6:
				drawBackground(g);
				drawScrollList(g,menuScreen,0);
				return;

			case 7:
				drawBackground(g);
				drawScrollList(g,menuScreen,GameUtils.getSpriteHeight(49));
				return;

			default:
				drawFooter(g,menuScreen);
				return;
		}
	}


	// start time of the pause overlay fade-in
	private static int fadeStartTime=-1;
	public static void drawOverlay(Graphics g, MenuScreen currentScreen)	{
		// The fade start is recorded once while the current screen uses mode 3 and is cleared
		// otherwise, so each entry fades in again.
		if(HG.isActive()&&HG.getCurrentScreen().layoutMode==3) {
			if(fadeStartTime==-1) {
				fadeStartTime=HG.uiTime;
			}
		} else {
			fadeStartTime=-1;
		}

		switch(currentScreen.layoutMode) {
			case 3:
			case 4:
				{
					int color=0x7f<<24;
					int delta;
					// Alpha ramps from 0 to 0x7f over 300 ticks of HG.uiTime: at 150 ticks it is
					// 150*127/300 = 63.
					if((delta=HG.uiTime-fadeStartTime)<300) {
						color=(delta*0x7f/300)<<24;
					}
					HG.fillRect(g,0,0,GameUtils.screenWidth,GameUtils.screenHeight,color);
					GameUtils.drawNinePatchDefault(g,currentScreen.innerLeft,currentScreen.innerTop,currentScreen.innerWidth,currentScreen.innerHeight,282);
				}
				break;

			case 5:
			case 6:
			case 7:
				{
					if(currentScreen.title!=null) {
						currentScreen.drawTitle(g,currentScreen.innerLeft,GameUtils.getSpriteHeight(34)/3,currentScreen.innerWidth,GameUtils.getFontHeight(0)+15,GameUtils.getPaletteColor(10),GameUtils.getPaletteColor(11));
					}
				}
				break;

			default:
				{
					int i=GameUtils.getSpriteHeight(23);
					if(currentScreen.title!=null) {
						currentScreen.drawTitle(g,0,i,GameUtils.screenWidth,GameUtils.getFontHeight(0)+15,GameUtils.getPaletteColor(10),GameUtils.getPaletteColor(11));
					}

					GameUtils.drawSpriteImage(g,GameUtils.screenWidth/2,0,23);
				}
				break;
		}

		// List items are drawn last, over the backdrop and title.
		currentScreen.paint(g);
	}

	public static void drawSoftKeys(Graphics g, MenuScreen c) {
		boolean footerMode;

		// Modes 3 to 7 draw soft keys without the lower extra frame. The walking animation runs
		// for mode 5 and for every mode not listed.
		switch(c.layoutMode) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				footerMode=false;
				if(c.layoutMode==5) {
					drawWalkers(g);
				}
				break;
				
			default:
				drawWalkers(g);
				footerMode=true;
				break;
		}

		GameUtils.setFullClip(g);

		MenuItem currentFocused=c.getFocusedItem();
		// With no command, the left icon is 1 if a focusable item has focus, and the right icon is
		// 3 if there is history to go back to. -1 draws nothing.
		int leftIcon=c.leftCommand!=-1?c.leftLabelType:(currentFocused!=null&&currentFocused.focusable?1:-1);
		int rightIcon=c.rightCommand!=-1?c.rightLabelType:(c.hasHistory()?3:-1);

		if(c.canScrollDown) {
			int i=GameUtils.screenWidth/2+2;
			int y=GameUtils.screenHeight;
			if(footerMode) {
				// Footer mode draws an extra frame from the next sprite set 4 pixels lower before
				// the main frame.
				GameUtils.drawFrame(g,i,y+4,27,5);
			}
			GameUtils.drawFrame(g,i,y,26,5);
		}
		if(c.canScrollUp) {
			int i=GameUtils.screenWidth/2-2-GameUtils.getSpriteWidth(24);
			int y=GameUtils.screenHeight;
			if(footerMode) {
				GameUtils.drawFrame(g,i,y+4,27,4);
			}
			GameUtils.drawFrame(g,i,y,26,4);
		}
		if(leftIcon!=-1) {
			int y=-1+GameUtils.screenHeight;
			if(footerMode) {
				GameUtils.drawFrameRegion(g,1,y+4,25,leftIcon,Graphics.BOTTOM | Graphics.LEFT);
			}
			GameUtils.drawFrameRegion(g,1,y,24,leftIcon,Graphics.BOTTOM | Graphics.LEFT);
		}
		if(rightIcon!=-1) {
			int i=GameUtils.screenWidth-1;
			int y=GameUtils.screenHeight-1;
			if(footerMode) {
				GameUtils.drawFrameRegion(g,i,y+4,25,rightIcon,Graphics.BOTTOM | Graphics.RIGHT);
			}
			GameUtils.drawFrameRegion(g,i,y,24,rightIcon,Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * animPhase 0 is the pause between runs. Nonzero phases choose the walking direction, and
	 * animStartTime is either when the run started or, during a pause, when the next run may
	 * start.
	 */
	private static int animPhase=0;
	private static int lastAnimPhase=1;
	private static int animStartTime=0;
	private static int animOffsetY=0;
	private static int animOffsetX=0;

	private static void drawWalkers(Graphics g) {
		// A new run starts once the pause has passed. nextPhase is only ever 1 or 2 and alternates
		// with the previous run.
		if(animPhase==0) {
			if(HG.uiTime<animStartTime) {
				return;
			}

			// alternate the walking direction between runs
			int nextPhase;
			switch(lastAnimPhase) {
				case 1:
				case 3:
					nextPhase=2;
					break;

				case 2:
				case 4:
					nextPhase=1;
					break;

				default:
					nextPhase=1;
					break;
			}

			animPhase=nextPhase;
			animStartTime=HG.uiTime;
			animOffsetY=GameUtils.randomRange(0,4);
			if(animPhase==3||animPhase==4) {
				animOffsetY=-4;
			}
			// Both offsets are scaled by 2*6/8, that is 1.5 times: a vertical offset of 4 becomes
			// 6 and a horizontal 50 becomes 75.
			animOffsetY=(animOffsetY<<1)*6/8;

			if( GameUtils.randomInt(100)>30) {
				animOffsetX=50;
			} else {
				animOffsetX=-12-(GameUtils.getSpriteWidth(17)<<3)/6/2;
			}
			animOffsetX=(animOffsetX<<1)*6/8;
		}

		int elapsed=HG.uiTime-animStartTime;
		// A run lasts 4000 ticks, followed by a pause of 2411 ticks plus a random amount.
		if(elapsed>=4000) {
			lastAnimPhase=animPhase;
			animPhase=0;
			animStartTime=HG.uiTime+2411+GameUtils.randomInt(1013);
			return;
		}

		if(animPhase==1||animPhase==3) {
			// x covers twice the screen width over a run, reaching screenWidth at 2000 ticks, so
			// the right-anchored parts trailing behind x can leave the screen. Frames cycle every
			// 50 ticks and the bob toggles every 100.
			int x=GameUtils.screenWidth*(elapsed%4000)/2000;
			int y=animOffsetY+GameUtils.screenHeight-GameUtils.getSpriteHeight(17)-GameUtils.getSpriteHeight(15);
			int fidx=HG.uiTime/50%3;
			int bob=elapsed/2/50%2;
			GameUtils.drawFrameRegion(g,x+18,y+63,14,0,Graphics.TOP | Graphics.RIGHT);
			GameUtils.drawFrameRegion(g,x,y,17,GameUtils.flagAlias(0),Graphics.TOP | Graphics.RIGHT);
			GameUtils.drawFrameRegion(g,x+30,y-bob+14,18,GameUtils.flagAlias(fidx),Graphics.TOP | Graphics.RIGHT);
			GameUtils.drawFrameRegion(g,x-20,y+38,15,GameUtils.flagAlias(fidx),Graphics.TOP | Graphics.RIGHT);
			GameUtils.drawFrameRegion(g,x-59,y-bob+56,16,GameUtils.flagAlias(fidx),Graphics.TOP | Graphics.RIGHT);
			GameUtils.drawFrameRegion(g,x+animOffsetX+bob,y,19,GameUtils.flagAlias(HG.uiTime/100%4),Graphics.TOP | Graphics.RIGHT);
		} else {
			// Phase 2 runs from screenWidth down to -screenWidth, with the part offsets mirrored.
			int x=GameUtils.screenWidth-GameUtils.screenWidth*(elapsed%4000)/2000;
			int by=animOffsetY+GameUtils.screenHeight-GameUtils.getSpriteHeight(17)-GameUtils.getSpriteHeight(15);
			GameUtils.drawSpriteImage(g,x-18,by+63,14);
			GameUtils.drawSpriteImage(g,x,by,17);
			int fidx=HG.uiTime/50%3;
			int bob=elapsed/2/50%2;
			GameUtils.drawFrame(g,x-30,by-bob+14,18,fidx);
			GameUtils.drawFrame(g,x+20,by+38,15,fidx);
			GameUtils.drawFrame(g,x+59,by-bob+56,16,fidx);
			GameUtils.drawFrame(g,x-animOffsetX+bob,by,19,GameUtils.packNibbles(HG.uiTime/100%4,0));
		}

		if(animPhase==3||animPhase==4) {
			drawFooter(g,null);
		}
	}

	
	private static void drawFooter(Graphics g, MenuScreen currentScreen) {
		// With a screen, the palette background and a tiled row of sprite 5 are drawn above the
		// footer. The footer strip, the corner sprite and the animated frames are always drawn, so
		// drawWalkers can pass null to draw only those.
		int footerHeight=GameUtils.getSpriteHeight(8);
		int footerY=GameUtils.screenHeight-footerHeight;
		if(currentScreen!=null) {
			GameUtils.fillBackground(g,GameUtils.getPaletteColor(9));
			int rowHeight=GameUtils.getSpriteHeight(5);
			GameUtils.tileSpriteRow(g,footerY-rowHeight,GameUtils.screenWidth,rowHeight,5);
		}
		GameUtils.tileSprite(g,0,footerY,GameUtils.screenWidth,footerHeight,-15,0,8,0);

		GameUtils.drawSpriteImage(g,GameUtils.screenWidth-GameUtils.getSpriteWidth(7),GameUtils.screenHeight-GameUtils.getSpriteHeight(7)-8,7);

		// Frames cycle every 100 ticks through three steps.
		int spinnerFrame = HG.uiTime / 100 % 3;
		int spinnerHeight=GameUtils.getSpriteHeight(13);
		int pillsYpos=GameUtils.screenHeight-GameUtils.getSpriteHeight(11)-spinnerHeight-5;
		GameUtils.drawSpriteImage(g,0,pillsYpos,11);
		GameUtils.drawFrame(g,0,GameUtils.screenHeight-spinnerHeight-5,13,spinnerFrame);
		GameUtils.drawFrameRegion(g,22,pillsYpos,12,spinnerFrame,Graphics.BOTTOM | Graphics.LEFT);

	}

	private static void drawBackground(Graphics g) {
		GameUtils.fillBackground(g,GameUtils.getPaletteColor(9));
		int tileWidth=GameUtils.getSpriteWidth(34);
		int tileHeight=GameUtils.getSpriteHeight(34);

		// framed 3x3 tile border
		for(int i=tileHeight;i<GameUtils.screenHeight-tileHeight;i+=tileHeight) {
			for(int x=tileWidth;x<GameUtils.screenWidth;x+=tileWidth) {
				GameUtils.drawFrame(g,x,i,34,GameUtils.packNibbles(1,1));
			}
			GameUtils.drawFrame(g,0,i,34,GameUtils.packNibbles(0,1));
			GameUtils.drawFrame(g,GameUtils.screenWidth-tileWidth,i,34,GameUtils.packNibbles(2,1));
		}

		for(int x=tileWidth;x<GameUtils.screenWidth;x+=tileWidth) {
			GameUtils.drawFrame(g,x,0,34,GameUtils.packNibbles(1,0));
		}
		GameUtils.drawFrame(g,0,0,34,GameUtils.packNibbles(0,0));
		GameUtils.drawFrame(g,GameUtils.screenWidth-tileWidth,0,34,GameUtils.packNibbles(2,0));

		int bottomY = GameUtils.screenHeight-tileHeight;
		for(int x=tileWidth;x<GameUtils.screenWidth;x+=tileWidth) {
			GameUtils.drawFrame(g,x,bottomY,34,GameUtils.packNibbles(1,2));
		}
		GameUtils.drawFrame(g,0,bottomY,34,GameUtils.packNibbles(0,2));
		GameUtils.drawFrame(g,GameUtils.screenWidth-tileWidth,bottomY,34,GameUtils.packNibbles(2,2));

		GameUtils.drawFrameRegion(g,GameUtils.screenWidth,tileHeight,33,0,Graphics.TOP | Graphics.RIGHT);
	}

	private static void drawScrollList(Graphics g, MenuScreen menuScreen, int startY) {
		int lineHeight=GameUtils.getFontHeight(1);
		// scroll is the content Y at innerTop. Lines sit three quarters of a line into each row:
		// with line height 16 and scroll 20, the first is at innerTop+16-4-4 = innerTop+8.
		int scroll=menuScreen.scrollPos-(menuScreen.innerHeight/2);
		int firstY=menuScreen.innerTop+lineHeight-lineHeight/4-(scroll%lineHeight);
		// With startY, rows above startY in content space are skipped and the first line is
		// realigned below it.
		if(startY>0) {
			int i=Math.max(0,startY-startY%lineHeight-scroll);
			firstY+=i+(startY%lineHeight);
			if((i%lineHeight)!=0) {
				firstY+=(lineHeight-i%lineHeight);
			}
		}
		int tileWidth=GameUtils.getSpriteWidth(35);
		// Lines stop at innerBottom or at the end of the content, whichever comes first.
		int endY=Math.min(menuScreen.innerBottom,menuScreen.innerTop+menuScreen.contentHeight);
		int cx=g.getClipX();
		int cy=g.getClipY();
		int cw=g.getClipWidth();
		int ch=g.getClipHeight();
		// Inner tiles are clipped between the two edge columns. The edge tiles are drawn after the
		// clip is restored.
		g.setClip(tileWidth,cy,GameUtils.screenWidth-tileWidth,ch);
		for(int y=firstY;y<endY;y+=lineHeight) {
			for(int x = tileWidth;x<GameUtils.screenWidth-tileWidth;x+=tileWidth) {
				GameUtils.drawFrame(g,x,y,35,GameUtils.packNibbles(1,0));
			}
		}
		g.setClip(cx,cy,cw,ch);
		for(int y=firstY;y<endY;y+=lineHeight) {
			GameUtils.drawFrame(g,0,y,35,GameUtils.packNibbles(0,0));
			GameUtils.drawFrameRegion(g,GameUtils.screenWidth,y,35,GameUtils.packNibbles(2,0),Graphics.TOP | Graphics.RIGHT);
		}
	}

	public static byte[] defaultSettings() {
		// Returns 10 bytes: index 8 is -1, indexes 1 and 6 are 1, and all others are 0.
		byte[] out=new byte[10];
		out[8]=-1;
		out[6]=1;
		out[7]=0;
		out[1]=1;
		out[2]=0;
		out[0]=0;
		out[9]=0;
		return out;
	}

	public static boolean isMoreGamesEnabled() {
		if(moreGames!=null) {
			return moreGamesActive;
		}
		return false;
	}

	public static void disableMoreGames() {
		moreGamesActive=false;
	}

	/**
	 * Sets up the more-games screen from app settings. mode ends as -1 if there is no
	 * catalog, 0 for a single web link, or 2 for a game list. Any failure leaves the module partly
	 * set up.
	 */
	public static void initMoreGames() {
		try {
			// the more-games module is optional and loaded by name
			if((moreGames=(MoreGamesMenu)Class.forName("MoreGamesMenu").newInstance())!=null) {
				MoreGamesMenu game=moreGames;
				game.props=new Hashtable();
				if(!game.loadCatalog()) {
					game.mode=-1;
					return;
				}
				String gameName;
				if((gameName=game.getProp("moregames.name"))==null) {
					// Without a configured name, the fixed string id 132 is used; otherwise the
					// name is registered as a dynamic string.
					game.id=132;
				} else {
					game.id=GameUtils.addDynamicString(gameName,false);
				}
				// The link is looked up first as the app property named by a resolved key, then as
				// a direct key.
				game.url=GameUtils.getAppProperty(game.resolveKey("moregames.url.jad.key"));
				if(game.url==null) {
					game.url=game.resolveKey("moregames.url");
				}
				if(game.url!=null) {
					// A link that is not http while empty links are skipped leaves mode unchanged
					// and skips the game list.
					if(MoreGamesMenu.isHttpLink(game.url)||!game.skipEmptyLinks) {
						game.mode=0;
						return;
					}
				} else {
					if(game.resolveKey("moregames.hook.images.and.link")!=null&&game.resolveKey("moregames.hook.images.and.link").equals("true")) {
						game.skipEmptyLinks=true;
					}
					int gameNumber=0;
					int unlinked=0;
					// Counts the numbered games until the first missing name. unlinked counts the
					// games with no http link.
					while(game.getProp("moregames.game."+(++gameNumber)+".name")!=null) {
						if(game.skipEmptyLinks&&!MoreGamesMenu.isHttpLink(game.getProp("moregames.game."+gameNumber+".link"))) {
							unlinked++;
						}
						game.gameCount++;
					}
					// When empty links are skipped and no game has one, the count is reset to 0
					// and setup stops.
					if(unlinked==game.gameCount&&game.skipEmptyLinks) {
						game.gameCount=0;
						return;
					}
					// An operator name adds one more entry at index gameCount. drawMoreGames
					// checks selection against gameCount to style it.
					if(game.resolveKey("moregames.operator.name")!=null) {
						game.gameCount++;
					}

					String operatorLink;
					// The operator link is indirect: the key's value names another key that holds
					// the link.
					if(game.resolveKey("moregames.operator.link.jad.key")!=null&&(operatorLink=game.resolveKey(game.resolveKey("moregames.operator.link.jad.key")))!=null) {
						game.props.put("moregames.operator.link",operatorLink);
					}
					if(game.resolveKey("moregames.text.visit")!=null) {
						game.visitText=game.resolveKey("moregames.text.visit");
					}
					if(game.resolveKey("moregames.text.back")!=null) {
						game.backText=game.resolveKey("moregames.text.back");
					}
					if(game.resolveKey("moregames.device.platformrequest")!=null) {
						game.canBrowseWeb=game.resolveKey("moregames.device.platformrequest").equals("true");
					}
					if(game.resolveKey("moregames.text.exitapp")!=null) {
						game.exitOnLaunch=true;
					}
					// Moves the selection to the first entry that has a link.
					if(game.skipEmptyLinks) {
						while(game.getLink(game.selection)==null) {
							game.selection++;
						}
					}

					// colors are given as hex strings
					if((gameName=game.resolveKey("moregames.color.game.bg"))!=null) {
						// A malformed hex string throws, and the outer catch leaves mode as it
						// was.
						game.colors[0]=Integer.parseInt(gameName,16);
					} else {
						game.colors[0]=0;
					}
					if((gameName=game.resolveKey("moregames.color.game.desc"))!=null) {
						game.colors[1]=Integer.parseInt(gameName,16);
					} else {
						game.colors[1]=0xffffff;
					}
					if((gameName=game.resolveKey("moregames.color.operator.bg"))!=null) {
						game.colors[2]=Integer.parseInt(gameName,16);
					} else {
						game.colors[2]=0;
					}
					if((gameName=game.resolveKey("moregames.color.operator.desc"))!=null) {
						game.colors[3]=Integer.parseInt(gameName,16);
					} else {
						game.colors[3]=0xffffff;
					}
					if((gameName=game.resolveKey("moregames.color.na.bg"))!=null) {
						game.colors[4]=Integer.parseInt(gameName,16);
					} else {
						game.colors[4]=0;
					}
					if((gameName=game.resolveKey("moregames.color.na.desc"))!=null) {
						game.colors[5]=Integer.parseInt(gameName,16);
					} else {
						game.colors[5]=0xffffff;
					}

					game.mode=2;
				}
			}
		} catch(Throwable ex) {
			
		}
	}

	public static void onMoreGamesCommand(int command) {
		if(moreGames!=null) {
			MoreGamesMenu moreGamesMenu=moreGames;
			boolean active;
			switch(command) {
				case 1:
					// Command 1 opens the single link when it is non-empty and leaves the module
					// inactive. Any other command lays the module out and activates it.
					if(moreGamesMenu.url!=null&&moreGamesMenu.url.length()!=0) {
						GameUtils.openPlatformUrl(moreGamesMenu.url);
					}
					active=false;
					break;
				default:
					moreGamesMenu.layout();
					active=true;
					break;
			}
			moreGamesActive=active;
		}
	}

	public static void tickMoreGames() {
		if(moreGames!=null) {
			MoreGamesMenu moreGamesMenu=moreGames;
			// Counts down the start delay by 50 per tick while there are no lines or the delay has
			// not run out. After that, text taller than its box scrolls one pixel per tick.
			if(moreGamesMenu.lines==null||moreGamesMenu.scrollStartTime>0) {
				moreGamesMenu.scrollStartTime-=50;
			} else if(moreGamesMenu.lines.length*GameUtils.getFontHeight(1)>moreGamesMenu.textHeight) {
				moreGamesMenu.scrollOffset++;
			}
		}
	}

	public static void stopMoreGames() {
		if(moreGames!=null) {
			moreGames.layout();
		}
	}

	public static void drawMoreGames(Graphics g) {
		if(moreGames!=null) {
			MoreGamesMenu menu=moreGames;
			GameUtils.setFullClip(g);
			GameUtils.fillBackground(g,menu.colors[0]);
			g.setColor(menu.colors[1]);
			if(!menu.showingMessage) {
				// The operator entry uses the operator colors when web browsing is possible, or
				// the alternative pair otherwise, and its image goes bottom-right. Game entries
				// put the image top-centered.
				if(menu.getProp("moregames.operator.name")!=null&&menu.selection==menu.gameCount) {
					if(menu.canBrowseWeb) {
						GameUtils.fillBackground(g,menu.colors[2]);
						g.setColor(menu.colors[3]);
					} else {
						GameUtils.fillBackground(g,menu.colors[4]);
						g.setColor(menu.colors[5]);
					}
					if(menu.gameImage!=null) {
						g.drawImage(menu.gameImage,GameUtils.screenWidth,GameUtils.screenHeight-menu.keyIconHeight,Graphics.BOTTOM | Graphics.RIGHT);
					}
				} else if(menu.gameImage!=null) {
					g.drawImage(menu.gameImage,GameUtils.screenWidth>>1,5,Graphics.TOP | Graphics.HCENTER);
				}
			}

			// description text scrolls as an endless loop with two blank lines
			if(menu.lines!=null) {
				int lineHeight=GameUtils.getFontHeight(1);
				int rows=menu.lines.length+2;
				int y=menu.itemTop-menu.scrollOffset%lineHeight;
				int line=menu.scrollOffset/lineHeight%rows;
				g.setClip(menu.keyWidth,menu.itemTop,menu.textWidth,menu.textHeight);
				g.setFont(GameUtils.getFont(1));
				for(int i=0;i<rows;i++) {
					if(line<menu.lines.length) {
						GameUtils.drawText(g,GameUtils.screenWidth>>1,y,menu.lines[line],1,Graphics.TOP | Graphics.HCENTER,0,menu.colors[1],0);
					}
					y+=lineHeight;
					if(++line>=rows) {
						line=0;
					}
				}
			}

			boolean hasLink=false;
			if(menu.getProp("moregames.game."+menu.selection+".link")!=null) {
				hasLink=true;
			}
			// The operator entry counts as linked only when web browsing is possible, and an open
			// message hides the link while browsing is off.
			if(menu.getProp("moregames.operator.link")!=null&&menu.selection==menu.gameCount) {
				if(menu.canBrowseWeb) {
					hasLink=true;
				} else {
					hasLink=false;
				}
			}
			if(menu.showingMessage&&!menu.canBrowseWeb) {
				hasLink=false;
			}
			// When empty links are skipped, only entries that have a link count toward showing the
			// arrows.
			int count=menu.gameCount;
			if(menu.skipEmptyLinks) {
				count=0;
				for(int i=0;i<=menu.gameCount;i++) {
					if(menu.getLink(i)!=null) {
						count++;
					}
				}
			}
			// Each icon is one cell of the softKeyIcons strip, shown through a clip one cell wide:
			// the image is shifted so cell 5 shows on the left, cell 4 on the right, cell 0 for
			// visit and cell 1 for back.
			if(menu.softKeyIcons!=null&&count>1&&menu.gameCount>1&&!menu.showingMessage) {
				g.setClip(0,0,menu.keyIconWidth,GameUtils.screenHeight);
				g.drawImage(menu.softKeyIcons,-(5*menu.keyIconWidth),(GameUtils.screenHeight>>1)-(menu.keyIconHeight>>1),Graphics.TOP | Graphics.LEFT);
				g.setClip(GameUtils.screenWidth-menu.keyIconWidth,0,menu.keyIconWidth,GameUtils.screenHeight);
				g.drawImage(menu.softKeyIcons,GameUtils.screenWidth-menu.keyIconWidth-4*menu.keyIconWidth,(GameUtils.screenHeight>>1)-(menu.keyIconHeight>>1),Graphics.TOP | Graphics.LEFT);
			}
			if(hasLink&&menu.softKeyIcons!=null) {
				g.setClip(0,GameUtils.screenHeight-menu.keyIconHeight,menu.keyIconWidth,menu.keyIconHeight);
				g.drawImage(menu.softKeyIcons,0*menu.keyIconWidth,GameUtils.screenHeight-menu.keyIconHeight,Graphics.TOP | Graphics.LEFT);
			} else if(hasLink&&menu.softKeyIcons==null&&menu.visitText!=null) {
				g.setClip(0,GameUtils.screenHeight-menu.keyIconHeight,GameUtils.screenWidth,menu.keyIconHeight);
				g.drawString(menu.visitText,0,GameUtils.screenHeight,Graphics.BOTTOM | Graphics.LEFT);
			}
			if(menu.softKeyIcons!=null) {
				g.setClip(GameUtils.screenWidth-menu.keyIconWidth,GameUtils.screenHeight-menu.keyIconHeight,menu.keyIconWidth,menu.keyIconHeight);
				g.drawImage(menu.softKeyIcons,GameUtils.screenWidth-menu.keyIconWidth-1*menu.keyIconWidth,GameUtils.screenHeight-menu.keyIconHeight,Graphics.TOP | Graphics.LEFT);
				return;
			}
			if(hasLink&&menu.softKeyIcons==null&&menu.visitText!=null) {
				g.setClip(0,GameUtils.screenHeight-menu.keyIconHeight,GameUtils.screenWidth,menu.keyIconHeight);
				g.drawString(menu.backText,GameUtils.screenWidth,GameUtils.screenHeight,Graphics.BOTTOM | Graphics.RIGHT);
			}
		}
	}
	

	public static boolean moreGamesKey(int i) {
		if(moreGames==null) {
			return false;
		}
		boolean t;
		// The module handles the key first. An unhandled key 8 while active closes the module and
		// counts as handled.
		if(!(t=moreGames.handleKey(i))&&moreGames!=null&&i==8&&moreGamesActive) {
			moreGamesActive=false;
			t=true;
		}
		return t;
	}

	public static boolean moreGamesPointer(int x, int y) {
		if(moreGames==null) {
			return false;
		}
		MoreGamesMenu moreGamesMenu=moreGames;
		// Four zones, each two icon widths wide: middle left sends key 3, middle right key 4,
		// bottom left key 7 and bottom right key 8. Overlapping zones go to the earlier check.
		if(x>=0&&x<=moreGamesMenu.keyIconWidth<<1&&y>=(GameUtils.screenHeight>>1)-moreGamesMenu.keyIconHeight&&y<=(GameUtils.screenHeight>>1)+moreGamesMenu.keyIconHeight) {
			return moreGamesMenu.handleKey(3);
		}
		if(x>=GameUtils.screenWidth-(moreGamesMenu.keyIconWidth<<1)&&x<=GameUtils.screenWidth&&y>=(GameUtils.screenHeight>>1)-moreGamesMenu.keyIconHeight&&y<=(GameUtils.screenHeight>>1)+moreGamesMenu.keyIconHeight) {
			return moreGamesMenu.handleKey(4);
		}
		if(x>=0&&x<=moreGamesMenu.keyIconWidth<<1&&y>=GameUtils.screenHeight-(moreGamesMenu.keyIconHeight<<1)&&y<=GameUtils.screenHeight) {
			return moreGamesMenu.handleKey(7);
		}
		if(x>=GameUtils.screenWidth-(moreGamesMenu.keyIconWidth<<1)&&x<=GameUtils.screenWidth&&y>=GameUtils.screenHeight-(moreGamesMenu.keyIconHeight<<1)&&y<=GameUtils.screenHeight) {
			return moreGamesMenu.handleKey(8);
		}
		return false;
	}
	
}
