/*
 * Stand-in for an IBM host (a mainframe reached over TN3270E, an AS/400 over TN5250), which
 * cannot be had here. A plain loopback host that plays the host's side of the Telnet
 * negotiation and of a small application, so that the library runs end to end on 127.0.0.1:
 *   3270, 3270plain  a formatted screen: a title, a prompt and one input field. ENTER answers
 *                    "HELLO, <text>", CLEAR shows the prompt again, PF3 ends the connection.
 *                    "IND$FILE PUT|GET name ..." in the field runs the DFT structured field
 *                    transfer of a file in the host's folder.
 *   3270printer      TN3270E SCS printer: sends the lines of a text file as one print job.
 *   5250             the same screen over TN5250, with numeric and signed numeric fields, and on
 *                    PF4 a window with a selection field and a scroll bar (CLEAR removes it);
 *                    PF5 sends one record over 16 KB, PF6 a write and a second later a read that
 *                    resets the pending AID; other keys get Write Error Code on row 23, the error
 *                    row that Start of Header names.
 *   5250printer      TN5250 printer: start-up reply I902, then the lines as one SCS print job.
 *   vt               a VT host in Telnet character mode: TERMINAL-TYPE (the answer kept), echo,
 *                    an ANSI screen with a title, a status line and "NAME? "; each line typed
 *                    is answered "HELLO, <line>", an empty one rings the bell, BYE closes.
 * Started by main (mode, port, folder or file) or in-process (port 0, then getPort); in-process
 * it can speak TLS (tls), and tells what TN5250 clients sent (getEnvironment, getReceived).
 */
package loopback;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Properties;

public final class LoopbackHost implements Runnable {

    static final Charset EBCDIC = Charset.forName("IBM037");
    static final Charset ASCII = Charset.forName("ISO-8859-1");

    static final int IAC = 0xff, SB = 0xfa, SE = 0xf0, WILL = 0xfb, WONT = 0xfc, DO = 0xfd, DONT = 0xfe, EOR = 0xef;
    static final int BINARY = 0, ECHO = 1, SGA = 3, TIMING_MARK = 6, TTYPE = 24, EOR_OPT = 25, NEW_ENVIRON = 39, TN3270E = 40;

    private final String mode;
    private final File path;
    private final ServerSocket server;
    private volatile boolean closed;
    private volatile Properties environment;
    private volatile String terminalType;
    private volatile javax.net.ssl.SSLContext tls;
    private volatile String startupCode = "I902";
    private final java.util.List<byte[]> received = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** mode as above; path is the folder of the 3270 transfers or the text file of the printers. */
    public LoopbackHost(String mode, int port, File path) throws IOException {
        this.mode = mode;
        this.path = path;
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The code of the 5250 printer's start-up reply (I902 unless set). */
    public LoopbackHost setStartupCode(String code) {
        startupCode = code;
        return this;
    }

    /** The records the 5250 printer clients sent. */
    public java.util.List<byte[]> getReceived() {
        return received;
    }

    /** The terminal type the last VT client answered, or null. */
    public String getTerminalType() {
        return terminalType;
    }

    /** The NEW-ENVIRON variables the last TN5250 client sent, or null. */
    public Properties getEnvironment() {
        return environment;
    }

    /**
     * Makes every later connection TLS, with the key and certificate of a keystore (PKCS12 or
     * JKS, as the JDK's keytool makes it).
     */
    public LoopbackHost tls(File keyStore, char[] password) throws Exception {
        java.security.KeyStore store = java.security.KeyStore.getInstance(keyStore, password);
        javax.net.ssl.KeyManagerFactory keys = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        tls = context;
        return this;
    }

    /** Accepts connections on a thread of its own. */
    public LoopbackHost start() {
        Thread t = new Thread(this, "LoopbackHost");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void close() throws IOException {
        closed = true;
        server.close();
    }

    public void run() {
        while (!closed) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "LoopbackHost connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = tls == null ? s : tls.getSocketFactory().createSocket(s, null, s.getPort(), true)) {
            if (socket instanceof javax.net.ssl.SSLSocket)
                ((javax.net.ssl.SSLSocket)socket).setUseClientMode(false);
            Connection c = new Connection(socket.getInputStream(), socket.getOutputStream());
            switch (mode) {
                case "3270": new Display3270(c, true, path).run(); break;
                case "3270plain": new Display3270(c, false, path).run(); break;
                case "3270printer": new Printer3270(c, path).run(); break;
                case "5250": new Display5250(c, this).run(); break;
                case "5250printer": new Printer5250(c, path, this).run(); break;
                case "vt": new DisplayVT(c, this).run(); break;
                default: throw new IllegalArgumentException(mode);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: LoopbackHost 3270|3270plain|3270printer|5250|5250printer|vt port [folder|file]");
            System.exit(2);
        }
        LoopbackHost host = new LoopbackHost(args[0], Integer.parseInt(args[1]),
                new File(args.length > 2 ? args[2] : "."));
        System.out.println("LoopbackHost " + args[0] + " listening on 127.0.0.1:" + host.getPort());
        host.run();
    }

    /** The text of a file's lines, for the printers. */
    static String[] lines(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), ASCII).split("\r?\n");
    }

