/*
 * Registers this build's single station by adding one Emissora, with metadata enabled and an info
 * URL, to the shared BaseApplication.listaDeEmissoras.
 */
package br.com.selvevel.smartradio.djsound;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.Emissora;

public class ApplicationExtended extends BaseApplication {
	
	@Override
	public void configurarEmissoras() {
		Emissora djSound = new Emissora();
		djSound.possuiMetadados = true;
		djSound.urlInfo = "http://radio-info.example/emissora/info";
		BaseApplication.listaDeEmissoras.add(djSound);

	}

}
