/*
 * Exercises the zip module of the Jsb bridge: the module/function/data JSON envelope, its numeric
 * reply codes, and the events pushed back to the script. It also drives ZipInstance directly to
 * test unsafe entries and cancellation. The zip helper builds archives in a temporary folder, and
 * sync wraps a function name and its data in the envelope. events parses the script texts that
 * TestSupport collects. The async test must wait on the main looper for a status 3 event before it
 * reads any files.
 */
package com.gg.hp;

import static com.cocos.game.TestSupport.idleUntil;
import static com.cocos.game.TestSupport.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gg.hp.zip.ZipInstance;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JsbTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A ZIP of name/content pairs. */
    private File zip(String... entries) throws Exception {
        // Arguments alternate name then content; an odd count makes the last name's content read
        // past the array.
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String sync(String function, Object data) {
        // data is concatenated as it stands, so it must already be JSON text, such as a
        // JSONObject's toString or a literal like "{}".
        return Jsb.sync("{\"module\":\"zip\",\"function\":\"" + function + "\",\"data\":" + data + "}");
    }

    /** The data of each zip.OnExtractUpdated event the script received. */
    private static List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String js : script()) {
            // Each event line carries the event name, then the payload as a JSON string literal.
            int at = js.indexOf("\"zip.OnExtractUpdated\", ");
            if (at < 0) continue;
            // 24 is the length of the marker just searched, so the substring runs from the quoted
            // payload to the closing ");". JSONTokener.nextValue unquotes it into the inner JSON
            // text, which is then parsed.
            String quoted = js.substring(at + 24, js.lastIndexOf(");"));
            events.add(new JSONObject((String) new JSONTokener(quoted).nextValue()));
        }
        return events;
    }

    @Test
    public void extractAsyncUnpacksTheZipAndTellsTheScript() throws Exception {
        File zip = zip("a.txt", "hello", "dir/b.txt", "world");
        File dest = tmp.newFolder("out");
        File stale = new File(dest, "stale.txt");
        // A leftover file lets the test prove that remove_zip_dest_dir_before_extract empties the
        // destination first.
        assertTrue(stale.createNewFile());
        JSONObject data = new JSONObject().put("id", "z1").put("zip_file_abs_path", zip.getPath())
                .put("zip_dest_dir_abs_path", dest.getPath()).put("zip_uncompressed_bytes", 10)
                .put("delete_zip_after_extract", true).put("remove_zip_dest_dir_before_extract", true);

        // Code 1 only means the request was accepted; extraction continues off this thread.
        assertEquals("{\"code\":1}", sync("extract_async", data));
        // The payload is quoted inside the script text, so its quotes appear escaped here; status
        // 3 is the final event.
        idleUntil(() -> script().stream().anyMatch(s -> s.contains("\\\"status\\\":3")));

        JSONObject last = events().get(events().size() - 1);
        assertEquals("z1", last.getString("id"));
        assertEquals(3, last.getInt("status"));
        // 10 is "hello" plus "world", five UTF-8 bytes each, which matches the declared
        // zip_uncompressed_bytes.
        assertEquals(10, last.getLong("total_bytes"));
        assertEquals(10, last.getLong("extracted_Bytes"));
        assertEquals(1, events().get(0).getInt("status"));
        assertEquals("hello", Files.readString(new File(dest, "a.txt").toPath()));
        assertEquals("world", Files.readString(new File(dest, "dir/b.txt").toPath()));
        assertFalse(stale.exists());
        assertFalse(zip.exists());
    }

    @Test
    public void repliesGuardTheProtocol() {
        // Per these cases, unparsable text or an unknown module gives 102, and an unknown function
        // gives 103. Missing data, a missing or empty id, or missing extract fields give 104, and
        // accepted calls give 1.
        assertEquals("{\"code\":102}", Jsb.sync("not json"));
        assertEquals("{\"code\":102}", Jsb.sync("{\"module\":\"nope\",\"function\":\"cancel\"}"));
        assertEquals("{\"code\":103}", sync("nope", "{}"));
        assertEquals("{\"code\":104}", Jsb.sync("{\"module\":\"zip\",\"function\":\"extract_async\"}"));
        assertEquals("{\"code\":104}", sync("cancel", "{}"));
        assertEquals("{\"code\":104}", sync("release", "{\"id\":\"\"}"));
        assertEquals("{\"code\":104}", sync("extract_async", "{\"id\":\"x\",\"zip_file_abs_path\":\"/a.zip\"}"));
        // cancel and release with an id that was never started still reply 1.
        assertEquals("{\"code\":1}", sync("cancel", "{\"id\":\"x\"}"));
        assertEquals("{\"code\":1}", sync("release", "{\"id\":\"x\"}"));
        assertEquals("{\"code\":1}", Jsb.sync("{\"module\":\"zip\",\"function\":\"release_all\"}"));
    }

    /** Runs the extraction on this thread, cancelling on the first report of cancelOn (-1: never). */
    private String extract(File zip, int cancelOn) throws Exception {
        String[] last = new String[1];
        ZipInstance[] self = new ZipInstance[1];
        // The listener needs the instance in order to cancel it, so it reads the instance through
        // a one-element array that is filled before extractSync sends any report.
        self[0] = new ZipInstance(zip, tmp.newFolder(), 0, false, false, (status, errMsg, total, extracted) -> {
            last[0] = status + " " + errMsg;
            if (status == cancelOn) self[0].cancel();
        });
        // extractSync runs on the calling thread, so last holds the final report when it returns.
        self[0].extractSync();
        return last[0];
    }

    @Test
    public void unsafeOrMissingZipsEndInErrorAndCancelEndsInCancelled() throws Exception {
        // Each result is the final report as status then message: 5 for errors, 4 after a cancel.
        assertTrue(extract(zip("../x", "evil"), -1).startsWith("5 Extraction interrupted: Path traversal"));
        assertTrue(extract(zip("/abs", "evil"), -1).startsWith("5 Extraction interrupted: Absolute path"));
        assertTrue(extract(zip("C:/x", "evil"), -1).startsWith("5 Extraction interrupted: Drive path"));
        assertTrue(extract(new File(tmp.getRoot(), "missing.zip"), -1).startsWith("5 ZIP file does not exist"));
        // tmp.newFile() creates an empty file, so the zero length fails the size check.
        assertTrue(extract(tmp.newFile(), -1).startsWith("5 Invalid ZIP file size"));
        // Cancelling on either the Start or the Extracting report ends with status 4 and a null
        // message.
        assertEquals("4 null", extract(zip("a.txt", "a"), ZipInstance.GGZipExtractStatus.Extracting));
        assertEquals("4 null", extract(zip("a.txt", "a"), ZipInstance.GGZipExtractStatus.Start));
        // Sizes of a streamed entry are known only once it is read; 1 MB of zeros is about 1015:1.
        assertTrue(extract(zip("zeros.bin", "\0".repeat(1_000_000)), -1)
                .startsWith("5 Extraction interrupted: Suspicious compression ratio"));
    }
}
