package com.fentaza.iConnect.acl.cnv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * Resource bundle for German messages in the FileTransfer service.
 */
public class FileTransfer3270_de extends SunflareResourceBundle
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
		// The array is returned as is, not copied, so any caller that writes into it changes the
		// German messages for every later lookup. Keys must match the English bundle exactly; a
		// key missing here falls back to the parent bundle's text. The RECEIVINGLOG placeholders
		// read {1} before {0}, so the same argument order as SENDINGLOG still puts the host name
		// and the PC file in their grammatical places.
		return contents;
	}

	// $-STRING: Strings defined below
	static final Object[][] contents =
	{
		{ "IDLE", "Keine laufende Übertragung." },
		{ "SENDING", "Senden läuft..." },
		{ "SENDINGLOG", "{0} wird gesendet an {1}" },
		{ "RECEIVING", "Empfang läuft..." },
		{ "RECEIVINGLOG", "{1} wird empfangen von {0}" },
		{ "COMPLETED", "Dateiübertragung abgeschlossen." },
		{ "STATUS_1", "Dateiübertragung wird nach Benutzeranforderung abgebrochen." },
		{ "STATUS_2", "Dateiübertragung wurde vom Benutzer abgebrochen." },
		{ "STATUS_3", "Host hat nicht innerhalb von {0} Sekunden geantwortet." },
		{ "STATUS_4", "Fehler beim Zugriff auf die PC-Datei. {0}" },
		{ "STATUS_5", "Angegebene Quelldatei {0} wurde nicht gefunden." },
		{ "STATUS_6", "Der angegebene PC-Name ist ein Verzeichnis. Es muß eine Datei angegeben werden." },
		{ "STATUS_7", "Auf die PC-Datei kann nicht zugegriffen werden: Zugriff verweigert, Zieldatei besitzt das Schreibschutzattribut,  ungültiges Verzeichnis,..." },
		{ "STATUS_8", "Ungültige Daten vom Host empfangen." },
		{ "STATUS_9", "Fehler vom Host: {0}" },
		{ "STATUS_10", "3270-Emulation ist nicht zum Empfang von Befehlen bereit." },
		{ "STATUS_11", "Ungültiger Parameter: Quell- oder Zieldateiname fehlt." },
		{ "STATUS_12", "3270-Sitzung wurde während der Übertragung getrennt." },
		{ "STATUS_13", "Angeforderte Umsetzungstabelle '{0}' wurde nicht gefunden." },
		{ "STATUS_14", "Angeforderte lokale Zeichencodierung '{0}' wird nicht unterstützt." },
		{ "STATUS_15", "Fehlerhafter Datenaustausch mit dem Host." },
		{ "STATUS_16", "Anhängen wird für URL-Dateien nicht unterstützt." },
		{ "STATUS_17", "Auf URL '{0}' kann nicht geschrieben werden." },
		{ "STATUS_18", "Host-Sitzung unterstützt strukturierte Felder nicht." }
	};
}
