/*
 * Bare fragment created by newInstance; MainActivity's tests expect it as the first tab.
 */
package com.qualatro.moequest.module.pictorial;

import android.support.v4.app.Fragment;

public class PictorialFragment extends Fragment
{
    public static PictorialFragment newInstance()
    {
        return new PictorialFragment();
    }
}
