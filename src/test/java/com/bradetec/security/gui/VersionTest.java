/*
 * Swaps System.out for an in-memory stream around Version.main and checks the three printed
 * name=value lines exactly, platform line separators included.
 */
package com.bradetec.security.gui;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {
    @Test
    public void printsTheThreeVersionNumbers() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Version.main(new String[0]);
        } finally {
            // The finally restores the real stream even if main throws, so later output still
            // reaches the console.
            System.setOut(out);
        }
        assertEquals(String.format("MAJOR_VERSION=7%nMINOR_VERSION=6%nBUILD_NUMBER=328%n"), printed.toString());
    }
}
