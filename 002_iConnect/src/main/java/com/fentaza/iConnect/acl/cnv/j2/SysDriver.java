/*
 * Drives a system print service in two modes. Text sections stream raw bytes through a pipe into
 * an auto-sensed document. Graphic sections run a Printable on a background print thread, which
 * hands each page context to the client thread; the two threads take turns on this object's
 * monitor through wait and notifyAll. Calls are expected in this order: openJob, openSection, then
 * write or getPageContext/printPageContext for each page, then closeSection. A failure reports the
 * printer offline to the listener and then parks the calling thread.
 */
package com.fentaza.iConnect.acl.cnv.j2;

import com.fentaza.iConnect.acl.cnv.DriverListener;
import com.fentaza.iConnect.acl.cnv.PageContext;
import com.fentaza.iConnect.util.Environment;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.EnumSyntax;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterName;

public class SysDriver {
	private DriverListener listener;

	private PrintService service;

	private DocPrintJob job;

	private SimpleDoc doc;
	private boolean isText;
	private String sizeNameStr;
	private int orientation;

	private PipedOutputStream pos;

	private int lastPageIndex;
	private PageContext jobPageContext;
	private PageContext clientPageContext;
	private boolean pageRequested;
	private PageFormat testPageFormat;

	private boolean closing;

	private static String[] mediaSizeNameStrs = null;
	private static EnumSyntax[] mediaSizeNames = null;

	public SysDriver(DriverListener driverListener) {
		listener = driverListener;
	}

