package com.fentaza.iConnect.acl.cnv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * Resource bundle for French messages in the FileTransfer service.
 */
public class FileTransfer3270_fr extends SunflareResourceBundle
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
		// The array is returned directly, not copied, so writing into it changes the French text
		// for every later lookup. Because these strings contain apostrophes, note that any
		// MessageFormat pass treats a single quote as an escape; STATUS_13 and STATUS_17 also
		// quote {0} with apostrophes, which can stop the placeholder from being filled. Keys and
		// placeholders must match the English bundle.
		return contents;
	}

	// $-STRING: Strings defined below
	static final Object[][] contents =
	{
		{ "IDLE", "Pas de transfert en cours." },
		{ "SENDING", "Envoi..." },
		{ "SENDINGLOG", "Envoi de {0} vers {1}" },
		{ "RECEIVING", "Réception..." },
		{ "RECEIVINGLOG", "Réception de {1} à partir de {0}" },
		{ "COMPLETED", "Transfert de fichier terminé." },
		{ "STATUS_1", "Abandon du transfert de fichier à la demande de l'utilisateur." },
		{ "STATUS_2", "Transfert de fichier abandonné par l'utilisateur." },
		{ "STATUS_3", "L'hôte n'a pas répondu en moins de {0} secondes." },
		{ "STATUS_4", "Erreur au cours de l'accès au fichier du PC. {0}" },
		{ "STATUS_5", "Le fichier source {0} indiqué est introuvable." },
		{ "STATUS_6", "Le nom de PC spécifié est un répertoire; indiquez le nom du fichier." },
		{ "STATUS_7", "Impossible d'accéder au fichier PC : accès refusé, le fichier de destination est à lecture seulement,  le répertoire n'est pas valide,..." },
		{ "STATUS_8", "Données non valides reçues de l'hôte." },
		{ "STATUS_9", "Erreur de l'hôte : {0}" },
		{ "STATUS_10", "L'émulation 3270 n'est pas prête à accepter la commande." },
		{ "STATUS_11", "Paramètre non valide : le nom du fichier source ou de destination est manquant." },
		{ "STATUS_12", "Rupture de liaison de la session d'émulation 3270 durant le transfert." },
		{ "STATUS_13", "Impossible de trouver la table de conversion ASCII demandée '{0}'." },
		{ "STATUS_14", "L'encodage local de caractères demandé '{0}' n'est pas pris en charge." },
		{ "STATUS_15", "Echange de données incorrect avec l'hôte." },
		{ "STATUS_16", "L'option d'annexe n'est pas prise en charge pour les fichiers URL." },
		{ "STATUS_17", "Impossible d'écrire dans le localisateur URL '{0}'." },
		{ "STATUS_18", "L'hôte de la session ne permet pas d'utiliser les champs structurés." }
	};
}
