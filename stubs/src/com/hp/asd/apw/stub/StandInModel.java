/*
 * STAND-IN for the server that partitions the machines: one platform's model service. Discovery
 * and commit only pretend to talk to the consoles; their steps finish after a pause.
 */
package com.hp.asd.apw.stub;

import com.hp.asd.apw.client.ApwClient;
import com.hp.asd.apw.model.CreationCriteria;
import com.hp.asd.apw.model.ModelService;
import com.hp.asd.apw.model.ModelXmlUtils;
import com.hp.asd.apw.model.ObjMatrix;
import com.hp.asd.apw.model.PGraphical;
import com.hp.asd.apw.model.PHardware;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PProcess;
import com.hp.asd.apw.model.ServerEvent;
import com.hp.asd.apw.model.ServerEventCodes;
import com.hp.asd.apw.session.ApwErrors;
import com.hp.asd.apw.session.ApwException;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in model service of one platform, held by one session. Discovery and commit run as
 * processes whose step events a thread queues as each step's time passes; the client fetches
 * them one at a time. Models go to the client by RMI, which hands it copies.
 */
class StandInModel implements ModelService, ServerEventCodes, CreationCriteria, ApwErrors {

    private static int nextProcess = 1;

    private final StandInServer.Platform platform;
    private final Map runs = new HashMap();

    StandInModel(StandInServer.Platform platform) {
        this.platform = platform;
    }

    /** A running process: it queues each step's event when the step's time has passed. */
    private class Run extends Thread {
        final PProcess process;
        final List warnings;
        final PPartitionMap commitMap;
        final LinkedList queue = new LinkedList();
        boolean cancelled;

        /** warnings are queued after the second step; commitMap becomes current at the end. */
        Run(PProcess process, List warnings, PPartitionMap commitMap) {
            this.process = process;
            this.warnings = warnings;
            this.commitMap = commitMap;
            setDaemon(true);
        }

        public void run() {
            for (int i = 0; i < process.getNumSteps(); i++) {
                ServerEvent step = process.getStep(i);
                try {
                    sleep(step.getDuration());
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (this) {
                    if (cancelled) {
                        return;
                    }
                    if (i == process.getNumSteps() - 1 && commitMap != null) {
                        platform.map = commitMap;
                    }
                    queue.add(new ServerEvent(step.getCode(), step.getArgs(), STATUS_DONE,
                            step.getDuration()));
                    if (i == 1) {
                        queue.addAll(warnings);
                    }
                }
            }
        }

        synchronized boolean active() {
            return !cancelled && (isAlive() || !queue.isEmpty());
        }

        synchronized ServerEvent next() {
            return queue.isEmpty() ? null : (ServerEvent) queue.removeFirst();
        }

        synchronized void cancel() {
            cancelled = true;
            queue.clear();
        }
    }

    private PProcess start(int[] codes, int[] durations, Object[] firstArgs, List warnings,
                           PPartitionMap commitMap) {
        List steps = new ArrayList();
        for (int i = 0; i < codes.length; i++) {
            steps.add(new ServerEvent(codes[i], i == 0 ? firstArgs : null, STATUS_PENDING,
                    durations[i]));
        }
        PProcess process;
        synchronized (StandInModel.class) {
            process = new PProcess(nextProcess++, steps);
        }
        Run run = new Run(process, warnings, commitMap);
        synchronized (runs) {
            runs.put(Integer.valueOf(process.getId()), run);
        }
        run.start();
        return process;
    }

    private Run run(int id) {
        synchronized (runs) {
            return (Run) runs.get(Integer.valueOf(id));
        }
    }

    /** The QBBs or Duos of the platform, in grid order. */
    private List resources() {
        List list = new ArrayList();
        ObjMatrix grid = platform.hardware.getMatrix();
        for (int x = 0; x < grid.getWidth(); x++) {
            for (int y = 0; y < grid.getHeight(); y++) {
                if (grid.get(x, y) != null) {
                    list.add(grid.get(x, y));
                }
            }
        }
        return list;
    }

    private static boolean powered(PGraphical res) {
        int status = res.getStatus();
        return status != 2 && status != 5 && status != 8;
    }

