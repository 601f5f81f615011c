package com.fentaza.iConnect.acl;

import java.beans.PropertyVetoException;
import java.util.Properties;

/**
 * Control through ACL a Printer of a TN3270 or TN5250 session.
 */
public interface ACLPrinter extends ACLDevice {
	/**
	 * Returns a reference to the {@link #getOIA OIA} of this printer object.
	 * @return A reference to the OIA object of this printer object
	 */
	public ACLOIA getOIA();
	/**
	 * Returns a reference to the printer panel of this printer object.
	 * @return A reference to the printer panel of this printer object
	 */
	public ACLPrinterPanel getPrinterPanel();
	/**
	 * setPDT may refuse the new Properties by throwing PropertyVetoException; callers must handle
	 * a rejected change.
	 */
	public void setPDT(Properties pdt) throws PropertyVetoException;
	/**
	 * getPDT returns the printer's PDT settings as a Properties object.
	 */
	public Properties getPDT();
}
