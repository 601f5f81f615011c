package com.fentaza.iConnect.util.net.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

class FtpTest {

    private FakeFtpServer server;

    @BeforeEach
    void start() {
        server = new FakeFtpServer();
        server.setServerControlPort(0);
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/data"));
        server.setFileSystem(fs);
        server.addUserAccount(new UserAccount("user", "secret", "/data"));
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void putThenGetGivesTheSameBytes() throws Exception {
        byte[] content = { 0, 1, (byte) 0xff, '\r', '\n', 'A' };
        Ftp ftp = new Ftp("127.0.0.1", server.getServerControlPort());
        ftp.login("user", "secret");
        ftp.binary();
        OutputStream out = ftp.put("file.bin");
        out.write(content);
        out.close();
        InputStream in = ftp.get("file.bin");
        byte[] back = in.readAllBytes();
        in.close();
        ftp.closeServer();
        assertArrayEquals(content, back);
    }

    @Test
    void aRefusedLoginIsAnFtpLoginException() throws Exception {
        Ftp ftp = new Ftp("127.0.0.1", server.getServerControlPort());
        assertThrows(FtpLoginException.class, () -> ftp.login("user", "wrong"));
        ftp.closeServer();
    }
}