    /** Steps 1 to 3; a code-24 warning for each unpowered QBB or Duo. */
    public PProcess discover() {
        List warnings = new ArrayList();
        List all = resources();
        for (int i = 0; i < all.size(); i++) {
            PGraphical res = (PGraphical) all.get(i);
            if (!powered(res)) {
                warnings.add(new ServerEvent(24, new Object[] { ApwClient.getPathToSBB(res), "" },
                        STATUS_WARNING, 0));
            }
        }
        return start(new int[] { 1, 2, 3 }, new int[] { 1000, 2000, 1500 },
                new Object[] { platform.name }, warnings, null);
    }

    public boolean isActive(int id) {
        Run run = run(id);
        return run != null && run.active();
    }

    public ServerEvent getNextEvent(int id) {
        Run run = run(id);
        return run == null ? null : run.next();
    }

    public void cancel(int id) {
        Run run = run(id);
        if (run != null) {
            run.cancel();
        }
    }

    public PHardware getPhysicalModel() {
        return platform.hardware;
    }

    public PPartitionMap getLogicalModel() {
        return platform.map;
    }

    /** The sufficient-hardware rule: a CPU, 64 MB, a riser, and on Wildfire a console SIO. */
    private boolean sufficient(PGraphical[] res) {
        int cpus = 0;
        int mb = 0;
        int risers = 0;
        boolean sio = false;
        for (int i = 0; i < res.length; i++) {
            cpus += res[i].getNumCpus();
            mb += Math.max(res[i].getSize(), 0);
            risers += res[i].getNumRisers();
            sio |= res[i].hasSio();
        }
        return cpus > 0 && mb >= 64 && risers > 0 && (sio || !platform.hardware.isWildfire());
    }

    /** The resources of a hard partition (in the map) or a soft one (in its hard partition). */
    private static PGraphical[] assigned(PPartition p) {
        return p.getParent().getAssigned(p.getKey());
    }

    private static String label(PPartition p) {
        String name = p.getName();
        return (name == null || name.equals("")) ? p.getConsole() : name;
    }

    public List validate(PPartitionMap map, boolean commit) {
        map.setPhysicalModel(platform.hardware);
        List events = new ArrayList();
        for (PPartition hp = map.getFirstChild(); hp != null; hp = hp.getNextSibling()) {
            if (!sufficient(assigned(hp))) {
                events.add(new ServerEvent(31, new Object[] { label(hp) }, STATUS_ERROR, 0));
            }
            for (PPartition sp = hp.getFirstChild(); sp != null; sp = sp.getNextSibling()) {
                if (!sufficient(assigned(sp))) {
                    events.add(new ServerEvent(34, new Object[] { label(sp), label(hp) },
                            STATUS_ERROR, 0));
                }
            }
        }
        List seen = new ArrayList();
        List reported = new ArrayList();
        for (int i = 1; i < map.size(); i++) {
            String console = map.get(i).getConsole();
            if (owner(map.get(i)) != map.get(i) || console == null || console.equals("")) {
                continue;
            }
            if (seen.contains(console) && !reported.contains(console)) {
                events.add(new ServerEvent(35, new Object[] { console }, STATUS_ERROR, 0));
                reported.add(console);
            }
            seen.add(console);
        }
        if (commit && !events.isEmpty()) {
            events.add(new ServerEvent(36, null, STATUS_ERROR, 0));
        }
        return events.isEmpty() ? null : events;
    }

    /**
     * The partition whose console p's console is: a hard partition gives its console to its first
     * soft partition when they have the same one (the client keeps them so), else p itself.
     */
    private static PPartition owner(PPartition p) {
        PPartition first = p.getFirstChild();
        return (first != null && p.getConsole() != null && p.getConsole().equals(first.getConsole()))
                ? first : p;
    }

    private static PPartition find(PPartitionMap map, int id) {
        for (int i = 1; i < map.size(); i++) {
            if (map.get(i).getId() == id) {
                return map.get(i);
            }
        }
        return null;
    }

    public int validate(PPartitionMap map, int partitionId) {
        map.setPhysicalModel(platform.hardware);
        PPartition p = find(map, partitionId);
        return (p != null && sufficient(assigned(p))) ? 0 : 33;
    }

