/*
 * Base for an external link with text and an image. Subclasses build the Intent, and executar
 * starts it from the given context.
 */
package br.com.selvevel.smartradio;

import android.content.Context;
import android.content.Intent;

public abstract class LinkExterno {

	public String texto;
	public String imagem;

	public LinkExterno() {
	}

	protected abstract Intent getIntent(Context context);
	
	public void executar(Context context) {
		Intent intent = getIntent(context);
		context.startActivity(intent);
	}
}
