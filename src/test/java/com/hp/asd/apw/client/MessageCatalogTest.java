package com.hp.asd.apw.client;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every key the client reads is in the message catalog; a missing one shows as the key itself,
 * or throws for a window size.
 */
public class MessageCatalogTest {

    private final ResourceBundle catalog =
            ResourceBundle.getBundle("com.hp.asd.apw.client.PMUMessageCatalog");

    /** Upper-case literals of the client that name no catalog key. */
    private static final List<String> NOT_KEYS = List.of("RESULTS_VIEW_TXT", "LOGIN_DIALOG",
            "COMMIT_CONTINUE_TXT", "COMMIT_EXIT_TXT", "WF_TXT");

    /** Keys built from the codes the server sends (see the catalog's families). */
    private static final String[] FAMILY_KEYS = { "SAVE_MAP_1_TXT", "SAVE_MAP_2_TXT",
            "SAVE_MAP_3_TXT", "LOAD_MAP_4_TXT", "LOAD_MAP_5_TXT", "LOAD_MAP_6_TXT", "COMMIT_STEP_4",
            "COMMIT_STEP_5", "COMMIT_STEP_6", "COMMIT_ERRMSG_50", "COMMIT_ERR_50",
            "STEP_STATUS_-1_TXT", "STEP_STATUS_1_TXT", "STEP_STATUS_2_TXT", "VALIDATE_MSG_34_TXT",
            "VALIDATE_MSG_34WF_TXT", "VALIDATE_MSG_35_TXT", "VALIDATE_PART_0_TXT",
            "VALIDATE_PART_-1_TXT", "ERROR_3_TXT", "ERROR_6_TXT", "ERROR_8_TXT", "ERROR_9_TXT",
            "ERROR_11_TXT", "ERROR_12_TXT", "ERROR_14_TXT", "ERROR_15_TXT", "ERROR_16_TXT",
            "ERROR_17_TXT", "ERROR_100_TXT", "CPU_STATUS_0_TXT", "CPU_STATUS_2_TXT",
            "CPU_STATUS_5_TXT", "CPU_STATUS_8_TXT", "TOOLTIP_CREATE_OPT_3_TXT" };

    @Test
    public void everyKeyReadByTheClientIsInTheCatalog() throws IOException {
        Pattern literal = Pattern.compile("\"([A-Z][A-Z0-9_]*_[A-Z0-9_]*[A-Z0-9])\"");
        List<String> missing = new ArrayList<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java/com/hp/asd/apw/client"))) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = literal.matcher(Files.readString(f));
                while (m.find()) {
                    String key = m.group(1);
                    if (!NOT_KEYS.contains(key) && !catalog.containsKey(key)) {
                        missing.add(f.getFileName() + ": " + key);
                    }
                    // getDimension reads KEY_UNIX on Unix and throws when it is missing.
                    if (key.endsWith("_SIZE") && !catalog.containsKey(key + "_UNIX")) {
                        missing.add(f.getFileName() + ": " + key + "_UNIX");
                    }
                }
            }
        }
        for (String key : FAMILY_KEYS) {
            if (!catalog.containsKey(key)) {
                missing.add(key);
            }
        }
        assertTrue("missing keys: " + missing, missing.isEmpty());
    }
}
