/*
 * Opens a WhatsApp chat with the selected station's number, but only after two checks run in
 * order: the number must match a device contact, then the WhatsApp package must be installed. If
 * the contact is missing, a dialog offers to create it, and the next successful tap opens
 * WhatsApp's main screen instead of a chat. executar drives the flow, and the fields carry the
 * context, the package manager and that one-time flag between the helpers.
 */
package br.com.selvevel.smartradio.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import br.com.selvevel.smartradio.BaseApplication;
import br.com.selvevel.smartradio.LinkExterno;

public class LinkExternoWhatsApp extends LinkExterno {
	
	Context mContext;
	final String mPackage = "com.whatsapp";
	PackageManager mPackageManager;
	/**
	 * Set true when the user chooses to create the contact, and cleared once abrirActivityPadrao
	 * has opened WhatsApp, so it affects only the next successful open.
	 */
	boolean recemCadastrado;

	public LinkExternoWhatsApp() {
		this.texto = "WhatsApp";
		this.imagem = "social_whatsapp";
	}	
	
	@Override
	public void executar(Context context) {
		// Stored before the checks because every helper and dialog listener reads mContext rather
		// than taking it as a parameter.
		mContext = context;
		
		if (contatoCadastrado()) {
			if (whatsAppInstalado()) {
				abrirWhatsApp();
			} else {
				mostrarAlertDialogAplicativoNaoEncontrado();
			}
		} else {
			mostrarAlertDialogCadastroContato();
		}
	}

	private void abrirWhatsApp() {
		if (recemCadastrado) {
			abrirActivityPadrao();
		} else {
			abrirConversa();
		}
	}

	private void abrirConversa() {
		Uri uri = Uri.parse(String.format("smsto:%s", BaseApplication.emissoraSelecionada.whatsApp));
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.setPackage("com.whatsapp");
		mContext.startActivity(intent);
	}

	/**
	 * Uses mPackageManager, which only whatsAppInstalado assigns, so this must run after that
	 * check, as executar's order ensures.
	 */
	private void abrirActivityPadrao() {
		Intent i = mPackageManager.getLaunchIntentForPackage(mPackage);
		mContext.startActivity(i);
		recemCadastrado = false;
	}
	
	private void mostrarAlertDialogCadastroContato() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		builder.setTitle("Contato não encontrado");
		
		builder.setMessage(String.format(
				"O WhatsApp da %s precisa estar em seus contatos. Deseja cadastrar?", 
				BaseApplication.emissoraSelecionada.nome))
			.setPositiveButton("Cadastrar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The tel: URI carries the station number, so the contacts app shows the
					// matching entry or offers to create one for it.
					Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, 
							Uri.parse("tel:" + BaseApplication.emissoraSelecionada.whatsApp));
					intent.putExtra ("com.android.contacts.action.FORCE_CREATE", true);
					mContext.startActivity (intent);
					recemCadastrado = true;
				}
			})
			.setNegativeButton("Não", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
			});
		
		builder.create();
		builder.show();
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false.
	 */
	private boolean whatsAppInstalado() {
		try {
		    mPackageManager = mContext.getPackageManager();
		    mPackageManager.getPackageInfo("com.whatsapp",
		            PackageManager.GET_ACTIVITIES);
		    return true;
		} catch (PackageManager.NameNotFoundException exception) {
		    return false;
		}
	}
	
	private void mostrarAlertDialogAplicativoNaoEncontrado() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		builder
		.setTitle("Aplicativo não encontrado")
		.setMessage("Você não tem o WhatsApp instalado neste dispostivo.")

		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {}
		});
		
		builder.create();
		builder.show();
	}
	
	/**
	 * Looks the number up through PhoneLookup with the URI-encoded value; any matching row counts
	 * as registered, and the cursor is closed on both return paths.
	 */
	private boolean contatoCadastrado() {
		Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
		        Uri.encode(BaseApplication.emissoraSelecionada.whatsApp));
		String[] phoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
		    
		Cursor cur = mContext.getContentResolver().query(
		        lookupUri, phoneNumberProjection, null, null, null);
		        
		try {
		    if (cur.moveToFirst()) {
		        return true;
		    }
		} finally {
		    if (cur != null)
		    cur.close();
		}
		
		return false;
	}
	
	/**
	 * Returns null; this class does its work in executar instead.
	 */
	@Override
	protected Intent getIntent(Context context) {
		return null;
	}
	
}
