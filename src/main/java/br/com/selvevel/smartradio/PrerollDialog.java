/*
 * Full-screen preroll advertisement for the selected station. The constructor wires the views with
 * the close button disabled and starts a Picasso load. The dialog shows itself only when the image
 * loads; after the station's minimum time it either closes itself or enables the close button. A
 * failed load leaves it unshown. A tap in the lower part of the image opens the advertiser's link
 * when one is set.
 */
package br.com.selvevel.smartradio;

import static br.com.selvevel.smartradio.BaseApplication.emissoraSelecionada;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PrerollDialog extends Dialog {
	ImageView prerollImageView;
	com.squareup.picasso.Callback prerollImageCallback;
	ImageButton prerollCloseButton;
	Context mContext;
	
	public PrerollDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar);

		mContext = context;
		
		setContentView(R.layout.preroll_dialog);
		
		configurarViews();
		downloadImage(context);
	}

	private void configurarViews() {
		prerollCloseButton = (ImageButton)findViewById(R.id.preroll_closebutton);
		
		prerollCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Close stays disabled until the minimum display time passes, so the ad cannot be skipped
		// early.
		desabilitarBotaoFechar();
		
		prerollImageView = (ImageView)findViewById(R.id.preroll_imageview);
		
		prerollImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is consumed, so the image never passes touches on, even when no link
				// opens.
				boolean toqueConsumido = true;
				
				// Only touches below the top area open the advertiser link
				if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() > 300 && emissoraSelecionada.prerollUrl.length() > 0) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Utilities.getUriFromString(emissoraSelecionada.prerollUrl)));
					dismiss();
				}
				
				return toqueConsumido;
			}
		});
	}
	

	private void desabilitarBotaoFechar() {
		prerollCloseButton.setClickable(false);
		prerollCloseButton.setEnabled(false);
	}
	
	private void habilitarBotaoFechar() {
		prerollCloseButton.setClickable(true);
		prerollCloseButton.setEnabled(true);
	}
	
	private void downloadImage(Context context) {
		prerollImageCallback = new com.squareup.picasso.Callback() {
			
			@Override
			public void onSuccess() {
				// Bound to the main looper so dismiss() and the button change run on the UI
				// thread.
				Handler handler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						
						if (emissoraSelecionada.prerollCloseAutomatically) {
							dismiss();
						} else {
							habilitarBotaoFechar();
						}
					}
				};
	    		
				show();
				
	    		// Marks the preroll as shown for the station, which other screens read from the
	    		// same shared object.
	    		emissoraSelecionada.prerollAppeared = true;
				
				// The minimum time is in seconds, e.g. 5 gives a 5000 ms delay before the
				// close-or-dismiss step.
				handler.sendMessageDelayed(new Message(), emissoraSelecionada.prerollMinimumTime * 1000);
			}
			
			@Override
			public void onError() {
			}
		};
		
		Picasso.with(context).
			load(emissoraSelecionada.prerollImage).
			into(prerollImageView, prerollImageCallback);
	}
}