    public boolean validateName(PPartitionMap map, int partitionId) {
        PPartition p = find(map, partitionId);
        String console = (p == null) ? null : p.getConsole();
        if (console == null || console.equals("")) {
            return true;
        }
        for (int i = 1; i < map.size(); i++) {
            PPartition q = map.get(i);
            if (owner(q) == q && q != owner(p) && console.equals(q.getConsole())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits the powered QBBs or Duos (all of them when empty slots count) in grid order into
     * the asked number of hard partitions (one when not asked; named HP_1... off Wildfire, where
     * each gets its default soft partition): 11 when each has the CPUs and
     * memory asked, 0 when not (the client then shows message 17 with the map; a 17 from the
     * server it takes for a failure), 12 and no map when there are too few resources.
     */
    public SuggestedMap create(int[] criteria) {
        boolean all = criteria[COUNT_EMPTY] != -1;
        List res = new ArrayList();
        List found = resources();
        for (int i = 0; i < found.size(); i++) {
            if (all || powered((PGraphical) found.get(i))) {
                res.add(found.get(i));
            }
        }
        Collections.sort(res);
        int n = (criteria[NUM_PARTITIONS] == -1) ? 1 : criteria[NUM_PARTITIONS];
        if (n <= 0 || n > res.size()) {
            return new SuggestedMap(null, 12);
        }
        boolean wildfire = platform.hardware.isWildfire();
        PPartitionMap map = new PPartitionMap(platform.hardware);
        boolean met = true;
        for (int i = 0; i < n; i++) {
            PPartition hp = map.addPartition();
            hp.setOSType(0);
            if (!wildfire) {
                hp.setName("HP_" + (i + 1));
                hp.createDefaultPartition();
            }
            List chunk = res.subList(i * res.size() / n, (i + 1) * res.size() / n);
            int cpus = 0;
            int mb = 0;
            for (int j = 0; j < chunk.size(); j++) {
                PGraphical r = (PGraphical) chunk.get(j);
                map.assign(r, hp.getKey());
                cpus += r.getNumCpus();
                mb += Math.max(r.getSize(), 0);
            }
            met &= cpus >= criteria[CPUS_EACH] && mb >= criteria[MB_EACH];
        }
        return new SuggestedMap(map, met ? 11 : 0);
    }

    /** Steps 4 to 6; at the end the map is the platform's current map. */
    public PProcess commit(PPartitionMap map) {
        map.setPhysicalModel(platform.hardware);
        return start(new int[] { 4, 5, 6 }, new int[] { 1500, 2000, 1500 }, null,
                Collections.EMPTY_LIST, map);
    }

    public void save(PPartitionMap map, File file) throws RemoteException {
        map.setPhysicalModel(platform.hardware);
        try {
            ModelXmlUtils.save(map, new File(file.getPath()));
        } catch (IOException e) {
            throw new ApwException(ERR_CANNOT_WRITE, file.getPath());
        }
    }

    public PPartitionMap load(File file, boolean override) throws RemoteException {
        File f = new File(file.getPath());
        if (!f.exists()) {
            throw new ApwException(ERR_NO_FILE, f.getPath());
        }
        if (!f.canRead()) {
            throw new ApwException(ERR_CANNOT_READ, f.getPath());
        }
        PPartitionMap map = ModelXmlUtils.load(f);
        if (map == null) {
            throw new ApwException(ERR_NOT_A_MAP, f.getPath());
        }
        if (!override && !sameGrid(map.getPhysicalModel(), platform.hardware)) {
            throw new ApwException(ERR_OTHER_HARDWARE, f.getPath());
        }
        map.setPhysicalModel(platform.hardware);
        return map;
    }

    /** True when both grids hold QBBs or Duos with the same keys at the same places. */
    private static boolean sameGrid(PHardware a, PHardware b) {
        ObjMatrix ga = a.getMatrix();
        ObjMatrix gb = b.getMatrix();
        if (ga.getWidth() != gb.getWidth() || ga.getHeight() != gb.getHeight()) {
            return false;
        }
        for (int x = 0; x < ga.getWidth(); x++) {
            for (int y = 0; y < ga.getHeight(); y++) {
                PGraphical ra = (PGraphical) ga.get(x, y);
                PGraphical rb = (PGraphical) gb.get(x, y);
                if ((ra == null) != (rb == null) || (ra != null && ra.getKey() != rb.getKey())) {
                    return false;
                }
            }
        }
        return true;
    }
}
