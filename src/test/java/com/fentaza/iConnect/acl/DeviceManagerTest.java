package com.fentaza.iConnect.acl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeviceManagerTest {

    private static ACLDevice terminal(String name) {
        Hashtable p = new Hashtable();
        p.put("SessionType", "0");
        if (name != null)
            p.put("DeviceName", name);
        return ACLFactory.createDevice(p);
    }

    @Test
    void listsTheDevicesByNameAndReportsTheirLives() {
        ACLDeviceManager manager = ACLFactory.createDeviceManager();
        List<ACLDeviceLifeEvent> lives = new ArrayList<>();
        manager.addACLDeviceLifeListener(lives::add);
        int before = manager.getDeviceCount();

        ACLDevice named = terminal("MINE");
        ACLDevice unnamed = terminal(null);
        assertSame(named, manager.getDevice("MINE"));
        assertSame(unnamed, manager.getDevice(unnamed.getProperty("DeviceName")));
        assertTrue(unnamed.getProperty("DeviceName").startsWith("D3270_"));
        assertEquals(before + 2, manager.getDeviceCount());
        assertThrows(RuntimeException.class, () -> terminal("MINE"));

        named.close();
        unnamed.close();
        assertNull(manager.getDevice("MINE"));
        assertEquals(4, lives.size());
        assertTrue(lives.get(0).isAlive());
        assertSame(named, lives.get(2).getDevice());
        assertTrue(!lives.get(2).isAlive());

        // a device that a later property refuses is not left behind under its name
        Hashtable refused = new Hashtable();
        refused.put("SessionType", "0");
        refused.put("DeviceName", "REFUSED");
        refused.put("PortNumber", "80");
        assertThrows(RuntimeException.class, () -> ACLFactory.createDevice(refused));
        assertNull(manager.getDevice("REFUSED"));
        assertEquals(before, manager.getDeviceCount());
    }
}
