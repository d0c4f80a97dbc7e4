/*
 * Stand-in for the radio's backend, which serves the station info JSON, the now-playing XML, the
 * news RSS, images and audio. It answers every path with the file of that path under its data
 * folder, whatever the host, so the app reaches it through the JVM's http.proxyHost and
 * http.proxyPort. Files under /aovivo/ are live streams: sent over and over, at 16000 bytes a
 * second after the first copy, until the listener leaves. Anything else is a 404.
 */
package radiobackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class RadioBackend implements HttpHandler {

	private final File dados;

	private RadioBackend(File dados) {
		this.dados = dados;
	}

	/** Serves the files under dados on a free port of this machine's loopback. */
	public static HttpServer iniciar(File dados) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new RadioBackend(dados));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File arquivo = path == null ? null : new File(dados, path);
		try {
			if (arquivo == null || !arquivo.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] conteudo = Files.readAllBytes(arquivo.toPath());
			if (!path.startsWith("/aovivo/")) {
				exchange.sendResponseHeaders(200, conteudo.length);
				exchange.getResponseBody().write(conteudo);
				return;
			}
			exchange.sendResponseHeaders(200, 0);
			OutputStream out = exchange.getResponseBody();
			out.write(conteudo);
			while (true) {
				for (int i = 0; i < conteudo.length; i += 4000) {
					Thread.sleep(250);
					out.write(conteudo, i, Math.min(4000, conteudo.length - i));
					out.flush();
				}
			}
		} catch (IOException | InterruptedException e) {
			// the listener left
		} finally {
			exchange.close();
		}
	}
}
