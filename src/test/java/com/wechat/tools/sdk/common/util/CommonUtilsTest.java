package com.wechat.tools.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wechat.tools.common.util.codec.FileHashUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void jsonReaderGivesTheDefaultForMissingNullOrMistypedValues() throws Exception {
        JSONObject json = new JSONObject("{\"s\":\"x\",\"n\":\"12\",\"bad\":\"a\",\"nul\":null,\"o\":{},\"a\":[{\"k\":1},2]}");
        JSONObject fallback = new JSONObject();
        assertEquals("x", JsonReader.getString(json, "s", "d"));
        assertEquals("d", JsonReader.getString(json, "nul", "d"));
        assertEquals("d", JsonReader.getString(json, "o", "d"));
        assertEquals(12, JsonReader.getInt(json, "n", 0));
        assertEquals(7, JsonReader.getInt(json, "bad", 7));
        assertEquals(5L, JsonReader.getLong(null, "n", 5L));
        assertSame(fallback, JsonReader.getJSONObject(json, "s", fallback));
        JSONArray array = JsonReader.getJSONArray(json, "a", null);
        assertEquals(1, JsonReader.getInt(JsonReader.getJSONObject(array, 0, null), "k", 0));
        assertNull(JsonReader.getJSONObject(array, 1, null));
        assertNull(JsonReader.getJSONObject(array, 9, null));
        assertNull(JsonReader.parseJsonObject("not json"));
        assertEquals(1, JsonReader.parseJsonObject("{\"\":1}").getInt(""));
    }

    @Test
    public void fileHashVerifiesOnlyTheMatchingMd5() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHashUtils.hash("abc"));
        File file = File.createTempFile("hash", ".txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertTrue(FileHashUtils.verify(file, "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(FileHashUtils.verify(file, FileHashUtils.hash("abd")));
        assertFalse(FileHashUtils.verify(new File(file.getPath() + ".none"), FileHashUtils.hash("abc")));
        assertFalse(FileHashUtils.verify(file, null));
    }

    @Test
    public void stringUtilsRules() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertEquals("", StringUtils.normalize(null));
        assertEquals("com.a", StringUtils.normalize(" com.a "));
        assertTrue(StringUtils.getRootDir().endsWith(File.separator));
    }
}