    /**
     * Telnet on one connection: commands, subnegotiations and records ended by IAC EOR.
     */
    static final class Connection {
        private final DataInputStream in;
        private final OutputStream out;
        /** The client's NEW-ENVIRON variables, once negotiated. */
        Properties environment;

        Connection(InputStream in, OutputStream out) {
            this.in = new DataInputStream(in);
            this.out = out;
        }

        synchronized void send(int... bytes) throws IOException {
            for (int b : bytes)
                out.write(b);
            out.flush();
        }

        void command(int verb, int option) throws IOException {
            send(IAC, verb, option);
        }

        void subnegotiation(byte[] body) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(IAC);
            b.write(SB);
            b.write(body, 0, body.length);
            b.write(IAC);
            b.write(SE);
            sendRaw(b.toByteArray());
        }

        synchronized void sendRaw(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        /** A record with IAC doubled and IAC EOR at its end. */
        void record(byte[] data) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (byte d : data) {
                if ((d & 0xff) == IAC)
                    b.write(IAC);
                b.write(d);
            }
            b.write(IAC);
            b.write(EOR);
            sendRaw(b.toByteArray());
        }

        /** Reads the reply to a negotiation command: IAC verb option. */
        int[] readCommand() throws IOException {
            int iac = in.readUnsignedByte();
            if (iac != IAC)
                throw new IOException("expected IAC, got " + iac);
            int verb = in.readUnsignedByte();
            int option = in.readUnsignedByte();
            return new int[] { verb, option };
        }

        void expect(int verb, int option) throws IOException {
            int[] c = readCommand();
            if (c[0] != verb || c[1] != option)
                throw new IOException("expected " + verb + "/" + option + ", got " + c[0] + "/" + c[1]);
        }

