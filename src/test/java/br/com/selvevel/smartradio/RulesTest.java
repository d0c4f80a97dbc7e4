/*
 * Checks three rules without opening a screen. The first is how SharingMessageBuilder chooses the
 * song, the program or neither for the share text. The second is how Emissora.carregar stops at
 * the first missing JSON key, and the third is how MetadadosDownloader fills the static Metadados
 * fields, using a backend file edited through alterar.
 */
package br.com.selvevel.smartradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on: the share text, loading a station and reading now playing. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppHost {

	@Test
	public void compartilhamentoUsaAMusicaOuOProgramaOuNada() {
		SharingMessageBuilder mensagem = new SharingMessageBuilder();
		mensagem.setNomeEmissora("Rádio X");
		mensagem.setWebsiteEmissora("x.example");
		// With no artist, song or program, the generic message is used; a program is trimmed and
		// joined to its host with "com".
		assertEquals("Curtindo a Rádio X no meu Android! #curtoradio\nx.example", mensagem.generalMessage());
		mensagem.setArtista("A");
		mensagem.setPrograma(" Manhã ");
		mensagem.setLocutor("Ana");
		assertEquals("Curtindo a Rádio X no meu Android: Manhã com Ana. #curtoradio\nx.example", mensagem.generalMessage());
		// An artist alone does not replace the program; once both artist and song are set, they
		// take precedence.
		mensagem.setMusica("B");
		assertEquals("Curtindo a Rádio X no meu Android: A, B. #curtoradio\nx.example", mensagem.generalMessage());
	}

	@Test
	public void emissoraParaNaChaveQueFaltaENaoFicaCarregada() throws Exception {
		Emissora emissora = new Emissora();
		// The JSON lacks the audio URL, so loading keeps the slogan read before it, leaves
		// urlAudio and the later website null, and never sets carregada.
		emissora.carregar(new JSONObject("{\"name\": \"X\", \"slogan\": \"S\", \"website\": \"x.example\"}"));
		assertEquals("S", emissora.slogan);
		assertNull(emissora.urlAudio);
		assertNull(emissora.website);
		assertFalse(emissora.carregada);
	}

	@Test
	public void metadadoQueFaltaFicaVazioEDownloadQueFalhaMantemOsAnteriores() throws Exception {
		// Removing the locutor element makes the downloaded locutor an empty string, not null.
		alterar("noar/djsound.xml", "<locutor>Ana Souza</locutor>", "");
		new MetadadosDownloader("http://radio-info.example/noar/djsound.xml").download();
		assertEquals("", Metadados.locutor);
		assertEquals("Banda Exemplo", Metadados.artista);
		try {
			// A missing file makes the backend answer 404, so download must throw IOException and
			// the fields from the earlier download must stay as they were.
			new MetadadosDownloader("http://radio-info.example/noar/nenhum.xml").download();
			fail();
		} catch (IOException e) {
			assertEquals("Banda Exemplo", Metadados.artista);
		}
	}
}
