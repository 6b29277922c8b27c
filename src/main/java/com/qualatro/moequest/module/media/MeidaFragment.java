/*
 * Bare fragment created by newInstance; MainActivity shows it for nav_tao.
 */
package com.qualatro.moequest.module.media;

import android.support.v4.app.Fragment;

public class MeidaFragment extends Fragment
{
    public static MeidaFragment newInstance()
    {
        return new MeidaFragment();
    }
}
