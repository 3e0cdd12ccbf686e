/*
 * An interface of six void callbacks with no return values; an implementation must provide all
 * six, even when some of them do nothing.
 */
package aero.followme.ui.customobjects.main.expandableview;

/**
 * Callbacks of ExpandableRelativeLayout around each size animation. The pre-expand/pre-collapse
 * and expanded/collapsed callbacks fire only when the animation targets the full or the
 * collapsed size.
 */
public interface SizeChangeListener {

    void onAnimationStart();

    void onAnimationEnd();

    void onPreExpand();

    void onPreCollapse();

    void onExpanded();

    void onCollapsed();
}
