/*
 * Main screen for the selected station. It builds the page list (No Ar or Ao Vivo first, then
 * Social, Notícias and Contato when they have content), shows it in a ViewPager linked both ways
 * with action bar tabs, and decides between a preroll image and an AdMob interstitial. Every step
 * reads BaseApplication.emissoraSelecionada, so that must be set before the activity starts, as
 * LauncherActivity and ListActivity do. It also stores itself in a static field, passes key
 * presses to the No Ar page, and handles the share, about and up menu items.
 */
package br.com.selvevel.smartradio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import br.com.selvevel.smartradio.contato.ContatoFragment;
import br.com.selvevel.smartradio.noticias.NoticiasFragment;
import br.com.selvevel.smartradio.social.SocialFragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends SherlockFragmentActivity {

	private static final String ANALYTICS_SHARE_BUTTON = "Botão Compartilhar";
	ViewPager mViewPager;
	FragmentStatePagerAdapterExtended mFragmentStatePagerAdapterExtended;
	ArrayList<SherlockFragment> mFragmentsList;
	SocialFragment socialFragment;
	ContatoFragment contatoFragment;
	NoticiasFragment noticiasFragment;

	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static MainActivity instance;

	// AdMob Interstitials
	InterstitialAd mInterstitialAd;
	/**
	 * Set to true in each onCreate and cleared once an interstitial has been shown.
	 */
	boolean shouldShowAdMobInterstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_main);

		instance = this;

		shouldShowAdMobInterstitial = true;

		// Must run before configurarViewPager and configurarAbas, which both rely on
		// mFragmentsList and the fragments created here.
		populateFragmentsList();

		MusicService.definirNomesActions(this);

		// The title, logo and up button are set only with several stations, because up returns to
		// ListActivity.
		if (BaseApplication.multiplasEmissoras()) {
			configurarActionBar();
		}

		configurarViewPager();
		configurarAbas();

		carregarAnuncio();
	}

	/**
	 * A preroll image takes priority. The interstitial loads only when the station has no preroll
	 * image at all. For example, a preroll image that has already appeared blocks both.
	 */
	private void carregarAnuncio() {
		if (BaseApplication.emissoraSelecionada.prerollImage.length() > 0
				&& !BaseApplication.emissoraSelecionada.prerollAppeared) {
			presentPrerollImage();
		} else {
			if (BaseApplication.emissoraSelecionada.prerollImage.length() == 0
					&& BaseApplication.emissoraSelecionada.admobInterstitial.length() > 0
					&& shouldShowAdMobInterstitial) {
				carregarInterstitial();
			}
		}
	}

	private void carregarInterstitial() {
		mInterstitialAd = new InterstitialAd(MainActivity.this);
		mInterstitialAd.setAdUnitId(BaseApplication.emissoraSelecionada.admobInterstitial);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Shows the ad as soon as it loads, with no further user step.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

				mInterstitialAd.show();
				shouldShowAdMobInterstitial = false;
			}
		});

		mInterstitialAd.loadAd(adRequest);
	}

	private void presentPrerollImage() {

		// Verifica se a Activity ainda esta visivel
		if (getWindow() != null) {
			new PrerollDialog(this);
		}

	}

	/**
	 * Conditions and order here must match configurarAbas exactly, because tab i selects page i.
	 * With no social items and an empty urlNoticias, the pages are No Ar and Contato, and so are
	 * the tabs.
	 */
	private void populateFragmentsList() {
		socialFragment = new SocialFragment();
		contatoFragment = new ContatoFragment();

		mFragmentsList = new ArrayList<SherlockFragment>();

		if (BaseApplication.emissoraSelecionada.videoOnly) {
			mFragmentsList.add(new AoVivoFragment());
		} else {
			mFragmentsList.add(new NoarFragment());
		}
		if (socialFragment.itens.size() > 0) {
			mFragmentsList.add(socialFragment);
		}
		if (BaseApplication.emissoraSelecionada.urlNoticias.length() > 0) {
			noticiasFragment = new NoticiasFragment();
			mFragmentsList.add(noticiasFragment);
		}
		if (contatoFragment.itens.size() > 0) {
			mFragmentsList.add(contatoFragment);
		}
	}

	private void configurarViewPager() {
		mFragmentStatePagerAdapterExtended = new FragmentStatePagerAdapterExtended(
				getSupportFragmentManager(), mFragmentsList);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mFragmentStatePagerAdapterExtended);
		// A limit equal to the page count keeps every page alive while swiping between them.
		mViewPager.setOffscreenPageLimit(mFragmentsList.size());

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// Keeps the selected tab in step on swipe. The tab listener below does the reverse
				// when a tab is tapped.
				getSupportActionBar().setSelectedNavigationItem(pos);
			}
		});

		mViewPager.setVisibility(View.VISIBLE);
	}

	private void configurarAbas() {

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.TabListener tabListener = new ActionBar.TabListener() {

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				mViewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		};

		// Adds the first tab for page 0, which is AoVivoFragment or NoarFragment on the same
		// videoOnly test used in populateFragmentsList.
		if (BaseApplication.emissoraSelecionada.videoOnly) {
			actionBar.addTab(actionBar.newTab().setText("Ao Vivo").setTabListener(tabListener));
		} else {
			actionBar.addTab(actionBar.newTab().setText("No Ar").setTabListener(tabListener));
		}
		if (socialFragment.itens.size() > 0) {
			actionBar.addTab(actionBar.newTab().setText("Social").setTabListener(tabListener));
		}
		if (BaseApplication.emissoraSelecionada.urlNoticias.length() > 0) {
			actionBar.addTab(actionBar.newTab().setText("Notícias").setTabListener(tabListener));
		}
		if (contatoFragment.itens.size() > 0) {
			actionBar.addTab(actionBar.newTab().setText("Contato").setTabListener(tabListener));
		}
	}

	private void configurarActionBar() {
		ActionBar acBar = getSupportActionBar();
		acBar.setDisplayHomeAsUpEnabled(true);
		acBar.setTitle(BaseApplication.emissoraSelecionada.nome);
		acBar.setLogo(Utilities.getResourceIdWithPrefixAndType(this, "ic_launcher", "drawable"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		if (mFragmentsList != null) {
			mFragmentsList.clear();
		}
		super.onDestroy();
	}

	/**
	 * Media keys go to the No Ar page; other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Page 0 is always AoVivoFragment or NoarFragment. Only NoarFragment gets key events, and
		// a false return falls through to the default.
		if (mFragmentsList.get(0) instanceof NoarFragment
				&& ((NoarFragment) mFragmentsList.get(0)).onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main_activity, menu);
		// Whitelabel stations lose the R.id.menu item.
		if (BaseApplication.emissoraSelecionada.whitelabel) {
			menu.removeItem(R.id.menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.share) {
			// log flurry
			FlurryAgent.logEvent(ANALYTICS_SHARE_BUTTON);
			// The message is built from the current static Metadados values, which may be empty
			// strings.
			Intent shareIntent = Utilities.getIntentCompartilhamento(
					criarMessageBuilder().generalMessage(), "Veja o que estou curtindo!");
			startActivity(Intent.createChooser(shareIntent, "Compartilhe o que está ouvindo"));
		} else if (id == R.id.menu_sobre) {
			mostrarSobre();
		} else if (id == android.R.id.home) {

				Intent intent = new Intent(this, ListActivity.class);
				// CLEAR_TOP drops the activities above an existing ListActivity in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);


		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Copies the current Metadados fields plus the station's name and website into a new builder.
	 */
	private SharingMessageBuilder criarMessageBuilder() {
		SharingMessageBuilder mb = new SharingMessageBuilder();
		mb.setArtista(Metadados.artista);
		mb.setMusica(Metadados.musica);
		mb.setPrograma(Metadados.programa);
		mb.setLocutor(Metadados.locutor);
		mb.setNomeEmissora(BaseApplication.emissoraSelecionada.nome);
		mb.setWebsiteEmissora(BaseApplication.emissoraSelecionada.website);
		return mb;
	}

	private void mostrarSobre() {
		Intent intent = new Intent(this, SobreActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}
}
