package com.fentaza.iConnect.acl.cnv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * Resource bundle for Italian messages in the FileTransfer service.
 */
public class FileTransfer3270_it extends SunflareResourceBundle
{
	/**
	 * Gets the resources contained by this Resource Bundle as a key/value pair. Each key is a
	 * string containing the key, and each value is the localised message to be associated with the
	 * corresponding key.
	 *
	 * @return Object[][] the contents of this ResourceBundle
	 */
	public Object[][] getContents()
	{
		// The array is shared between calls, so changing an element changes the Italian messages
		// for all users. Many entries contain apostrophes, and any MessageFormat pass treats a
		// single quote as an escape, which can drop text or leave {0} unfilled. Keys must match
		// the English bundle, and every placeholder must be kept.
		return contents;
	}

	// $-STRING: Strings defined below
	static final Object[][] contents =
	{
		{ "IDLE", "Nessun trasferimento in corso." },
		{ "SENDING", "Invio..." },
		{ "SENDINGLOG", "Invio di {0} a {1}" },
		{ "RECEIVING", "Ricezione in corso..." },
		{ "RECEIVINGLOG", "Ricezione di {1} da {0} in corso" },
		{ "COMPLETED", "Trasferimento file completato." },
		{ "STATUS_1", "Interruzione trasferimento file su richiesta utente." },
		{ "STATUS_2", "Trasferimento file interrotto dall'utente." },
		{ "STATUS_3", "L'host non ha risposto entro {0} secondi." },
		{ "STATUS_4", "Errore di accesso al file PC. {0}" },
		{ "STATUS_5", "File origine {0} specificato non trovato." },
		{ "STATUS_6", "Il nome PC specificato è una directory; specificare il nome file." },
		{ "STATUS_7", "Impossibile accedere a file PC: accesso negato, l'attributo file di destinazione è sola lettura,  directory non valida,..." },
		{ "STATUS_8", "Dati non validi dall'host." },
		{ "STATUS_9", "Errore dall'host: {0}" },
		{ "STATUS_10", "Emulazione 3270 non pronta per accettare comando." },
		{ "STATUS_11", "Parametro non valido: nome file destinazione o origine mancante." },
		{ "STATUS_12", "Sessione 3270 scollegata durante trasferimento." },
		{ "STATUS_13", "Tabella di conversione ASCII '{0}' richiesta non trovata." },
		{ "STATUS_14", "Codifica caratteri locale '{0}' richiesta non supportata." },
		{ "STATUS_15", "Scambio dei dati con l'host non corretto." },
		{ "STATUS_16", "Opzione Aggiungi non supportata per file URL." },
		{ "STATUS_17", "Impossibile scrivere su URL '{0}'." },
		{ "STATUS_18", "La sessione host non supporta i campi strutturati." }
	};
}
