/*
 * Stand-in for the system printer, a device this machine lacks: a javax.print service, found
 * through the JDK's print service lookup (META-INF/services in the test resources, so on the
 * tests' class path and not in the library's jar), that writes what it is sent to a
 * file. Raw print data (the byte stream flavors) is appended to the file as it comes; printable
 * documents are drawn page by page on letter-size images, written next to it as
 * <file>-<n>.png, numbered on across jobs. The file is named by the system property loopback.printer.file (default
 * loopback-printer.out); the service is the default one and is called "Loopback Printer".
 */
package loopback;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Offers one shared print service as the only and default service. getPrintServices gives an empty
 * array when the flavor is not one of its three or the PrinterName differs. Each job picks by
 * print data: a Printable is drawn to PNG pages until print returns anything other than
 * PAGE_EXISTS, and a byte array is appended whole. Anything else is read from getStreamForBytes in
 * 4096-byte chunks until read gives no bytes. Both writers are static synchronized, so jobs on
 * separate threads never interleave in the file. The page number keeps rising across jobs.
 * Listeners, attributes and the UI factory are accepted but do nothing.
 */
public final class FilePrintServiceLookup extends PrintServiceLookup {

    static final String NAME = "Loopback Printer";
    private static final PrintService SERVICE = new FilePrintService();

    /** The file the printer writes to. */
    public static File file() {
        return new File(System.getProperty("loopback.printer.file", "loopback-printer.out"));
    }

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        if (flavor != null && !SERVICE.isDocFlavorSupported(flavor))
            return new PrintService[0];
        if (attributes != null) {
            Attribute name = attributes.get(PrinterName.class);
            if (name != null && !NAME.equals(name.toString()))
                return new PrintService[0];
        }
        return new PrintService[] { SERVICE };
    }

    public PrintService[] getPrintServices() {
        return new PrintService[] { SERVICE };
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return SERVICE;
    }

    static final class FilePrintService implements PrintService {
        private static final DocFlavor[] FLAVORS = {
            DocFlavor.INPUT_STREAM.AUTOSENSE, DocFlavor.BYTE_ARRAY.AUTOSENSE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };

        public String getName() {
            return NAME;
        }

        public DocPrintJob createPrintJob() {
            return new FilePrintJob(this);
        }

        public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }

        public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }

        public PrintServiceAttributeSet getAttributes() {
            return new HashPrintServiceAttributeSet(new PrinterName(NAME, null));
        }

        @SuppressWarnings("unchecked")
        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
            return category == PrinterName.class ? (T)new PrinterName(NAME, null) : null;
        }

        public DocFlavor[] getSupportedDocFlavors() {
            return FLAVORS.clone();
        }

        public boolean isDocFlavorSupported(DocFlavor flavor) {
            for (DocFlavor f : FLAVORS)
                if (f.equals(flavor))
                    return true;
            return false;
        }

        public Class<?>[] getSupportedAttributeCategories() {
            return new Class<?>[0];
        }

        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
            return false;
        }

        public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
            return null;
        }

        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
            return null;
        }

        public boolean isAttributeValueSupported(Attribute value, DocFlavor flavor, AttributeSet attributes) {
            return false;
        }

        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
            return null;
        }

        public ServiceUIFactory getServiceUIFactory() {
            return null;
        }
    }

    static final class FilePrintJob implements DocPrintJob {
        private final PrintService service;

        FilePrintJob(PrintService service) {
            this.service = service;
        }

        public PrintService getPrintService() {
            return service;
        }

        public PrintJobAttributeSet getAttributes() {
            return new HashPrintJobAttributeSet();
        }

        public void addPrintJobListener(PrintJobListener listener) {
        }

        public void removePrintJobListener(PrintJobListener listener) {
        }

        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
        }

        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }

        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            try {
                Object data = doc.getPrintData();
                if (data instanceof Printable)
                    pages((Printable)data);
                else if (data instanceof byte[])
                    append((byte[])data, ((byte[])data).length);
                else {
                    InputStream in = doc.getStreamForBytes();
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0;)
                        append(b, n);
                }
            } catch (IOException | PrinterException e) {
                throw new PrintException(e);
            }
        }

        private static synchronized void append(byte[] b, int n) throws IOException {
            try (OutputStream out = new FileOutputStream(file(), true)) {
                out.write(b, 0, n);
            }
        }

        /** The number of the last page drawn, counted on across jobs. */
        private static int pagesDrawn;

        /** Each page on a white letter-size image at 72 dots an inch, until there is no page. */
        private static synchronized void pages(Printable printable) throws PrinterException, IOException {
            PageFormat format = new PageFormat();
            for (int page = 0;; page++) {
                BufferedImage image = new BufferedImage((int)format.getWidth(), (int)format.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.setColor(Color.BLACK);
                int rc = printable.print(g, format, page);
                g.dispose();
                if (rc != Printable.PAGE_EXISTS)
                    return;
                ImageIO.write(image, "png", new File(file().getPath() + "-" + ++pagesDrawn + ".png"));
            }
        }
    }
}
