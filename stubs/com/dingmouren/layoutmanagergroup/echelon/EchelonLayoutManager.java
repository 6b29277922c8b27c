/* Stand-in for the LayoutManagerGroup library (not served by any registry here): lays the cards out in a column. */
package com.dingmouren.layoutmanagergroup.echelon;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class EchelonLayoutManager extends LinearLayoutManager
{
    public EchelonLayoutManager(Context context)
    {
        super(context);
    }
}
