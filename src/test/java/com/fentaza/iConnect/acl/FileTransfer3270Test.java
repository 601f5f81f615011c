package com.fentaza.iConnect.acl;

import static com.fentaza.iConnect.acl.LoopbackSessions.connected;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import loopback.LoopbackHost;

class FileTransfer3270Test {

    @TempDir
    File folder;

    private LoopbackHost host;
    private ACLTerminal terminal;
    private final List<ACLTransferStatEvent> events = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        host = LoopbackSessions.host("3270", folder);
        terminal = connected(host, 0);
        terminal.getFileTransfer().addACLTransferStatListener(events::add);
    }

    @AfterEach
    void stop() throws Exception {
        terminal.close();
        host.close();
    }

    private File local(String name, String text) throws Exception {
        File f = new File(folder, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    @Test
    void uploadsAndDownloadsAnAsciiFile() throws Exception {
        String text = "first line\nsecond line \u00e9\n";
        File original = local("original.txt", text);
        ACLFileTransfer ft = terminal.getFileTransfer();

        ((ACLDevice) terminal).setProperty("TransferLocalEncoding", "ISO-8859-1");
        assertTrue(ft.sendFileAndWait(original.getPath(), "HOSTFILE", "ASCII CRLF"));
        assertFalse(ft.isInProgress());
        assertEquals("first line\r\nsecond line \u00e9\r\n",
                new String(Files.readAllBytes(new File(folder, "HOSTFILE").toPath()), StandardCharsets.ISO_8859_1));
        assertEquals(1, events.get(0).getId());
        assertEquals(2, events.get(events.size() - 1).getId());
        assertEquals(0, events.get(events.size() - 1).getStatus());
        assertTrue(events.stream().anyMatch(e -> e.getId() == 3));

        File back = new File(folder, "back.txt");
        assertTrue(ft.receiveFileAndWait("HOSTFILE", back.getPath(), "ASCII CRLF"));
        assertFalse(ft.isInProgress());
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(back.toPath()));
    }

    @Test
    void aLargeBinaryFileComesInManyRecords() throws Exception {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 7);
        Files.write(new File(folder, "BIG").toPath(), data);
        File back = new File(folder, "big.bin");
        assertTrue(terminal.getFileTransfer().receiveFileAndWait("BIG", back.getPath(), ""));
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));
        assertTrue(terminal.getConnection().getConnectionState() == ACL.CONNECTIONSTATE_CONNECTED);
    }

    @Test
    void aMissingHostFileFailsWithTheHostsMessage() throws Exception {
        assertFalse(terminal.getFileTransfer().receiveFileAndWait("NOFILE", new File(folder, "x.txt").getPath(), "ASCII"));
        ACLTransferStatEvent stop = events.get(events.size() - 1);
        assertEquals(2, stop.getId());
        assertEquals(9, stop.getStatus());
        assertTrue(stop.getStatusDescription().contains("TRANS34"), stop.getStatusDescription());
    }

    @Test
    void theLocalSideMayBeAnFtpUrl() throws Exception {
        FakeFtpServer ftp = new FakeFtpServer();
        ftp.setServerControlPort(0);
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/"));
        ftp.setFileSystem(fs);
        ftp.addUserAccount(new UserAccount("user", "secret", "/"));
        UserAccount guest = new UserAccount("guest", "", "/");
        guest.setPasswordRequiredForLogin(false);
        ftp.addUserAccount(guest);
        ftp.start();
        try {
            local("HOSTFILE", "over ftp\r\n");
            String url = "ftp://user:secret@127.0.0.1:" + ftp.getServerControlPort() + "/copy.txt";
            ACLFileTransfer ft = terminal.getFileTransfer();
            assertTrue(ft.receiveFileAndWait("HOSTFILE", url, ""));
            assertTrue(fs.exists("/copy.txt"));
            assertTrue(ft.sendFileAndWait(url, "BACK", ""));
            assertEquals("over ftp\r\n", new String(Files.readAllBytes(new File(folder, "BACK").toPath()), StandardCharsets.ISO_8859_1));
            // a user name with no password
            assertTrue(ft.receiveFileAndWait("HOSTFILE", "ftp://guest@127.0.0.1:" + ftp.getServerControlPort() + "/guest.txt", ""));
            assertTrue(fs.exists("/guest.txt"));
        } finally {
            ftp.stop();
        }
    }

    @Test
    void appendAddsToTheLocalFile() throws Exception {
        local("HOSTFILE", "data\r\n");
        File target = local("target.txt", "old\n");
        assertTrue(terminal.getFileTransfer().receiveFileAndWait("HOSTFILE", target.getPath(), "ASCII CRLF APPEND"));
        assertEquals("old\ndata\n", new String(Files.readAllBytes(target.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    void aMissingLocalFileEndsWithStatus5() throws Exception {
        ACLFileTransfer ft = terminal.getFileTransfer();
        assertFalse(ft.sendFileAndWait(new File(folder, "missing.txt").getPath(), "HOSTFILE", "ASCII"));
        assertEquals(5, ft.getStatus());
        assertFalse(ft.isInProgress());
    }

    @Test
    void aHostThatNeverStartsTheTransferTimesOutWithStatus3() throws Exception {
        ((ACLDevice) terminal).setProperty("TransferHostProgram", "NOSUCHPGM");
        ((ACLDevice) terminal).setProperty("TransferTimeOut", "20");
        File original = local("original.txt", "text\n");
        terminal.getFileTransfer().sendFile(original.getPath(), "HOSTFILE", "ASCII");
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && (events.isEmpty() || events.get(events.size() - 1).getId() != 2))
            Thread.sleep(100);
        assertEquals(3, events.get(events.size() - 1).getStatus());
    }
}
