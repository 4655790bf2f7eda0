/*
 * Checks that dmc5_lock_on.mixins.json names exactly the compiled classes in com/drarora/mixin.
 * Both sides become sorted sets that must be equal, so a mixin missing from the JSON, or a JSON
 * entry with no class behind it, fails the test.
 */
package com.drarora.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class MixinConfigTest {

    @Test
    void theMixinConfigNamesEveryMixinClass() throws Exception {
        String json = new String(getClass().getResourceAsStream("/dmc5_lock_on.mixins.json").readAllBytes(),
                StandardCharsets.UTF_8);
        TreeSet<String> listed = new TreeSet<>();
        // Only quoted words ending in Mixin are collected, so other strings in the JSON are
        // ignored.
        Matcher m = Pattern.compile("\"(\\w+Mixin)\"").matcher(json);
        while (m.find()) listed.add(m.group(1));

        File dir = new File(CameraLockUtilMixin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        TreeSet<String> classes = new TreeSet<>();
        // Names containing $ are skipped, which leaves out nested and anonymous classes compiled
        // into the same folder.
        Arrays.stream(new File(dir, "com/drarora/mixin").list()).filter(n -> !n.contains("$"))
                .forEach(n -> classes.add(n.replace(".class", "")));
        assertEquals(classes, listed);
    }
}
