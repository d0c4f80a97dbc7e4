/*
 * Downloads an XML document from the address given at construction, parses it, and copies the text
 * of fixed elements under the noar root into the static Metadados fields. download fetches and
 * parses first. Each private getter then runs one XPath expression through ObterItem against the
 * stored document, so none of them work before download has set it. Every value is trimmed before
 * it is stored.
 */
package br.com.selvevel.smartradio;

import android.util.Log;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MetadadosDownloader {

	private String url;
	private XPath xpath;
	private static final String TAG = "MetadadosDownloader";     
	private Document document;

	public MetadadosDownloader(String endereco) {
		xpath = XPathFactory.newInstance().newXPath();
		url = endereco;
	}


	public void download() throws ParserConfigurationException, SAXException, IOException{      
		Log.i(TAG, "Baixando metadados");
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Remote XML: do not process DTDs or external entities
        try {
            // Rejecting any DOCTYPE stops the remote document from declaring entities; if the
            // parser does not know this feature, the fallback only turns off entity-reference
            // expansion.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            dbf.setExpandEntityReferences(false);
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        // Network and malformed-XML failures leave as IOException or SAXException before any
        // assignment below, so the Metadados fields keep their previous values.
        document = db.parse(new  InputSource(new URL(url).openStream()));
        
        // XPath string evaluation gives an empty string for an absent element, so trim gets a
        // non-null value; for example, an artista element holding " Foo " stores "Foo".
        Metadados.artista = getArtista().trim();
        Metadados.musica = getMusica().trim();
        Metadados.programa = getPrograma().trim();
        Metadados.proximoPrograma = getProximoPrograma().trim();
        Metadados.locutor = getLocutor().trim();
        Metadados.urlFoto = getURLFoto().trim();
        Metadados.urlAlbum = getURLAlbum().trim();
        
	}

	
	private String getURLAlbum() {
		return ObterItem("/noar/artwork");
	}


	private String ObterItem(String path) {
		String s;
		try {
			// Returns the string value of the first matching node; an invalid expression is logged
			// and becomes an empty string, so download carries on with the remaining fields.
			s = xpath.evaluate(path, document);
		} catch (XPathExpressionException e) {
			Log.e(TAG, "Erro obtendo item metadados: "+e.getMessage());
			s = "";
		}
		return s;		
	}


	private String getArtista() {
		return ObterItem("/noar/artista");
	}


	private String getMusica() {
		return ObterItem("/noar/musica");
	}

	
	private String getPrograma() {
		return ObterItem("/noar/programa");
	}

	
	private String getProximoPrograma() {
		return ObterItem("/noar/proximo_programa");
	}

	
	private String getLocutor() {
		return ObterItem("/noar/locutor");
	}

	
	private String getURLFoto() {
		return ObterItem("/noar/foto");
	}
}
