package dradavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests Session.saveToTable: its returned flag, the session's saved state, a heading written once
 * with rows appended after it, and the columns when susceptibility is absent. Rows are split with
 * limit -1 so that trailing empty fields are kept and counted.
 */
public class SaveToTableTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static List<String> read(File file) throws Exception {
		return Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void writesHeadingThenAppendsRows() throws Exception {
		Session s = TestProjects.createSession(dir.getRoot(), "mass=28.6", "susceptibility=0.0012");
		File file = new File(dir.getRoot(), "table.csv");
		// A session with no components is expected to write nothing and return false.
		assertFalse(s.saveToTable(file));
		TestProjects.addComponent(s, "5,6,7,9,10");
		// Writing to /dev/full fails on Linux, so the call returns false and the session stays
		// unsaved.
		assertFalse(s.saveToTable(new File("/dev/full")));
		assertFalse(s.isSaved());
		assertTrue(s.saveToTable(file));
		assertTrue(s.isSaved());
		// The second save to the same file appends one row without a second heading, giving 3
		// lines with two equal rows.
		assertTrue(s.saveToTable(file));
		List<String> lines = read(file);
		assertEquals(3, lines.size());
		assertEquals("Sample,Start,End,D,I,MAD,Plat,Plon,Lat,Lon,Rocktype,Density,Q-value,NRM,Susc,Excl,AP,Comment",
			lines.get(0));
		assertEquals(lines.get(1), lines.get(2));
		String[] row = lines.get(1).split(",", -1);
		// Density is 28.6 / 10.8 × 1000 = 2648.148, shown as "2648.15". Columns 12 and 13, Q-value
		// and NRM, are skipped by copyOf(row, 12) and copyOfRange(row, 14, ...).
		assertArrayEquals(new String[] {"KS12A", "20", "100", "9.1", "59.9", "0.8", "68.5", "184.7",
			"61.5", "23.8", "granite", "2648.15"}, Arrays.copyOf(row, 12));
		assertArrayEquals(new String[] {"0.0012", "8", "false", "Road", "cut", ""},
			Arrays.copyOfRange(row, 14, row.length));
	}

	@Test
	public void missingSusceptibilityKeepsTheColumns() throws Exception {
		Session s = TestProjects.createSession(dir.getRoot());
		TestProjects.addComponent(s, "1,2,4,5");
		File file = new File(dir.getRoot(), "table.csv");
		assertTrue(s.saveToTable(file));
		List<String> lines = read(file);
		// Columns are looked up by heading name, so these checks do not depend on column
		// positions.
		List<String> heading = Arrays.asList(lines.get(0).split(","));
		String[] row = lines.get(1).split(",", -1);
		assertEquals("NAN.5", row[heading.indexOf("Density")]);
		assertEquals("NAN.5", row[heading.indexOf("Q-value")]);
		assertEquals("", row[heading.indexOf("Susc")]);
		// Steps 1, 2, 4 and 5 leave out 3, which shows as the excluded "3".
		assertEquals("3", row[heading.indexOf("Excl")]);
		assertEquals("false", row[heading.indexOf("AP")]);
		assertEquals("Road", row[heading.indexOf("Comment")]);
	}
}
