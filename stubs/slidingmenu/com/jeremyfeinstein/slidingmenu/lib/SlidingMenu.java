// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (SlidingMenu library by Jeremy
// Feinstein). The library is not served by Maven Central, so this small working replacement is used. A
// FrameLayout holding the menu(s) behind and the content above. attachToActivity moves the activity's
// content (SLIDING_CONTENT) or its whole window (SLIDING_WINDOW) into it, as the library does. Opening a
// menu makes it visible and shifts the content aside so that only behindOffset of it still shows;
// closing hides the menu again (no animation, no dragging). With sliding enabled, a tap on the content
// strip closes an open menu. As in the library: in LEFT or RIGHT mode only the primary menu is used (on
// that side; asking for the other side opens it), and the secondary menu is the right menu in LEFT_RIGHT
// mode.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Only the Context constructor exists here. The library's SlidingMenu also has a constructor
 * taking an AttributeSet and one taking an Activity and slide style. It also has methods such as
 * showMenu(boolean), toggle(boolean), setBehindWidth, setTouchModeBehind and the open and close
 * listeners, none of which this stub has.
 */
public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    private static final int ITEM_LEFT = 0;
    private static final int ITEM_CONTENT = 1;
    private static final int ITEM_RIGHT = 2;

    private final FrameLayout menuFrame;
    private final FrameLayout secondaryMenuFrame;
    private final FrameLayout contentFrame;
    private View menu;
    private View secondaryMenu;

    private int mode = LEFT;
    private int currentItem = ITEM_CONTENT;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private Drawable secondaryShadowDrawable;
    private float fadeDegree = 0.33f;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        secondaryMenuFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(secondaryMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        applyState();
    }

    /** Moves the activity's content (or window) into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (slideStyle != SLIDING_WINDOW && slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("slideStyle must be either SLIDING_WINDOW or SLIDING_CONTENT");
        }
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        if (slideStyle == SLIDING_WINDOW) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            decorChild.setBackgroundResource(background);
            decor.removeView(decorChild);
            decor.addView(this);
            setContent(decorChild);
        } else {
            ViewGroup contentParent = activity.findViewById(android.R.id.content);
            View content = contentParent.getChildAt(0);
            // An activity with no content view yet leaves the content frame empty here, while the
            // library uses the first child as given and calls getBackground on it, so it fails on
            // null.
            if (content != null) {
                contentParent.removeView(content);
            }
            contentParent.addView(this);
            if (content != null) {
                setContent(content);
                if (content.getBackground() == null) {
                    content.setBackgroundResource(background);
                }
            }
        }
    }

    private void setContent(View content) {
        contentFrame.removeAllViews();
        contentFrame.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        this.mode = mode;
        applyState();
    }

    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, null));
    }

    public void setMenu(View view) {
        menu = view;
        menuFrame.removeAllViews();
        menuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    public void setSecondaryMenu(int res) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, null));
    }

    public void setSecondaryMenu(View view) {
        secondaryMenu = view;
        secondaryMenuFrame.removeAllViews();
        secondaryMenuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getSecondaryMenu() {
        return secondaryMenu;
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth((int) getResources().getDimension(resId));
    }

    public void setShadowWidth(int pixels) {
        shadowWidth = pixels;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(getContext().getDrawable(resId));
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        setSecondaryShadowDrawable(getContext().getDrawable(resId));
    }

    public void setSecondaryShadowDrawable(Drawable drawable) {
        secondaryShadowDrawable = drawable;
        invalidate();
    }

    /** How much of the content stays visible beside an open menu. */
    public void setBehindOffsetRes(int resId) {
        setBehindOffset((int) getResources().getDimension(resId));
    }

    public void setBehindOffset(int pixels) {
        behindOffset = pixels;
        applyState();
    }

    public void setFadeDegree(float degree) {
        if (degree > 1.0f || degree < 0.0f) {
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        }
        // the fade darkens a menu while it slides; menus here open at once, fully unfaded
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        if (mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_NONE) {
            throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
        }
        // where a drag may start; menus here are not dragged
        touchModeAbove = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void showMenu() {
        setCurrentItem(ITEM_LEFT);
    }

    public void showSecondaryMenu() {
        setCurrentItem(ITEM_RIGHT);
    }

    public void showContent() {
        setCurrentItem(ITEM_CONTENT);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return currentItem == ITEM_LEFT || currentItem == ITEM_RIGHT;
    }

    public boolean isSecondaryMenuShowing() {
        return currentItem == ITEM_RIGHT;
    }

    private void setCurrentItem(int item) {
        // LEFT mode has only a left menu and RIGHT mode only a right one
        if (mode == LEFT && item == ITEM_RIGHT) {
            item = ITEM_LEFT;
        } else if (mode == RIGHT && item == ITEM_LEFT) {
            item = ITEM_RIGHT;
        }
        currentItem = item;
        applyState();
    }

    /** The frame shown on the left / right side for the current mode, or null. */
    private FrameLayout leftFrame() {
        return mode == RIGHT ? null : menuFrame;
    }

    private FrameLayout rightFrame() {
        if (mode == RIGHT) return menuFrame;
        if (mode == LEFT_RIGHT) return secondaryMenuFrame;
        return null;
    }

    private void applyState() {
        if ((mode == LEFT && currentItem == ITEM_RIGHT) || (mode == RIGHT && currentItem == ITEM_LEFT)) {
            currentItem = ITEM_CONTENT;
        }
        FrameLayout left = leftFrame();
        FrameLayout right = rightFrame();
        placeFrame(menuFrame, menuFrame == right);
        placeFrame(secondaryMenuFrame, true);
        menuFrame.setVisibility(((currentItem == ITEM_LEFT && left == menuFrame) || (currentItem == ITEM_RIGHT && right == menuFrame)) ? VISIBLE : INVISIBLE);
        secondaryMenuFrame.setVisibility(currentItem == ITEM_RIGHT && right == secondaryMenuFrame ? VISIBLE : INVISIBLE);

        int shift = Math.max(0, getWidth() - behindOffset);
        contentFrame.setTranslationX(currentItem == ITEM_LEFT ? shift : currentItem == ITEM_RIGHT ? -shift : 0);
        invalidate();
    }

    private void placeFrame(FrameLayout frame, boolean onRight) {
        LayoutParams params = (LayoutParams) frame.getLayoutParams();
        int gravity = onRight ? Gravity.RIGHT : Gravity.LEFT;
        int leftMargin = onRight ? behindOffset : 0;
        int rightMargin = onRight ? 0 : behindOffset;
        if (params.gravity != gravity || params.leftMargin != leftMargin || params.rightMargin != rightMargin) {
            params.gravity = gravity;
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            frame.setLayoutParams(params);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyState();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowWidth <= 0 || !isMenuShowing()) {
            return;
        }
        int contentLeft = (int) contentFrame.getTranslationX();
        if (currentItem == ITEM_LEFT && shadowDrawable != null) {
            shadowDrawable.setBounds(contentLeft - shadowWidth, 0, contentLeft, getHeight());
            shadowDrawable.draw(canvas);
        } else if (currentItem == ITEM_RIGHT) {
            Drawable shadow = mode == LEFT_RIGHT ? secondaryShadowDrawable : shadowDrawable;
            if (shadow != null) {
                int contentRight = contentLeft + getWidth();
                shadow.setBounds(contentRight, 0, contentRight + shadowWidth, getHeight());
                shadow.draw(canvas);
            }
        }
    }

    private boolean onContent(MotionEvent event) {
        float x = event.getX() - contentFrame.getTranslationX();
        return x >= 0 && x < getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // a tap on the content strip beside an open menu closes it (only while sliding is enabled)
        if (slidingEnabled && isMenuShowing() && onContent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (slidingEnabled && isMenuShowing()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && onContent(event)) {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
