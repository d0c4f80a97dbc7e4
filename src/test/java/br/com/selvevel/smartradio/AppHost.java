package br.com.selvevel.smartradio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.Parse;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import radiobackend.RadioBackend;

/**
 * Does the device's part for the tests and the start: the stubs/ backend answers every URL through
 * the JVM's proxy settings, activities and MusicService start as Android starts them, and the main
 * looper's clock runs in step with real time.
 */
public abstract class AppHost {

	static final File DADOS = new File("target/backend-dados");
	private static HttpServer backend;

	ActivityController<? extends Activity> tela;
	ServiceController<MusicService> servico;
	private int startId;

	/** A fresh copy of the backend's data, that a test may change. */
	@Before
	public void iniciarHost() throws Exception {
		Path origem = new File("stubs/backend/data").toPath();
		if (DADOS.exists()) {
			try (Stream<Path> velhos = Files.walk(DADOS.toPath())) {
				velhos.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		try (Stream<Path> arquivos = Files.walk(origem)) {
			for (Path p : (Iterable<Path>) arquivos::iterator) {
				Files.copy(p, DADOS.toPath().resolve(origem.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		if (backend == null) {
			backend = RadioBackend.iniciar(DADOS);
		}
		String porta = String.valueOf(backend.getAddress().getPort());
		for (String protocolo : new String[] { "http", "https" }) {
			System.setProperty(protocolo + ".proxyHost", "localhost");
			System.setProperty(protocolo + ".proxyPort", porta);
		}
		// a new process starts with nothing playing
		for (Field campo : Metadados.class.getDeclaredFields()) {
			campo.set(null, "");
		}
		// Picasso keeps one instance per process; a new Application is a new process
		Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	void alterar(String caminho, String de, String para) throws IOException {
		Path arquivo = new File(DADOS, caminho).toPath();
		String conteudo = new String(Files.readAllBytes(arquivo), StandardCharsets.UTF_8);
		Files.write(arquivo, conteudo.replace(de, para).getBytes(StandardCharsets.UTF_8));
	}

	<T extends Activity> T abrir(Class<T> classe, Intent intent) {
		tela = Robolectric.buildActivity(classe, intent).setup();
		return classe.cast(tela.get());
	}

	/** Opens the app from the launcher and follows it to the screen that it opens. */
	Activity abrirApp() throws Exception {
		carregar();
		return seguir();
	}

	/** Opens the launcher and waits until it has loaded the first station and moved on. */
	Emissora carregar() throws Exception {
		abrir(LauncherActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		esperar("uma activity", () -> shadowOf(app()).peekNextStartedActivity() != null);
		return BaseApplication.listaDeEmissoras.get(0);
	}

	/** A second station with the first one's info URL, as a flavor's configurarEmissoras would add. */
	static Emissora adicionarEmissora() {
		Emissora emissora = new Emissora();
		emissora.possuiMetadados = true;
		emissora.urlInfo = BaseApplication.listaDeEmissoras.get(0).urlInfo;
		BaseApplication.listaDeEmissoras.add(emissora);
		return emissora;
	}

	/** The next activity that the app started. */
	static Intent proxima() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	@SuppressWarnings("unchecked")
	static <T> T pagina(MainActivity main, int posicao) {
		return (T) main.mFragmentsList.get(posicao);
	}

	static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	static String tituloDoAlerta() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	static void clicarLinha(ListView lista, int posicao) {
		shadowOf(lista).performItemClick(posicao);
	}

	static void semRede() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static List<String> flurry() {
		List<String> eventos = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			eventos.add(item.msg);
		}
		return eventos;
	}

	/** Opens the next of the app's activities that was started, as Android would. */
	@SuppressWarnings("unchecked")
	Activity seguir() throws Exception {
		esperar("uma activity", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull(intent.getComponent());
		return abrir((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Runs the app until the condition holds, for at most 30 seconds. */
	void esperar(String oQue, Callable<Boolean> condicao) throws Exception {
		long fim = System.currentTimeMillis() + 30000;
		while (!condicao.call()) {
			if (System.currentTimeMillis() > fim) {
				fail("esperando " + oQue);
			}
			Thread.sleep(20);
			passo(20);
		}
	}

	/** Lets the given milliseconds pass on the main looper and starts what was asked of MusicService. */
	void passo(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (!intent.getComponent().getClassName().equals(MusicService.class.getName())) {
				continue;
			}
			destruirSeParou();
			if (servico == null) {
				servico = Robolectric.buildService(MusicService.class, intent).create();
			}
			servico.withIntent(intent).startCommand(0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
		destruirSeParou();
	}

	private void destruirSeParou() {
		if (servico != null && shadowOf(servico.get()).isStoppedBySelf()) {
			servico.destroy();
			servico = null;
		}
	}

	/** Stops what plays, as the process ending would. */
	@After
	public void encerrar() throws Exception {
		if (servico != null) {
			servico.get().processStopRequest();
			servico.destroy();
			servico = null;
		}
		// a download still running would hand its result to the next test, a process that never started it
		ThreadPoolExecutor tarefas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long fim = System.currentTimeMillis() + 30000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while ((tarefas.getActiveCount() > 0 || !tarefas.getQueue().isEmpty()) && System.currentTimeMillis() < fim);
		shadowOf(Looper.getMainLooper()).idle();
		// Parse allows one initialization per process, and the next test is a new process
		Field fila = Parse.class.getDeclaredField("eventuallyQueue");
		fila.setAccessible(true);
		fila.set(null, null);
		Method destroy = Parse.class.getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
	}
}
