package com.hp.asd.apw.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.asd.apw.client.ApwClient;
import com.hp.asd.apw.model.ModelService;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PProcess;
import com.hp.asd.apw.model.ServerEvent;

import java.io.File;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The session rules the platform-mode jobs rest on, through the stand-in server over RMI. */
public class StandInSessionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Gives the tests the client's getErrno; never built. */
    static class Client extends ApwClient {
        Client() throws Exception {
            super((File) null);
        }

        static int errno(Exception e) {
            return getErrno(e);
        }
    }

    static Session start(String platform) throws Exception {
        SessionFactory factory = (SessionFactory) StandInFixture.lookup("SessionFactory");
        return factory.startSession(Locale.getDefault(), "test", platform);
    }

    /** Fetches the events as the client does; returns those that match no step. */
    static int runToEnd(ModelService model, PProcess process) throws Exception {
        int others = 0;
        while (model.isActive(process.getId())) {
            ServerEvent event = model.getNextEvent(process.getId());
            if (event != null && process.findStep(event) == -1) {
                others++;
            } else if (event != null) {
                process.getStep(process.findStep(event)).setStatus(event.getStatus());
            }
            Thread.sleep(100);
        }
        return others;
    }

    static PPartitionMap currentMap(Session session) throws RemoteException {
        PPartitionMap map = session.model.getLogicalModel();
        map.setPhysicalModel(session.model.getPhysicalModel());
        return map;
    }

    @Test
    public void unknownPlatformAndMissingServerGiveTheirErrnos() throws Exception {
        try {
            start("no_such_platform");
            fail();
        } catch (RemoteException e) {
            assertEquals(9, Client.errno(e));
        }
        try {
            Naming.lookup("//localhost:" + StandInFixture.freePort() + "/SessionFactory");
            fail();
        } catch (RemoteException e) {
            assertEquals(101, Client.errno(e));
        }
    }

    @Test
    public void discoveryStepsArriveAndCancelStopsIt() throws Exception {
        Session session = start("duo");
        PProcess process = session.model.discover();
        assertEquals(1, runToEnd(session.model, process)); // the unpowered Duo's warning
        assertEquals(-1, process.findNextStep());
        process = session.model.discover();
        session.model.cancel(process.getId());
        assertFalse(session.model.isActive(process.getId()));
        session.end();
    }

    @Test
    public void validationFlagsSharedConsolesAndBlocksCommit() throws Exception {
        Session session = start("duo");
        PPartitionMap map = currentMap(session);
        assertNull(session.model.validate(map, true));
        PPartition second = map.get(1).getNextSibling();
        second.setConsole(map.get(1).getConsole());
        assertFalse(session.model.validateName(map, second.getId()));
        List events = session.model.validate(map, true);
        assertEquals(35, ((ServerEvent) events.get(0)).getCode());
        assertEquals(36, ((ServerEvent) events.get(events.size() - 1)).getCode());
    }

    @Test
    public void commitMakesTheMapCurrent() throws Exception {
        Session session = start("duo");
        PPartitionMap map = currentMap(session);
        map.get(1).setName("COMMITTED");
        PProcess process = session.model.commit(map);
        assertEquals(0, runToEnd(session.model, process));
        assertEquals("COMMITTED", session.model.getLogicalModel().get(1).getName());
    }

    @Test
    public void loadingAMapOfOtherHardwareNeedsOverride() throws Exception {
        Session wildfire = start("wildfire");
        File file = new File(tmp.getRoot(), "wf.pmf");
        wildfire.model.save(currentMap(wildfire), file);
        Session duo = start("duo");
        try {
            duo.model.load(file, false);
            fail();
        } catch (RemoteException e) {
            assertEquals(8, Client.errno(e));
        }
        PPartitionMap map = duo.model.load(file, true);
        assertFalse(map.getPhysicalModel().isWildfire());
        assertTrue(file.getPath(), file.isFile());
    }
}
