/*
 * Shows the station's "on air" screen and drives playback through the music service. onCreateView
 * builds the screen from the selected station's settings, registers a local broadcast receiver for
 * the service's refresh action, and starts playback if the service is stopped. Button clicks and
 * forwarded media keys send intents to the service rather than touching a player directly. Each
 * service broadcast redraws the play/stop button, metadata and video button from MusicService's
 * state and the static Metadados fields. The receiver lives exactly as long as the view: it is
 * registered in onCreateView and removed in onDestroyView.
 */
package br.com.selvevel.smartradio;

import static br.com.selvevel.smartradio.BaseApplication.emissoraSelecionada;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvevel.smartradio.MusicService.State;

import com.actionbarsherlock.app.SherlockFragment;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.image.SmartImageView;
import com.squareup.picasso.Picasso;

public class NoarFragment extends SherlockFragment implements OnClickListener {
	private static final String ANALYTICS_PLAY_STOP_BUTTON = "Botão Play Stop";
	
	LinearLayout mMasterLayout;
	
	SmartImageView mLogo;
	SmartImageView mFotoLocutor;
	TextView mLabelLocutor;
	TextView mLabelPrograma;
	TextView mLabelArtista;
	TextView mLabelMusica;
	Button mPlayStopButton;
	Button mVideoButton;
	
