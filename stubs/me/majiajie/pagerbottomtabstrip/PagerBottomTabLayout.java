/*
 * Stand-in for the PagerBottomTabStrip library (not served by any registry here): a row of tabs, icon over
 * text, the selected one in its colour and the others in the default colour.
 */
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectListener;

public class PagerBottomTabLayout extends LinearLayout
{
    private final List<TextView> tabs = new ArrayList<>();
    private final List<Integer> selectedColors = new ArrayList<>();
    private int defaultColor;
    private int selected;
    private OnTabItemSelectListener listener;

    public PagerBottomTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public Builder builder()
    {
        return new Builder();
    }

    public void addTabItemClickListener(OnTabItemSelectListener listener)
    {
        this.listener = listener;
    }

    private void select(int index)
    {
        selected = index;
        for (int i = 0; i < tabs.size(); i++)
        {
            int color = i == index ? selectedColors.get(i) : defaultColor;
            tabs.get(i).setTextColor(color);
            tabs.get(i).setCompoundDrawableTintList(ColorStateList.valueOf(color));
        }
    }

    public class Builder
    {
        public Builder addTabItem(int icon, final String text, int selectedColor)
        {
            final int index = tabs.size();
            TextView tab = new TextView(getContext());
            tab.setText(text);
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            tab.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (index == selected)
                    {
                        listener.onRepeatClick(index, text);
                    }
                    else
                    {
                        select(index);
                        listener.onSelected(index, text);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            selectedColors.add(selectedColor);
            return this;
        }

        public Builder setDefaultColor(int color)
        {
            defaultColor = color;
            return this;
        }

        public PagerBottomTabLayout build()
        {
            select(0);
            return PagerBottomTabLayout.this;
        }
    }
}
