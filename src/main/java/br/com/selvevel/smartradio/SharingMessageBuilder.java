/*
 * Holds what is playing and the station's details, then builds the text the user shares. Setters
 * and getters only store fields; generalMessage picks the most specific content available.
 */
package br.com.selvevel.smartradio;

public class SharingMessageBuilder {	
	private String artista;
	private String musica;
	private String programa;
	private String locutor;
	private String nomeEmissora;
	private String websiteEmissora;
	
	public void setArtista(String artista) {
		this.artista = artista;
	}
	
	public void setMusica(String musica) {
		this.musica = musica;
	}
	
	public void setPrograma(String programa) {
		this.programa = programa;
	}
	
	public void setLocutor(String locutor) {
		this.locutor = locutor;
	}
	
	public void setNomeEmissora(String nomeEmissora) {
		this.nomeEmissora = nomeEmissora;
	}
	
	public void setWebsiteEmissora(String websiteEmissora) {
		this.websiteEmissora = websiteEmissora;
	}
	
	public String getArtista() {
		return artista;
	}
	
	public String getMusica() {
		return musica;
	}
	
	public String getPrograma() {
		return programa;
	}
	
	public String getLocutor() {
		return locutor;
	}
	
	public String getNomeEmissora() {
		return nomeEmissora;
	}
	
	public String getWebsiteEmissora() {
		return websiteEmissora;
	}
	
	public String generalMessage() {
		String message = String.format("Curtindo a %s no meu Android", nomeEmissora);
		boolean vazio = true;
		
		// Artist and song are used only when both are non-blank and differ. For example, name "X",
		// artist " A " and song "B" give "Curtindo a X no meu Android: A, B. #curtoradio" and the
		// website on a new line.
		if (artista != null && artista.trim().length() > 0 &&
				musica != null && musica.trim().length() > 0 &&
				!artista.equals(musica)) {
			message += String.format(": %s, %s.", artista.trim(), musica.trim());
			vazio = false;
		} else if (programa != null && programa.trim().length() > 0) {
			message += String.format(": %s", programa.trim());

			if (locutor != null && locutor.trim().length() > 0) {
				message += String.format(" com %s", locutor.trim());
			}
			
			message += ".";
			vazio = false;
		}

		// With neither pair usable, the sentence just ends with "!" before the hashtag.
		if (vazio) {
			message += "!";
		}
		
		message += " #curtoradio";
		message += String.format("\n%s", websiteEmissora);
		
		return message;
	}
}