	View mView;
	AdView mAdView;
	BroadcastReceiver mBroadcastReceiver;
	/**
	 * Set when the video button hands off to the video activity, so onResume knows to restart
	 * audio once the user comes back.
	 */
	boolean videoExecutado = false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_noar, container, false);
		
		configurarViews();
		registrarReceiverParaNotificacoesDoServico();
		
		// State is checked again below because play() only sends an intent; if the service is not
		// yet Playing, the registered receiver refreshes the screen when the service broadcasts.
		if (MusicService.getState() == State.Stopped) {
			play();
		}
		
		if (MusicService.getState() == State.Playing) {
			atualizarUI();
		}
		
		return mView;
    }
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		if (viewId == R.id.playstopbutton) {
			FlurryAgent.logEvent(ANALYTICS_PLAY_STOP_BUTTON);
			
			togglePlayback();
			atualizarBotaoPlayStop();
		} else if (viewId == R.id.video_streaming) {
			// The flag is set before leaving so the next onResume restarts the audio that stop()
			// halts here.
			videoExecutado = true;
			
			stop();
			Intent videoStreamingIntent = Utilities.getOpenVideoStreamingIntent(getActivity());
			
			startActivity(videoStreamingIntent);
		}
	}
	
	@Override
	public void onResume() {
		// The flag is cleared before play() so later resumes, such as after a screen-off, do not
		// restart playback the user may have stopped.
		if (videoExecutado) {
			videoExecutado = false;
			play();
		}
		super.onResume();
	}
	
	private void stop() {
		Utilities.iniciarServico(getActivity(), new Intent(MusicService.actionStop));
	}

	private void configurarViews() {
		configurarFundo();
		configurarLogo();
		configurarFotoLocutor();
		configurarBotoes();
		configurarLabels();
		configurarMetadados();
		configurarBanner();
		
		// Must run last: it writes to the photo and label views that the calls above look up.
		limparCampos();
	}
	
	private void configurarBanner() {
		// A custom image banner wins over AdMob when both are set; with both strings empty, no
		// banner is added.
		if (emissoraSelecionada.bannerImage.length() > 0) {
			carregarBanner();
		} else if (emissoraSelecionada.admobBanner.length() > 0) {
			carregarAdMobBanner();
		}
	}

	private void carregarBanner() {
		final ImageView iv = new ImageView(getActivity());
		iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		iv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (emissoraSelecionada.bannerUrl.length() > 0) {
					getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Utilities.getUriFromString(emissoraSelecionada.bannerUrl)));
				}
			}
		});
		
		// The image view is added to the banner layout only on a successful load, so a failed
		// download leaves the layout empty instead of holding a blank view.
		com.squareup.picasso.Callback cb = new com.squareup.picasso.Callback() {
			
			@Override
			public void onSuccess() {
				BaseApplication.emissoraSelecionada.prerollAppeared = true;
				
				LinearLayout bannerLayout = (LinearLayout)mView.findViewById(R.id.banner);
				bannerLayout.addView(iv);
			}

			@Override
			public void onError() {
				
			}
		};
		
		Picasso.with(getActivity()).load(emissoraSelecionada.bannerImage).into(iv, cb);
	}
	
	private void carregarAdMobBanner() {
		mAdView = new AdView(getActivity());
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(emissoraSelecionada.admobBanner);
		mAdView.setAdListener(new AdListener() { 
			@Override
			public void onAdLoaded() {
				// onAdLoaded can run again when the ad refreshes; a view that already has a parent
				// cannot be added again, so it is detached first.
				if (mAdView.getParent() != null) {
					((ViewGroup) mAdView.getParent()).removeView(mAdView);
				}
				
				LinearLayout bannerLayout = (LinearLayout)mView.findViewById(R.id.banner);
				bannerLayout.addView(mAdView);
				
				super.onAdLoaded();
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		
		mAdView.loadAd(adRequest);
	}
	
	private void configurarMetadados() {
		if (!BaseApplication.emissoraSelecionada.possuiMetadados) {
			mView.findViewById(R.id.metadados_layout).setVisibility(View.GONE);
		}
	}

	private void configurarLogo() {
		mLogo = (SmartImageView) mView.findViewById(R.id.logo);
		mLogo.setImageResource(Utilities.getResourceIdWithPrefixAndType(getActivity(), "logo", "drawable"));
		
		// Without metadata the metadata block is hidden (configurarMetadados), so the logo is
		// resized to fill that space.
		if (!emissoraSelecionada.possuiMetadados) {
			configurarDimensoesLogoBasico();
		}
	}
	
	private void configurarDimensoesLogoBasico() {
		configurarAlturaLogoBasico();
		configurarLarguraLogoBasico();
		configurarPesoLogoBasico();
	}
	
	private void configurarAlturaLogoBasico() {
		LayoutParams layoutParams = mLogo.getLayoutParams();
		// Changes the existing params object in place; the dimension is truncated to whole pixels.
		layoutParams.height = (int)getResources().getDimension(R.dimen.logo_height_basico);
	}
	
	private void configurarLarguraLogoBasico() {
		LayoutParams layoutParams = mLogo.getLayoutParams();
		layoutParams.width = (int)getResources().getDimension(R.dimen.logo_width_basico);
	}
	
	private void configurarPesoLogoBasico() {
		// The logo's parent takes height 0 and the sum of both weights, so it claims the share the
		// hidden metadata block would have had, e.g. weights 3 and 2 give 5.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0,
				getResources().getInteger(R.integer.logo_weight) + getResources().getInteger(R.integer.metadados_layout_weight));
		
		((RelativeLayout)mLogo.getParent()).setLayoutParams(layoutParams);
	}

	private void configurarFundo() {
		mMasterLayout = (LinearLayout)mView.findViewById(R.id.masterLayout);
		mMasterLayout.setBackgroundResource(Utilities.getResourceIdWithPrefixAndType(getActivity(), "fundo", "drawable"));
	}

	private void configurarFotoLocutor() {
		mFotoLocutor = (SmartImageView) mView.findViewById(R.id.fotolocutor);
		
		desabilitarScrollFotoLocutor();
	}
	
	private void desabilitarScrollFotoLocutor() {
		mFotoLocutor.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes drags so the photo never reacts to them; down, up and other actions
				// return false and keep their default handling.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;				
				}
				
				return false;
			}
		});
	}

	private void configurarLabels() {
		mLabelLocutor = (TextView) mView.findViewById(R.id.label_locutor);
		// Selection is what lets a marquee-ellipsized TextView scroll long text; each label is set
		// this way.
		mLabelLocutor.setSelected(true);
		mLabelPrograma = (TextView) mView.findViewById(R.id.label_programa);
		mLabelPrograma.setSelected(true);
		mLabelArtista = (TextView) mView.findViewById(R.id.label_artista);
		mLabelArtista.setSelected(true);
		mLabelMusica = (TextView) mView.findViewById(R.id.label_musica);
		mLabelMusica.setSelected(true);
	}

	private void configurarBotoes() {
		mVideoButton = (Button) mView.findViewById(R.id.video_streaming);
		mVideoButton.setOnClickListener(this);
		
		mPlayStopButton = (Button) mView.findViewById(R.id.playstopbutton);
		mPlayStopButton.setOnClickListener(this);
		
		// Draws the initial play or pause image from the current service state.
		atualizarBotaoPlayStop();
	}
	
	public void limparCampos() {
		mFotoLocutor.setImageBitmap(null);
		mLabelLocutor.setText("");
		mLabelPrograma.setText("");
		mLabelArtista.setText("");
		mLabelMusica.setText("");
	}

	private void mostrarAvisoConexaoRequerida() {
		// Fields are cleared first so the error is not shown next to stale program data.
		limparCampos();
		mLabelMusica.setText(R.string.verifique_conexao_internet);
		mLabelArtista.setText(R.string.erro_rede);
	}

	private void play() {
		// Without a network no play intent is sent; the warning is shown instead.
		if (Utilities.isNetworkAvailable(getActivity())) { 
			Utilities.iniciarServico(getActivity(), new Intent(MusicService.actionPlay));
		} else {
			mostrarAvisoConexaoRequerida();
		}
	}
	
	private void atualizarUI() {
		// mView, not getView(), which is still null while onCreateView runs: the view-bound
		// updates are skipped only before the view is made.
		if (mView != null) {
			atualizarBotaoPlayStop();
			atualizarMetadados();
		}
		
		// This only ever shows the video button; nothing shown here hides it again.
		if(!BaseApplication.emissoraSelecionada.urlVideo.isEmpty()){
			mostrarBotaoVideo();
		}
	}
	
	
	
	private void mostrarBotaoVideo() {
		mVideoButton.setVisibility(View.VISIBLE);
	}
	
	private void atualizarBotaoPlayStop() {
		// A missing color falls back to "branco" and is written back to the shared station object,
		// so later calls skip this check.
		if (emissoraSelecionada.corBotaoPlayStop == null) {
			emissoraSelecionada.corBotaoPlayStop = "branco";
		}
		
		// The drawable name is built from state and color, e.g. Playing with "branco" looks up
		// "pause_branco", otherwise "play_branco".
		if (MusicService.getState() == MusicService.State.Playing) {
			mPlayStopButton.setBackgroundResource(getActivity().getResources().
					getIdentifier("pause_" + emissoraSelecionada.corBotaoPlayStop, "drawable", getActivity().getPackageName()));
		} else {
			mPlayStopButton.setBackgroundResource(getActivity().getResources().
					getIdentifier("play_" + emissoraSelecionada.corBotaoPlayStop, "drawable", getActivity().getPackageName()));
		}
	}
	
	protected void atualizarMetadados() {
		mFotoLocutor.setImageUrl(Metadados.urlFoto);
		mLabelLocutor.setText(Metadados.locutor);
		mLabelPrograma.setText(Metadados.programa);
		
		// The next program goes in the artist and song labels only when both are empty, e.g.
		// between songs; otherwise artist and song are shown as they are.
		if (Metadados.proximoPrograma.length() > 0 && musicaEArtistaVazios()) {
			mLabelArtista.setText("Próximo Programa");
			mLabelMusica.setText(Metadados.proximoPrograma);
		} else {
			mLabelArtista.setText(Metadados.artista);
			mLabelMusica.setText(Metadados.musica);
		}
		
		// Album art replaces the logo while present; an empty URL restores the bundled logo.
		if (Metadados.urlAlbum.length() > 0) {
			mLogo.setImageUrl(Metadados.urlAlbum);
		} else {
			mLogo.setImageResource(Utilities.getResourceIdWithPrefixAndType(getActivity(), "logo", "drawable"));
		}
	}
	
	private boolean musicaEArtistaVazios() {
		// Lengths cannot be negative, so this is true only when both strings are empty.
		return Metadados.artista.length() <= 0 && Metadados.musica.length() <= 0;
	}
	
	private void registrarReceiverParaNotificacoesDoServico() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MusicService.actionAtualizarUI);
		
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter admits only this action; the check keeps other actions out if the
				// filter is widened.
				if (intent.getAction().equals(MusicService.actionAtualizarUI)) {
					atualizarUI();
				}
			}
		};
		
		localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}
	
	private void togglePlayback() {
		Utilities.iniciarServico(getActivity(), new Intent(MusicService.actionTogglePlayback));
	}

	/**
	 * Not a fragment callback: the hosting activity must forward key events here. It returns true
	 * only for play/pause and headset-hook keys, both of which toggle playback.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean teclaPlayStopPausado;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_HEADSETHOOK:
			togglePlayback();
			
			teclaPlayStopPausado = true;
			
			break;
			
		default:
			// Other keys are left unhandled
			teclaPlayStopPausado = false;
		}
		
		return teclaPlayStopPausado;
	}
	
}
