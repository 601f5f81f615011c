package com.fentaza.iConnect.acl.cnv.res;

import com.fentaza.iConnect.util.SunflareResourceBundle;

/**
 * Resource bundle for Spanish messages in the FileTransfer service.
 */
public class FileTransfer3270_es extends SunflareResourceBundle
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
		// The same array object is returned on every call, so a caller that changes it changes the
		// Spanish messages for everyone. Each key must stay identical to the English one, and each
		// placeholder must stay present, because the same arguments are passed to every language.
		// In RECEIVINGLOG, {1} comes before {0}, matching the English ordering of file and host.
		return contents;
	}

	// $-STRING: Strings defined below
	static final Object[][] contents =
	{
		{ "IDLE", "No hay transferencia en curso." },
		{ "SENDING", "Enviando..." },
		{ "SENDINGLOG", "Enviando {0} a {1}" },
		{ "RECEIVING", "Recibiendo..." },
		{ "RECEIVINGLOG", "Recibiendo {1} de {0}" },
		{ "COMPLETED", "Transferencia de archivo terminada." },
		{ "STATUS_1", "Cancelando tranferencia de archivo a petición del usuario." },
		{ "STATUS_2", "Transferencia de archivo cancelada por usuario." },
		{ "STATUS_3", "El Host no ha respondido en {0} segundos." },
		{ "STATUS_4", "Error al acceder el archivo de la PC. {0}" },
		{ "STATUS_5", "El archivo de origen especificado {0} no se encontró." },
		{ "STATUS_6", "El nombre de la PC especificado es un directorio;  debe especificar el nombre de archivo." },
		{ "STATUS_7", "No se puede acceder al archivo de la PC: acceso denegado, el atributo del archivo de destino es sólo de lectura,  directorio no válido,..." },
		{ "STATUS_8", "Datos no válidos recibidos del Host." },
		{ "STATUS_9", "Error del Host: {0}" },
		{ "STATUS_10", "Emulación 3270 no está lista para aceptar el comando." },
		{ "STATUS_11", "Parámetro no válido: falta el nombre del archivo de origen o destino." },
		{ "STATUS_12", "La sesión 3270 se desconectó durante la transferencia." },
		{ "STATUS_13", "No se encuentra la tabla de traducción ASCII '{0}'." },
		{ "STATUS_14", "El codificado del caracter local solicitado '{0}' no se soporta." },
		{ "STATUS_15", "Intercambio de datos inapropiado con el host." },
		{ "STATUS_16", "Opción agregar no soportada para archivos URL." },
		{ "STATUS_17", "No se puede escribir en '{0}' URL." },
		{ "STATUS_18", "La sesión del Host no soporta campos estructurados." }
	};
}
