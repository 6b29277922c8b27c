/* Stand-in for the PagerBottomTabStrip library (not served by any registry here): the tab click listener. */
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectListener
{
    void onSelected(int index, Object tag);

    void onRepeatClick(int index, Object tag);
}