	/**
	 * A null or empty name falls back to the default printer. The first service whose PrinterName
	 * matches is kept, and the listener is told the printer is online.
	 */
	public void test(String sysPrtName) {
		service = null;

		if (sysPrtName == null || sysPrtName.equals(""))
			sysPrtName = Environment.getDefaultSystemPrinterName();
		if (sysPrtName == null || sysPrtName.equals("")) {
			// placePrinterOffline sleeps until interrupted, so this return is reached only after
			// an interrupt.
			placePrinterOffline();
			return;
		}

		AttributeSet attrSet = new HashPrintServiceAttributeSet(new PrinterName(sysPrtName, null));
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, attrSet);
		if (services.length == 0) {
			placePrinterOffline();
			return;
		}
		service = services[0];
		placePrinterOnline();
	}

	public synchronized void openJob(final String sysPrtName) {
		test(sysPrtName);
	}

	public synchronized void closeJob() {
	}

	/**
	 * Orientation values other than 0 and 1 add no orientation attribute; an unknown size name
	 * adds no media size attribute.
	 */
	public synchronized void openSection(boolean isText, String sizeNameStr, int orientation) {
		this.isText = isText;
		this.sizeNameStr = sizeNameStr;
		this.orientation = orientation;

		DocAttributeSet attrs = new HashDocAttributeSet();
		switch (orientation) {
			case 0: // portrait
				attrs.add(OrientationRequested.PORTRAIT);
				break;
			case 1: // landscape
				attrs.add(OrientationRequested.LANDSCAPE);
				break;
		}
		if (sizeNameStr != null) {
			MediaSizeName sizeName = strToMediaSizeNameObject(sizeNameStr);
			if (sizeName != null) {
				attrs.add(sizeName);
			}
		}

		// In text mode the print thread reads from the pipe, so write feeds the document and
		// closing the pipe in closeSection ends it.
		if (this.isText) {
			try {
				pos = new PipedOutputStream();
				PipedInputStream pis = new PipedInputStream(pos);
				final DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
				doc = new SimpleDoc(pis, flavor, attrs);
			} catch (IOException ex) {
				ex.printStackTrace();
				placePrinterOffline();
				return;
			}
		} else {
			closing = false;
			lastPageIndex = -1;
			jobPageContext = null;

			// Dry run to obtain the page format the service uses
			Printable testPrintable = new Printable() {
				public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
					testPageFormat = pageFormat;
					return 1;
				}
			};
			final DocFlavor testFlavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
			SimpleDoc testDoc = new SimpleDoc(testPrintable, testFlavor, attrs);
			DocPrintJob testJob = service.createPrintJob();
			if (testJob == null) {
				placePrinterOffline();
				return;
			}
			try {
				testJob.print(testDoc, null);
			} catch (PrintException ex) {
				ex.printStackTrace();
				placePrinterOffline();
				return;
			}
			// PageFormat sizes are in points, so dividing by 72 gives inches, e.g. 612 by 792
			// becomes 8.5 by 11; for orientation 1 the width and height are swapped.
			if (orientation == 1) {
				attrs.add(new MediaPrintableArea(0.0F, 0.0F, (float) testPageFormat.getHeight() / 72.0F,
						(float) testPageFormat.getWidth() / 72.0F, MediaPrintableArea.INCH));
			} else {
				attrs.add(new MediaPrintableArea(0.0F, 0.0F, (float) testPageFormat.getWidth() / 72.0F,
						(float) testPageFormat.getHeight() / 72.0F, MediaPrintableArea.INCH));
			}
			Printable printable = new Printable() {
				public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
					return doPrint(graphics, pageFormat, pageIndex);
				}
			};
			final DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
			doc = new SimpleDoc(printable, flavor, attrs);
		}

		job = service.createPrintJob();
		// The print call runs on its own thread because doPrint blocks until the client thread
		// supplies each page.
		new Thread(new Runnable() {
			public void run() {
				try {
					job.print(doc, null);
				} catch (PrintException ex) {
					ex.printStackTrace();
					placePrinterOffline();
					return;
				}
			}
		}).start();
	}

	public synchronized void closeSection() {
		if (isText) {
			try {
				pos.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				placePrinterOffline();
				return;
			}
		} else {
			closing = true;
			unfreeze();
		}
	}

	public void write(byte[] data) {
		try {
			pos.write(data, 0, data.length);
		} catch (IOException ex) {
			ex.printStackTrace();
			placePrinterOffline();
			return;
		}
	}

	/**
	 * Waits once for the print thread to publish a page, then clears the slot so the next call
	 * waits for the next page; pageRequested tells doPrint that the client took it.
	 */
	public synchronized PageContext getPageContext() {
		if (jobPageContext == null) {
			freeze();
		}
		pageRequested = true;

		clientPageContext = jobPageContext;
		jobPageContext = null;
		return clientPageContext;
	}

	public synchronized void printPageContext() {
		unfreeze();
	}

	/**
	 * Derives a font in which a space is w wide and a line is h high, e.g. a 10-wide space with w
	 * 8 gives an x scale of 0.8. This needs clientPageContext from getPageContext.
	 */
	public Font scale(Font f, int w, int h) {
		FontMetrics fm = clientPageContext.getFontMetrics(f);
		return f.deriveFont(AffineTransform.getScaleInstance((double) w / fm.charWidth(' '), (double) h
				/ fm.getHeight()));
	}

	/**
	 * A repeated pageIndex is redrawn from the client's context onto the new Graphics. A new page
	 * is published, the client is woken, and the print thread waits until printPageContext or
	 * closeSection notifies it. If closing has woken it and the client took no page, the document
	 * ends here. If closing is set and no request is pending, further pages end at once.
	 */
	private synchronized int doPrint(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		PageContext pc = new PageContext(graphics,
				pageIndex, (int) pageFormat.getWidth(), (int) pageFormat.getHeight());
		if (pageIndex == lastPageIndex) {
			clientPageContext.reprint(pc);
		} else {
			if (pageRequested || !closing) {
				lastPageIndex = pageIndex;
				jobPageContext = pc;
				unfreeze();
				freeze();
				if (closing && !pageRequested) {
					jobPageContext = null;
					return Printable.NO_SUCH_PAGE;
				}
				pageRequested = false;
			} else {
				return Printable.NO_SUCH_PAGE;
			}
		}
		return Printable.PAGE_EXISTS;
	}

	private void placePrinterOffline() {
		listener.printerStatus(false);
		try {
			// Blocks the calling thread until it is interrupted, so the caller does not carry on
			// after a failure.
			Thread.sleep(Long.MAX_VALUE);
		} catch (InterruptedException ex) {}
	}

	private void placePrinterOnline() {
		listener.printerStatus(true);
	}

	private void freeze() {
		try {
			this.wait();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	private void unfreeze() {
		this.notifyAll();
	}

	/**
	 * Matches the name case-insensitively against the MediaSizeName string table and returns the
	 * value at the same index, or null if nothing matches.
	 */
	private MediaSizeName strToMediaSizeNameObject(String sizeNameStr) {
		AvivaMediaSizeName amsn = new AvivaMediaSizeName(this);
		String[] stra = amsn.getStringTable();
		EnumSyntax[] esa = amsn.getEnumValueTable();
		for (int i = 0; i < stra.length; i++) {
			if (sizeNameStr.equalsIgnoreCase(stra[i])) {
				return (MediaSizeName) esa[i];
			}
		}
		return null;
	}

	/**
	 * Subclassing gives access to the protected string and value tables of MediaSizeName; the
	 * first call caches both in static fields, which every instance then shares.
	 */
	static class AvivaMediaSizeName extends MediaSizeName {
		final SysDriver owner;

		public AvivaMediaSizeName(SysDriver driver) {
			super(0);
			this.owner = driver;
		}

		public String[] getStringTable() {
			if (mediaSizeNameStrs == null) {
				mediaSizeNameStrs = super.getStringTable();
			}
			return mediaSizeNameStrs;
		}

		public EnumSyntax[] getEnumValueTable() {
			if (mediaSizeNames == null) {
				mediaSizeNames = super.getEnumValueTable();
			}
			return mediaSizeNames;
		}
	}
}