        /** Reads IAC SB ... IAC SE and gives its body. */
        byte[] readSubnegotiation() throws IOException {
            if (in.readUnsignedByte() != IAC || in.readUnsignedByte() != SB)
                throw new IOException("expected a subnegotiation");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                int c = in.readUnsignedByte();
                if (c == IAC) {
                    int d = in.readUnsignedByte();
                    if (d == SE)
                        return b.toByteArray();
                    b.write(d);
                } else {
                    b.write(c);
                }
            }
        }

        /** Reads a record up to IAC EOR; Telnet commands on the way are skipped, DO TIMING-MARK answered. */
        byte[] readRecord() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                int c = in.readUnsignedByte();
                if (c != IAC) {
                    b.write(c);
                    continue;
                }
                int d = in.readUnsignedByte();
                if (d == EOR)
                    return b.toByteArray();
                // Option requests other than DO TIMING-MARK are read and left unanswered. Telnet,
                // by contrast, has a peer accept or refuse each request that would change an
                // option.
                if (d == IAC)
                    b.write(IAC);
                else if (d >= WILL && in.readUnsignedByte() == TIMING_MARK && d == DO)
                    command(WILL, TIMING_MARK);
            }
        }

        /** TN3270E: DEVICE-TYPE IS with the client's name (or LU01), then the functions asked. */
        void negotiateTn3270e() throws IOException {
            command(DO, TN3270E);
            expect(WILL, TN3270E);
            subnegotiation(new byte[] { (byte)TN3270E, 8, 2 });
            byte[] request = readSubnegotiation();
            int i = 3;
            while (i < request.length && request[i] > 1)
                i++;
            String type = new String(request, 3, i - 3, ASCII);
            // The resource name the client asks for is sent back unchecked, or LU01 when it names
            // none. A TN3270E server may instead answer DEVICE-TYPE REJECT.
            String name = (i < request.length) ? new String(request, i + 1, request.length - i - 1, ASCII) : "LU01";
            ByteArrayOutputStream is = new ByteArrayOutputStream();
            is.write(new byte[] { (byte)TN3270E, 2, 4 });
            is.write(type.getBytes(ASCII));
            is.write(1);
            is.write(name.getBytes(ASCII));
            subnegotiation(is.toByteArray());
            byte[] asked = readSubnegotiation();
            byte[] reply = new byte[asked.length];
            System.arraycopy(asked, 0, reply, 0, asked.length);
            // Every function the client asks for is granted as asked: the reply is FUNCTIONS IS
            // with the same list. A TN3270E server may instead answer FUNCTIONS REQUEST with a
            // narrower list.
            reply[2] = 4;
            subnegotiation(reply);
        }

        /** TN5250: NEW-ENVIRON (kept as the client's environment), TTYPE once, BINARY and EOR. */
        void negotiate5250(String typeExpected) throws IOException {
            command(DO, NEW_ENVIRON);
            expect(WILL, NEW_ENVIRON);
            subnegotiation(new byte[] { (byte)NEW_ENVIRON, 1, 0, 3 });
            environment = variables(readSubnegotiation());
            command(DO, TTYPE);
            expect(WILL, TTYPE);
            subnegotiation(new byte[] { (byte)TTYPE, 1 });
            byte[] type = readSubnegotiation();
            // Only the one terminal type passed in is accepted, and any other type ends the
            // connection. A TN5250 server accepts a range of 5250 terminal types.
            if (!new String(type, 2, type.length - 2, ASCII).equals(typeExpected))
                throw new IOException("terminal type " + new String(type, ASCII));
            binaryAndEor();
        }

        /** The variables of a NEW-ENVIRON IS: type, name, 01, value, where 02 escapes a byte. */
        static Properties variables(byte[] is) {
            Properties p = new Properties();
            StringBuilder name = new StringBuilder(), value = null;
            for (int i = 2; i <= is.length; i++) {
                int b = i < is.length ? is[i] & 0xff : 0;
                if (b == 2 && i + 1 < is.length)
                    b = is[++i] & 0xff | 0x100;
                if (b == 0 || b == 3 || i == is.length) {
                    if (name.length() > 0)
                        p.setProperty(name.toString(), value == null ? "" : value.toString());
                    name.setLength(0);
                    value = null;
                } else if (b == 1) {
                    value = new StringBuilder();
                } else {
                    (value == null ? name : value).append((char)(b & 0xff));
                }
            }
            return p;
        }

        /** Agrees BINARY and EOR both ways. */
        void binaryAndEor() throws IOException {
            int[][] steps = { { DO, EOR_OPT, WILL }, { WILL, EOR_OPT, DO }, { DO, BINARY, WILL }, { WILL, BINARY, DO } };
            for (int[] step : steps) {
                command(step[0], step[1]);
                expect(step[2], step[1]);
            }
        }
    }

    /** The 3270 buffer address and attribute code of six bits. */
    static final int[] CODE = {
        0x40, 0xc1, 0xc2, 0xc3, 0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0x4a, 0x4b, 0x4c, 0x4d, 0x4e, 0x4f,
        0x50, 0xd1, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0x5a, 0x5b, 0x5c, 0x5d, 0x5e, 0x5f,
        0x60, 0x61, 0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0x6a, 0x6b, 0x6c, 0x6d, 0x6e, 0x6f,
        0xf0, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8, 0xf9, 0x7a, 0x7b, 0x7c, 0x7d, 0x7e, 0x7f };

    /**
     * The 3270 display: the screen, the answers and the IND$FILE transfers.
     */
    static final class Display3270 {
        static final int SBA = 0x11, SF = 0x1d, IC = 0x13;
        static final int PROTECTED = 0x20, INTENSIFIED = 0x08;
        static final int AID_ENTER = 0x7d, AID_CLEAR = 0x6d, AID_PF3 = 0xf3, AID_SF = 0x88;
        static final int FIELD = 80 * 2 + 12, FIELD_LENGTH = 40;

        private final Connection c;
        private final boolean extended;
        private final File folder;
        private int sequence;

        Display3270(Connection c, boolean extended, File folder) {
            this.c = c;
            this.extended = extended;
            this.folder = folder;
        }

        void run() throws IOException {
            if (extended)
                c.negotiateTn3270e();
            else
                negotiatePlain();
            screen(null);
            while (true) {
                byte[] r = read();
                if (r.length == 0)
                    continue;
                int aid = r[0] & 0xff;
                if (aid == AID_PF3)
                    return;
                if (aid == AID_CLEAR) {
                    screen(null);
                } else if (aid == AID_ENTER) {
                    String text = fieldText(r);
                    if (text.toUpperCase().startsWith("IND$FILE "))
                        screen(transfer(text.substring(9).trim()));
                    else
                        screen("HELLO, " + text);
                } else {
                    screen("KEY NOT ALLOWED");
                }
            }
        }

        void negotiatePlain() throws IOException {
            c.command(DO, TTYPE);
            c.expect(WILL, TTYPE);
            c.subnegotiation(new byte[] { (byte)TTYPE, 1 });
            c.readSubnegotiation();
            c.binaryAndEor();
        }

        /** Sends a 3270 record, with a TN3270E data header when extended. */
        void write(byte[] data) throws IOException {
            if (!extended) {
                c.record(data);
                return;
            }
            byte[] r = new byte[5 + data.length];
            r[3] = (byte)(sequence >> 8);
            r[4] = (byte)sequence;
            sequence++;
            System.arraycopy(data, 0, r, 5, data.length);
            c.record(r);
        }

        /** Reads the client's next 3270 record, without its TN3270E header. */
        byte[] read() throws IOException {
            while (true) {
                byte[] r = c.readRecord();
                if (!extended)
                    return r;
                if (r.length >= 5 && r[0] == 0) {
                    byte[] d = new byte[r.length - 5];
                    System.arraycopy(r, 5, d, 0, d.length);
                    return d;
                }
            }
        }

        static void address(ByteArrayOutputStream b, int offset) {
            b.write(CODE[(offset >> 6) & 0x3f]);
            b.write(CODE[offset & 0x3f]);
        }

        static void field(ByteArrayOutputStream b, int offset, int attribute, String text) {
            b.write(SBA);
            address(b, offset);
            b.write(SF);
            b.write(CODE[attribute]);
            byte[] t = text.getBytes(EBCDIC);
            b.write(t, 0, t.length);
        }

        /** Erase/Write of the screen, with a message on row 5 when there is one. */
        void screen(String message) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(0xf5);                                   // Erase/Write
            b.write(0xc3);                                   // WCC: reset, restore keyboard, reset MDT
            field(b, 0, PROTECTED | INTENSIFIED, "LOOPBACK 3270 HOST");
            field(b, 80 * 2, PROTECTED, "YOUR NAME:");
            b.write(SBA);
            address(b, FIELD - 1);
            b.write(SF);
            b.write(CODE[0]);                                // unprotected
            b.write(IC);
            field(b, FIELD + FIELD_LENGTH, PROTECTED, "");
            if (message != null)
                field(b, 80 * 4, PROTECTED, message);
            write(b.toByteArray());
        }

        /** The modified field of a Read Modified reply: AID, cursor, SBA address text. */
        static String fieldText(byte[] r) {
            int i = 3;
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            while (i < r.length) {
                if ((r[i] & 0xff) == SBA) {
                    i += 3;
                    continue;
                }
                if (r[i] != 0)
                    t.write(r[i]);
                i++;
            }
            return new String(t.toByteArray(), EBCDIC).trim();
        }

        // ---- IND$FILE over DFT structured fields ----

        static final byte[] OPEN_FROM_PC = { 0x00, 0x12, 0x01, 0x06, 0x01, 0x01, 0x04, 0x03, 0x0a, 0x0a,
            0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x50, 0x05, 0x52, 0x03, (byte)0xf0 };
        static final byte[] OPEN_TO_PC = { 0x00, 0x12, 0x01, 0x06, 0x01, 0x01, 0x04, 0x03, 0x0a, 0x0a,
            0x00, 0x00, 0x00, 0x00, 0x11, 0x01, 0x01, 0x00, 0x50, 0x05, 0x52, 0x03, (byte)0xf0 };
        static final int DATA_BLOCK = 2000;

        /**
         * Runs "PUT name ..." or "GET name ..." and ends it, as a host does, with its message in
         * FT:MSG: TRANS03 when done, else the error, also when the client replies with one.
         */
        String transfer(String command) throws IOException {
            String[] words = command.split("\\s+");
            File file = new File(folder, words.length < 2 ? "" : words[1]);
            String message = "TRANS03 FILE TRANSFER COMPLETE";
            byte[] reply;
            if (words.length < 2 || !words[0].equalsIgnoreCase("PUT") && !words[0].equalsIgnoreCase("GET")) {
                message = "TRANS31 COMMAND INCOMPLETE";
            } else if (words[0].equalsIgnoreCase("PUT")) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                reply = open(OPEN_FROM_PC, "FT:DATA");
                while (!isError(reply)) {
                    reply = exchange(sf(0x45, new byte[] { 0x11, 0x01, 0x05, 0x00, 0x06, 0x00, 0x09, 0x05, 0x01, 0x03, 0x00 }),
                                     sf(0x46, new byte[] { 0x11, 0x01, 0x04, 0x00, (byte)0x80 }));
                    if (!isError(reply))
                        data.write(reply, 16, ((reply[14] & 0xff) << 8 | (reply[15] & 0xff)) - 5);
                }
                exchange(sf(0x41, new byte[] { 0x12 }));
                if (reply[7] == 0x22)                            // end of file
                    Files.write(file.toPath(), data.toByteArray());
                else
                    message = "TRANS13 ERROR FROM PC: FILE TRANSFER CANCELED";
            } else if (!file.isFile()) {
                message = "TRANS34 HOST FILE NOT FOUND: FILE TRANSFER CANCELED";
            } else {
                byte[] data = Files.readAllBytes(file.toPath());
                reply = open(OPEN_TO_PC, "FT:DATA");
                for (int at = 0; at < data.length && !isError(reply); at += DATA_BLOCK)
                    reply = insert(data, at, Math.min(DATA_BLOCK, data.length - at));
                exchange(sf(0x41, new byte[] { 0x12 }));
                if (isError(reply))
                    message = "TRANS14 ERROR FROM PC: FILE TRANSFER CANCELED";
            }
            if (!isError(open(OPEN_TO_PC, "FT:MSG"))) {
                byte[] text = message.getBytes(ASCII);
                insert(text, 0, text.length);
                exchange(sf(0x41, new byte[] { 0x12 }));
            }
            return message;
        }

        /** An error reply: 00 09 D0 function 08 69 04 code 00. */
        static boolean isError(byte[] reply) {
            return reply.length >= 8 && reply[4] == 0x08;
        }

        byte[] open(byte[] form, String name) throws IOException {
            byte[] body = new byte[form.length - 1 + 2 + name.length()];
            System.arraycopy(form, 1, body, 0, form.length - 1);
            body[form.length - 1] = 0x03;
            body[form.length] = (byte)(name.length() + 2);
            System.arraycopy(name.getBytes(ASCII), 0, body, form.length + 1, name.length());
            return exchange(sf(0x00, body));
        }

        byte[] insert(byte[] data, int at, int len) throws IOException {
            byte[] body = new byte[6 + len];
            body[0] = 0x04;
            body[1] = (byte)0xc0;
            body[2] = (byte)0x80;
            body[3] = 0x61;
            body[4] = (byte)((len + 5) >> 8);
            body[5] = (byte)(len + 5);
            System.arraycopy(data, at, body, 6, len);
            return exchange(sf(0x47, new byte[] { 0x11, 0x01, 0x05, 0x00, (byte)0x80, 0x00 }), sf(0x47, body));
        }

        /** A D0 structured field: length, D0, function, body. */
        static byte[] sf(int function, byte[] body) {
            byte[] f = new byte[4 + body.length];
            f[0] = (byte)(f.length >> 8);
            f[1] = (byte)f.length;
            f[2] = (byte)0xd0;
            f[3] = (byte)function;
            System.arraycopy(body, 0, f, 4, body.length);
            return f;
        }

        /** Writes the fields in one Write Structured Field and reads the client's reply field. */
        byte[] exchange(byte[]... fields) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(0xf3);
            for (byte[] f : fields)
                b.write(f, 0, f.length);
            write(b.toByteArray());
            while (true) {
                byte[] r = read();
                if (r.length > 0 && (r[0] & 0xff) == AID_SF) {
                    byte[] reply = new byte[r.length - 1];
                    System.arraycopy(r, 1, reply, 0, reply.length);
                    return reply;
                }
            }
        }
    }

    /**
     * The 3270 printer: TN3270E, then the lines of the file as one SCS job (each line ended by
     * New Line) in a record that asks for a response, and PRINT-EOJ at its end.
     */
    static final class Printer3270 {
        private final Connection c;
        private final File file;

        Printer3270(Connection c, File file) {
            this.c = c;
            this.file = file;
        }

        void run() throws IOException {
            c.negotiateTn3270e();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(new byte[] { 1, 0, 2, 0, 1 }, 0, 5);               // SCS-DATA, ALWAYS-RESPONSE
            for (String line : lines(file)) {
                byte[] t = line.getBytes(EBCDIC);
                b.write(t, 0, t.length);
                b.write(0x15);
            }
            c.record(b.toByteArray());
            c.readRecord();                                           // the client's response
            c.record(new byte[] { 8, 0, 0, 0, 2 });                   // PRINT-EOJ
            while (true)
                c.readRecord();
        }
    }

    /**
     * The 5250 display: the same screen over TN5250, with a numeric-only and a signed numeric
     * field whose values the answer repeats, read as modified fields; on PF4 a window with a
     * selection field of three choices and a scroll bar, read as input fields, which CLEAR
     * removes.
     */
    static final class Display5250 {
        static final int ESC = 0x04, CLEAR_UNIT = 0x40, WTD = 0x11, WEC = 0x21, SOH = 0x01, ERROR_ROW = 23;
        static final int SBA = 0x11, IC = 0x13, WDSF = 0x15, SF = 0x1d;
        static final int NORMAL = 0x20, HIGH = 0x22, UNDERLINE = 0x24;
        static final int AID_ENTER = 0xf1, AID_CLEAR = 0xbd, AID_PF3 = 0x33, AID_PF4 = 0x34, AID_PF5 = 0x35, AID_PF6 = 0x36;
        static final String[] CHOICES = { "APPLES", "PEARS", "PLUMS" };

        private final Connection c;
        private final LoopbackHost host;

        Display5250(Connection c, LoopbackHost host) {
            this.c = c;
            this.host = host;
        }

        void run() throws IOException {
            c.negotiate5250("IBM-3179-2");
            host.environment = c.environment;
            screen(null);
            boolean choosing = false;
            while (true) {
                byte[] r = c.readRecord();
                if (r.length < 13)
                    continue;
                int aid = r[12] & 0xff;
                if (aid == AID_PF3)
                    return;
                String message = null;
                if (aid == AID_PF4) {
                    choose();
                    choosing = true;
                    continue;
                } else if (aid == AID_CLEAR && choosing) {
                    removeAll();
                    choosing = false;
                    continue;
                } else if (aid == AID_ENTER && choosing) {
                    int n = choice(r);
                    message = (n >= 0 && n < CHOICES.length) ? "CHOSEN: " + CHOICES[n] : "NOTHING CHOSEN";
                } else if (aid == AID_ENTER) {
                    message = answer(r);
                } else if (aid == AID_PF5) {
                    big();
                    continue;
                } else if (aid == AID_PF6) {
                    resetAid();
                    continue;
                } else if (aid != AID_CLEAR) {
                    notAllowed();
                    continue;
                }
                choosing = false;
                screen(message);
            }
        }

        void write(ByteArrayOutputStream data, boolean readModified) throws IOException {
            write(data, readModified, 3);
        }

        /** A record: the GDS header (length, 12A0, Put 2 or Put/Get 3, with Read MDT or not) and the data stream. */
        void write(ByteArrayOutputStream data, boolean readModified, int operation) throws IOException {
            byte[] d = data.toByteArray();
            byte[] r = new byte[10 + d.length];
            r[0] = (byte)(r.length >> 8);
            r[1] = (byte)r.length;
            r[2] = 0x12;
            r[3] = (byte)0xa0;
            r[6] = 4;
            r[7] = (byte)(readModified ? 0x10 : 0);
            r[9] = (byte)operation;
            System.arraycopy(d, 0, r, 10, d.length);
            c.record(r);
        }

        /**
         * Clear Unit and Write To Display with its control characters (0, 08: the keyboard
         * unlocked), the error row named by Start of Header, and the title.
         */
        static ByteArrayOutputStream begin(int cc1, int cc2) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(ESC);
            b.write(CLEAR_UNIT);
            b.write(ESC);
            b.write(WTD);
            b.write(cc1);
            b.write(cc2);
            b.write(new byte[] { SOH, 4, 0, 0, 0, ERROR_ROW }, 0, 6);
            text(b, 1, 1, HIGH, "LOOPBACK 5250 HOST");
            b.write(NORMAL);
            return b;
        }

        static void sba(ByteArrayOutputStream b, int row, int col) {
            b.write(SBA);
            b.write(row);
            b.write(col);
        }

        static void text(ByteArrayOutputStream b, int row, int col, int attribute, String text) {
            sba(b, row, col);
            text(b, attribute, text);
        }

        static void text(ByteArrayOutputStream b, int attribute, String text) {
            b.write(attribute);
            byte[] t = text.getBytes(EBCDIC);
            b.write(t, 0, t.length);
        }

        /** An input field whose attribute is at row, col: format word, attribute, length. */
        static void field(ByteArrayOutputStream b, int row, int col, int ffw, int length) {
            sba(b, row, col);
            b.write(SF);
            b.write(ffw >> 8);
            b.write(ffw);
            b.write(UNDERLINE);
            b.write(length >> 8);
            b.write(length);
            sba(b, row, col + 1 + length);
            b.write(NORMAL);
        }

        void screen(String message) throws IOException {
            write(screen(message, 0x00, 0x08), true);
        }

        static ByteArrayOutputStream screen(String message, int cc1, int cc2) {
            ByteArrayOutputStream b = begin(cc1, cc2);
            text(b, 3, 1, NORMAL, "YOUR NAME:");
            field(b, 3, 12, 0x4000, 40);
            text(b, 4, 1, NORMAL, "AGE:");
            field(b, 4, 12, 0x4300, 3);
            text(b, 5, 1, NORMAL, "AMOUNT:");
            field(b, 5, 12, 0x4700, 6);
            text(b, ERROR_ROW, 1, NORMAL, "F5=BIG RECORD F6=RESET AID");
            text(b, 24, 1, NORMAL, "F3=EXIT F4=CHOOSE");
            if (message != null)
                text(b, 7, 1, NORMAL, message);
            b.write(IC);
            b.write(3);
            b.write(13);
            return b;
        }

        /** A key the application does not take: Write Error Code, after the pending AID is reset. */
        void notAllowed() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(new byte[] { ESC, WTD, 0x20, 0x00, ESC, WEC }, 0, 6);
            text(b, HIGH, "KEY NOT ALLOWED");
            write(b, true);
        }

        /**
         * PF6: a screen that only writes (Put), and a second later one that resets the pending
         * AID (control character 1) and reads: a key pressed in between is not sent.
         */
        void resetAid() throws IOException {
            write(screen("PRESS A KEY", 0x00, 0x08), false, 2);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(new byte[] { ESC, WTD, 0x40, 0x00 }, 0, 4);            // no Clear Unit
            text(b, 7, 1, NORMAL, "PENDING AID RESET");
            write(b, true);
        }

        /** One Write To Display of over 16 KB that writes every row ten times, "PASS n" each time. */
        void big() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(new byte[] { ESC, WTD, 0x00, 0x08 }, 0, 4);
            for (int pass = 1; pass <= 10; pass++)
                for (int row = 1; row <= 24; row++)
                    text(b, row, 1, NORMAL, String.format("%-79s", "PASS " + pass));
            write(b, false);
        }

        /** A WDSF order: length, class D9, type and parameters. */
        static void wdsf(ByteArrayOutputStream b, int type, byte[] parameters) {
            b.write(WDSF);
            b.write((parameters.length + 4) >> 8);
            b.write(parameters.length + 4);
            b.write(0xd9);
            b.write(type);
            b.write(parameters, 0, parameters.length);
        }

        /** A window at 5,10 of 6 rows and 30 columns with its title, the field and a scroll bar. */
        void choose() throws IOException {
            ByteArrayOutputStream b = begin(0x00, 0x08);
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            byte[] title = "CHOOSE ONE".getBytes(EBCDIC);
            p.write(new byte[] { (byte)0x80, 0, 0, 6, 30 }, 0, 5);
            p.write(new byte[] { (byte)(6 + title.length), 0x10, 0, 0, HIGH, 0 }, 0, 6);
            p.write(title, 0, title.length);
            sba(b, 5, 10);
            wdsf(b, 0x51, p.toByteArray());

            p.reset();
            // single choice field of 3 rows, 1 column, text size 10, no indicators' attributes
            p.write(new byte[] { 0, 0, 0, 0x11, 0x07, 0, 0, 0, 0, 10, 3, 1, 0, 0, 0, 0 }, 0, 16);
            for (String choice : CHOICES) {
                byte[] t = choice.getBytes(EBCDIC);
                p.write(new byte[] { (byte)(5 + t.length), 0x10, 0, 0, (byte)0x80 }, 0, 5);
                p.write(t, 0, t.length);
            }
            sba(b, 7, 15);
            wdsf(b, 0x50, p.toByteArray());

            // a vertical scroll bar of 3 positions over 10 items
            sba(b, 7, 33);
            wdsf(b, 0x53, new byte[] { 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 3 });
            b.write(IC);
            b.write(7);
            b.write(18);
            write(b, false);
        }

        /** CLEAR on the window: a Write To Display whose only order removes all GUI constructs. */
        void removeAll() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(ESC);
            b.write(WTD);
            b.write(0x00);
            b.write(0x08);
            wdsf(b, 0x5f, new byte[] { 0 });
            write(b, false);
        }

        /**
         * The answer to the modified fields of a reply (SBA row col text each): the name, and
         * the age and the amount when they came; a signed amount's last digit has zone D.
         */
        static String answer(byte[] r) {
            String[] rows = new String[6];
            int i = 13;
            while (i + 2 < r.length && r[i] == SBA) {
                int row = r[i + 1], from = i + 3;
                for (i = from; i < r.length && r[i] != SBA; i++)
                    ;
                if (row == 5 && i > from && (r[i - 1] & 0xf0) == 0xd0) {
                    r[i - 1] |= 0xf0;
                    rows[5] = "-" + new String(r, from, i - from, EBCDIC).trim();
                } else if (row >= 3 && row <= 5) {
                    rows[row] = new String(r, from, i - from, EBCDIC);
                }
            }
            return "HELLO, " + (rows[3] == null ? "" : rows[3].trim())
                + (rows[4] == null ? "" : " AGE " + rows[4].trim())
                + (rows[5] == null ? "" : " AMOUNT " + rows[5].trim());
        }

        /** The choice a single choice field reports as its input field (0x20 plus its index), or -1. */
        static int choice(byte[] r) {
            if (r.length < 15)
                return -1;
            return ((r[13] & 0xff) << 8 | (r[14] & 0xff)) - 0x20;
        }
    }

    /**
     * The 5250 printer: TN5250 (its environment kept as the display's), the start-up reply, and
     * a second later the lines of the file as one SCS job (New Line after each line, Required
     * Form Feed at the end, which ends the job) in one print record, first and last of its
     * chain. It keeps the records the client sends.
     */
    static final class Printer5250 {
        private final Connection c;
        private final File file;
        private final LoopbackHost host;

        Printer5250(Connection c, File file, LoopbackHost host) {
            this.c = c;
            this.file = file;
            this.host = host;
        }

        void run() throws IOException {
            c.negotiate5250("IBM-3812-1");
            host.environment = c.environment;
            byte[] startup = new byte[20];
            startup[1] = 20;
            startup[2] = 0x12;
            startup[3] = (byte)0xa0;
            startup[4] = (byte)0x90;
            System.arraycopy(host.startupCode.getBytes(EBCDIC), 0, startup, 16, 4);
            c.record(startup);
            try {
                Thread.sleep(1000);                   // the job comes a while after the start
            } catch (InterruptedException e) {
                return;
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(new byte[] { 0, 0, 0x12, (byte)0xa0, 1, 2, 4, 0x18, 0, 1 }, 0, 10);   // PRINT
            for (String line : lines(file)) {
                byte[] t = line.getBytes(EBCDIC);
                b.write(t, 0, t.length);
                b.write(0x15);
            }
            b.write(0x3a);                                                         // RFF
            byte[] job = b.toByteArray();
            job[0] = (byte)(job.length >> 8);
            job[1] = (byte)job.length;
            c.record(job);
            while (true)
                host.received.add(c.readRecord());
        }
    }

    /**
     * The VT host: Telnet in character mode, the screen in ANSI sequences, a line at a time
     * echoed as it is typed.
     */
    static final class DisplayVT {
        private final Connection c;
        private final LoopbackHost host;

        DisplayVT(Connection c, LoopbackHost host) {
            this.c = c;
            this.host = host;
        }

        void run() throws IOException {
            host.terminalType = null;
            c.command(DO, TTYPE);
            c.command(WILL, ECHO);
            c.command(WILL, SGA);
            while (host.terminalType == null)
                read();
            write("\033[2J\033[1;22r\033[1;1H\033[1mLOOPBACK VT HOST\033[0m"
                + "\033[24;1HSTATUS: READY\033[K\033[3;1HNAME? ");
            StringBuilder line = new StringBuilder();
            boolean afterCr = false;
            while (true) {
                int b = read();
                if (b < 0)
                    continue;
                if (afterCr && (b == '\n' || b == 0)) {
                    afterCr = false;
                    continue;
                }
                afterCr = b == '\r';
                if (b == '\r' || b == '\n') {
                    String text = line.toString();
                    line.setLength(0);
                    if (text.equals("BYE"))
                        return;
                    write(text.isEmpty() ? "\007" : "\r\nHELLO, " + text + "\r\nNAME? ");
                } else if (b == 8 || b == 0x7f) {
                    if (line.length() > 0) {
                        line.setLength(line.length() - 1);
                        write("\b \b");
                    }
                } else if (b >= 0x20) {
                    line.append((char)b);
                    write(String.valueOf((char)b));
                }
            }
        }

        void write(String text) throws IOException {
            c.sendRaw(text.getBytes(ASCII));
        }

        /**
         * The next data byte, or -1 for a Telnet command: the client's TERMINAL-TYPE IS is kept,
         * its WILL TERMINAL-TYPE answered with SEND, DO TIMING-MARK with WILL.
         */
        int read() throws IOException {
            int b = c.in.readUnsignedByte();
            if (b != IAC)
                return b;
            int d = c.in.readUnsignedByte();
            if (d == IAC)
                return IAC;
            if (d == SB) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int x; (x = c.in.readUnsignedByte()) != IAC || (x = c.in.readUnsignedByte()) != SE; )
                    body.write(x);
                byte[] sb = body.toByteArray();
                if (sb.length > 2 && sb[0] == TTYPE && sb[1] == 0)
                    host.terminalType = new String(sb, 2, sb.length - 2, ASCII);
            } else if (d >= WILL) {
                int option = c.in.readUnsignedByte();
                if (d == WILL && option == TTYPE)
                    c.subnegotiation(new byte[] { (byte)TTYPE, 1 });
                else if (d == DO && option == TIMING_MARK)
                    c.command(WILL, TIMING_MARK);
            }
            return -1;
        }
    }
}
