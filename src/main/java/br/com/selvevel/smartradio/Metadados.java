/*
 * Static store of the current broadcast metadata. Every field starts as an empty string, and the
 * two methods test which of them are blank.
 */
package br.com.selvevel.smartradio;

public class Metadados {
	static String artista = "";
	static String musica = "";
	static String programa = "";
	static String locutor = "";
	static String urlFoto = "";
	static String proximoPrograma = "";
	static String urlAlbum = "";

	/**
	 * urlAlbum is not checked here.
	 */
	public static boolean isEmpty() {
		return artista.isEmpty() && musica.isEmpty() && programa.isEmpty() && locutor.isEmpty()
				&& urlFoto.isEmpty() && proximoPrograma.isEmpty();
	}

	public static boolean noSongInfo() {
		return artista.isEmpty() && musica.isEmpty();
	}
}
