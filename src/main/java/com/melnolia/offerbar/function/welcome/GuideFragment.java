/*
 * Shows one guide page: it reads its index from DATA_KEY and its caption from URL_KEY in the
 * arguments set by GuideActivity's adapter, and shows the image at that index in
 * GuideActivity.guideImages.
 */
package com.melnolia.offerbar.function.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;

public class GuideFragment extends Fragment {

    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView image = (ImageView) rootView.findViewById(R.id.image);
        // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Arguments must be set before the view is created, and the index must lie within
        // guideImages.
        position = getArguments().getInt(Constants.DATA_KEY);
        image.setImageResource(GuideActivity.guideImages[position]);
        TextView mTextView = (TextView) rootView.findViewById(R.id.text);
        mTextView.setText(getArguments().getString(Constants.URL_KEY));
        return rootView;
    }
}
