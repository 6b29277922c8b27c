/*
 * Tab fragment built in code, with no layout file: a single upload button, centered in a
 * FrameLayout, starts EditQuotationActivity.
 */
package com.qualatro.moequest.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.hdll.xiaomishu.R;
import com.qualatro.moequest.module.meizitu.EditQuotationActivity;

public class UserFragment extends Fragment
{
    public static UserFragment newInstance()
    {
        return new UserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The button must stay the layout's first child, because MainActivityTest clicks child 0
        // of this root view to reach it.
        Button uploadButton = new Button(getContext());
        uploadButton.setText(R.string.upload_quotation);
        uploadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(getContext(), EditQuotationActivity.class));
            }
        });
        FrameLayout layout = new FrameLayout(getContext());
        // WRAP_CONTENT with Gravity.CENTER keeps the button at its own size, placed in the middle
        // of the frame.
        layout.addView(uploadButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }
}
