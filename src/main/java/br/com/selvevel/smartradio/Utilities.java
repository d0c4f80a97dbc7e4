package br.com.selvevel.smartradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Utilities {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * The intents carry only MusicService's action, so the service is named here.
	 */
	public static void iniciarServico(Context context, Intent intent) {
		intent.setClass(context, MusicService.class);
		context.startService(intent);
	}

	/**
	 * A resource named after the prefix and the selected station's id, such as "logo_x" for id
	 * "x", or the prefix alone when no station or no id is set.
	 */
	public static int getResourceIdWithPrefixAndType(Context context, String prefix, String type) {
		String nome = prefix;
		Emissora emissora = BaseApplication.emissoraSelecionada;
		if (emissora != null && emissora.id != null && emissora.id.length() > 0) {
			nome = prefix + "_" + emissora.id;
		}
		return context.getResources().getIdentifier(nome, type, context.getPackageName());
	}

	public static Intent getEmailIntent(String email, String assunto, String corpo) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to mail-capable apps.
		intent.setType("message/rfc822");
		// With a null recipient the array holds one null entry, and the recipient is left for the
		// user to fill in.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		intent.putExtra(Intent.EXTRA_SUBJECT, assunto);
		intent.putExtra(Intent.EXTRA_TEXT, corpo);
		return intent;
	}

	public static Intent getLigarTelefoneIntent(String telefone) {
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefone));
	}

	public static Intent getIntentCompartilhamento(String conteudo, String assunto) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, assunto);
		intent.putExtra(Intent.EXTRA_TEXT, conteudo);
		return intent;
	}

	public static Intent getOpenVideoStreamingIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(BaseApplication.emissoraSelecionada.urlVideo), "video/*");
		return intent;
	}

	/**
	 * An address without a scheme, such as "www.x.com", is taken as http.
	 */
	public static Uri getUriFromString(String endereco) {
		if (!endereco.contains("://")) {
			endereco = "http://" + endereco;
		}
		return Uri.parse(endereco);
	}

	public static void mostrarAlertDialogErroComunicacao(Activity activity) {
		mostrarAlertDialogEFechar(activity, "Erro de comunicação", activity.getString(R.string.verifique_conexao_internet));
	}

	public static void mostrarAlertDialogErroNoServidor(Activity activity) {
		mostrarAlertDialogEFechar(activity, "Erro no servidor",
				"Não foi possível carregar os dados da emissora. Tente novamente mais tarde.");
	}

	/**
	 * The app cannot go on without its stations, so the activity closes with the alert.
	 */
	private static void mostrarAlertDialogEFechar(final Activity activity, String titulo, String mensagem) {
		new AlertDialog.Builder(activity)
			.setTitle(titulo)
			.setMessage(mensagem)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.finish();
				}
			})
			.show();
	}
}
