package com.fentaza.iConnect.example;

import com.fentaza.iConnect.acl.ACL;
import com.fentaza.iConnect.acl.ACLDevice;
import com.fentaza.iConnect.acl.ACLFactory;
import com.fentaza.iConnect.acl.ACLPS;
import com.fentaza.iConnect.acl.ACLPrintJobStateEvent;
import com.fentaza.iConnect.acl.ACLPrintJobStateListener;
import com.fentaza.iConnect.acl.ACLPrinter;
import com.fentaza.iConnect.acl.ACLTerminal;

import java.io.File;
import java.util.Hashtable;

/**
 * The library used as a caller uses it. For a display (session type 0, 2 or 4) it connects, prints
 * the screen, types a text and ENTER, prints the next screen and disconnects; for a printer
 * (1 or 3) it connects and waits until a print job has ended, written to a file.
 *
 * Usage: Example host port sessionType [text | outputFile]
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		if (args.length < 3) {
			System.err.println("usage: Example host port sessionType [text | outputFile]");
			System.exit(2);
		}
		int type = Integer.parseInt(args[2]);
		Hashtable properties = new Hashtable();
		properties.put("SessionType", args[2]);
		properties.put("HostName", args[0]);
		properties.put("HostPort", args[1]);
		properties.put("AutoReconnectEnable", "false");
		if (type == 1 || type == 3) {
			File output = new File(args.length > 3 ? args[3] : "print.txt");
			properties.put("SendJobTo", "3");
			properties.put("FileName", output.getAbsolutePath());
			print((ACLPrinter)ACLFactory.createDevice(properties), output);
		} else {
			type((ACLTerminal)ACLFactory.createDevice(properties), args.length > 3 ? args[3] : "WORLD");
		}
		System.exit(0);
	}

	private static void type(ACLTerminal terminal, String text)
	{
		if (!terminal.getConnection().connectAndWait(500, 10000)) {
			System.err.println("Not connected: " + terminal.getConnection().getConnectionStateDescription());
			System.exit(1);
		}
		ACLPS ps = terminal.getPS();
		// nulls and attribute cells print as blanks
		ps.setSubstituteNull(true);
		ps.setSubstituteAttribute(true);
		show(ps);
		ps.sendText(text);
		ps.sendActionAndWait(ACL.KEY_ENTER, 500, 10000);
		show(ps);
		terminal.getConnection().disconnect();
		terminal.close();
	}

	private static void show(ACLPS ps)
	{
		for (int row = 0; row < ps.getRows(); row++) {
			String line = ps.retrieveTextString(row * ps.getColumns(), ps.getColumns());
			if (line.trim().length() > 0)
				System.out.println(line);
		}
		System.out.println("----");
	}

	private static void print(ACLPrinter printer, File output) throws InterruptedException
	{
		final Object ended = new Object();
		final boolean[] done = { false };
		printer.getPrinterPanel().addACLPrintJobStateListener(new ACLPrintJobStateListener() {
			public void printJobState(ACLPrintJobStateEvent e) {
				if (e.getValue() == 1) {
					synchronized (ended) {
						done[0] = true;
						ended.notifyAll();
					}
				}
			}
		});
		((ACLDevice)printer).getConnection().connect();
		synchronized (ended) {
			long end = System.currentTimeMillis() + 30000;
			while (!done[0] && System.currentTimeMillis() < end)
				ended.wait(1000);
		}
		((ACLDevice)printer).getConnection().disconnect();
		((ACLDevice)printer).close();
		System.out.println(done[0] ? "Print job written to " + output : "No print job ended");
	}
}
