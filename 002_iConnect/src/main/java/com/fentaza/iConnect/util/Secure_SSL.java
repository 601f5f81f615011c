package com.fentaza.iConnect.util;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.phaos.SSL.SSLParams;
import com.phaos.SSL.SSLSocket;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;

import netscape.security.PrivilegeManager;

/**
 * A helper class that ensures that SSL sockets can be created in Netscape
 *
 */
public final class Secure_SSL {
	
	/**
	 * Private default constructor which will hide an instance of this class.
	 */
	private Secure_SSL() {
	}

	/**
	 * On Netscape this requests the listed privileges up front; on any other platform it does
	 * nothing.
	 */
	public static void init() {
		if (Environment.getPlatform() == Environment.PLATFORM_NN) {
			PrivilegeManager.enablePrivilege("TerminalEmulator");
			PrivilegeManager.enablePrivilege("UniversalFileAccess");
			PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
			PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
		}
	}
	
	/**
	 * Returns a new SSLSocket, enabling the Netscape privilege or asserting
	 * the Microsoft permission around this call where needed.
	 * @param address Address of the destination host
	 * @param port port number to the destination
	 * @param params parameter settings of the SSL socket
	 * @return SSLSocket object which was required to be created
	 * @throws IOException 
	 */
	public static SSLSocket newSSLSocket(InetAddress address, int port, SSLParams params) throws IOException {
		// getPlatform is evaluated again for each branch; it only reads the current security
		// manager.
		if (Environment.getPlatform() == Environment.PLATFORM_NN) {
			PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
			return new SSLSocket(address, port, params);
		}
		else if (Environment.getPlatform() == Environment.PLATFORM_IE) {
			// On IE the system permission is asserted before the socket is constructed.
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
			return new SSLSocket(address, port, params);
		}
		else {
			
			/*
			 * We are running in some other type of JVM.
			 * Call the Java 2 helper class.
			 */
			try {
				// The helper is loaded by name, so this class does not link against it and still
				// runs where it is absent.
				Class java2SecureClass = Class.forName("com.fentaza.iConnect.util.j2.Secure_SSL");
				Class[] paramTypes = new Class[3];
				// Class objects are cached in the static fields below after the first lookup.
				Class c = inetAddressClass;
				if (c == null){
					try {
						c = Class.forName("java.net.InetAddress");
					} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
					}
					inetAddressClass = c;
				}
				paramTypes[0] = c;
				paramTypes[1] = int.class;
				
				Class c1 = sslParamsClass;
				if(c1 == null) {
					try {
						c1 = Class.forName("com.phaos.SSL.SSLParams");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					sslParamsClass = c1;
				}
				paramTypes[2] = c1;
			
				Method newSSLSocketMethod = java2SecureClass.getMethod("newSSLSocket", 
						                                paramTypes);
				// The port is boxed as Integer to match the int parameter of the reflective call.
				return (SSLSocket) newSSLSocketMethod.invoke(null, new Object[]{address, new Integer(port), params});
			}
			catch (ClassNotFoundException ex) {
				// Lookup or access failures are only printed; execution then falls through to
				// constructing the socket directly.
				ex.printStackTrace();
			}
			catch (NoSuchMethodException ex) {
				ex.printStackTrace();
			}
			catch (IllegalAccessException ex) {
				ex.printStackTrace();
			}
			catch (InvocationTargetException ex) {
				// An IOException from the helper reaches the caller unwrapped; any other exception
				// from it becomes a RuntimeException.
				Throwable oex = ((InvocationTargetException)ex).getTargetException();
				if(oex instanceof IOException)
					throw (IOException)oex;
				oex.printStackTrace();
				throw new RuntimeException( "Cannot happen" );
			}
			
			// Fall back to creating the socket directly.
			return new SSLSocket(address, port, params);
		}
	}

	/** Cached class object for java.net.InetAddress. */
	static Class inetAddressClass;
	/** Cached class object for com.phaos.SSL.SSLParams. */
	static Class sslParamsClass;
}
