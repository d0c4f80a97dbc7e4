/*
 * Shows the live-video page. It inflates its layout, sets the logo and background from drawables
 * that Utilities looks up by prefix, and opens the video stream when the play button is tapped.
 * MainActivity uses it as the first page for video-only stations.
 */
package br.com.selvevel.smartradio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.loopj.android.image.SmartImageView;

public class AoVivoFragment extends SherlockFragment implements View.OnClickListener {

	/**
	 * Assigned in onCreateView before configurarViews runs, which finds every child view through
	 * it.
	 */
	View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_aovivo, container, false);
		configurarViews();

		return mView;
	}

	private void configurarViews() {
		SmartImageView smartImageView = (SmartImageView) mView.findViewById(R.id.smart_image_view_logo);
		smartImageView.setImageResource(Utilities.getResourceIdWithPrefixAndType(getActivity(), "logo", "drawable"));

		ImageButton imageButton = (ImageButton) mView.findViewById(R.id.image_button_tv_play);
		// The fragment itself is the listener, and onClick handles only this button.
		imageButton.setOnClickListener(this);

		LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.parent_layout);
		linearLayout.setBackgroundResource(Utilities.getResourceIdWithPrefixAndType(getActivity(), "fundo", "drawable"));
	}

	@Override
	public void onClick(View v) {
		Intent videoStreamingIntent = Utilities.getOpenVideoStreamingIntent(getActivity());
		startActivity(videoStreamingIntent);
	}
}
