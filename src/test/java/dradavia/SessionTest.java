package dradavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import javax.vecmath.Vector3d;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests fitting a component line through chosen steps of a Session and the values derived from
 * that fit: direction, MAD, pole, intensity range, step and excluded-step strings, the antipole
 * flag and anchoring at the origin. assertAxis accepts either sign of a direction.
 */
public class SessionTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Asserts that a direction is the expected one, or its antipode. */
	private static void assertAxis(double declination, double inclination, Session s, int c) {
		Vector3d expected = unit(declination, inclination);
		double dot = expected.dot(unit(s.getDeclination(c), s.getInclination(c)));
		// A |dot| within 1e-3 of 1 allows about 2.6 degrees between the axes, since acos(0.999) ≈
		// 2.56°. A negative dot means the axes are opposite.
		assertEquals(1, Math.abs(dot), 1e-3);
	}

	private static Vector3d unit(double d, double i) {
		d = Math.toRadians(d);
		i = Math.toRadians(i);
		return new Vector3d(Math.cos(i) * Math.cos(d), Math.cos(i) * Math.sin(d), Math.sin(i));
	}

	@Test
	public void fitsComponentsToSteps() throws Exception {
		Session s = TestProjects.createSession(dir.getRoot());
		TestProjects.addComponent(s, "5,6,7,9,10");
		assertEquals(1, s.getNumOfComponents());
		assertEquals(9.1, s.getDeclination(0), 0.05);
		assertEquals(59.9, s.getInclination(0), 0.05);
		assertEquals(0.84, s.getAoE(0), 0.01);
		assertEquals(68.5, s.getPoleLat(0), 0.05);
		assertEquals(184.7, s.getPoleLong(0), 0.05);
		// Minimum and maximum intensity are the step values of the first and last component steps:
		// steps 5 and 10, at 20 and 100.
		assertEquals(20, s.getMinIntensity(0), 0);
		assertEquals(100, s.getMaxIntensity(0), 0);
		assertEquals("5-10", s.getStepNumbersString(0));
		assertEquals("8", s.getExcludedString(0));
	}

	@Test
	public void madIsScaleFree() throws Exception {
		Session s = new Session(TestProjects.create(dir.getRoot(), "mad.prj",
			"step.1=10 1000 0 0", "step.2=20 2000 100 0", "step.3=30 3000 0 0"));
		TestProjects.addComponent(s, "1,2,3");
		// The points (1000,0,0), (2000,100,0) and (3000,0,0) spread 2e6 along x about their mean
		// and 20000/3 across it. The ratio is 1/300, giving a MAD of atan(sqrt(1/300)) ≈ 3.3°.
		// Multiplying every coordinate by the same factor would leave this unchanged.
		assertEquals(Math.toDegrees(Math.atan(Math.sqrt(1 / 300.0))), s.getAoE(0), 1e-6);
		assertAxis(0, 0, s, 0);
	}

	@Test
	public void antipoleFlipsTheDirection() throws Exception {
		Session s = TestProjects.createSession(dir.getRoot());
		TestProjects.addComponent(s, "5,6,7,9,10");
		double d = s.getDeclination(0);
		double i = s.getInclination(0);
		s.setAntipole(true, 0);
		assertEquals(d + 180, s.getDeclination(0), 1e-9);
		assertEquals(-i, s.getInclination(0), 1e-9);
		TestProjects.addComponent(s, "1,2,3,4,5");
		// After the first component is deleted, index 0 is the former second component, and its
		// flag is false. This shows that the flag moves with its component rather than staying at
		// the index.
		assertTrue(s.deleteComponent(0));
		assertFalse(s.getAntipole(0));
	}

	@Test
	public void originStepAnchorsTheLineAtTheOrigin() throws Exception {
		Session s = new Session(TestProjects.create(dir.getRoot(), "o.prj",
			"step.1=10 3 3 0", "step.2=20 2 2.2 0", "step.3=999 0 0 0"));
		TestProjects.addComponent(s, "1,2,3");
		assertAxis(45, 0, s, 0);
		Vector3d[] ends = s.getStartAndEndpoints(0);
		assertEquals(0, ends[1].length(), 0);
		assertEquals(Math.sqrt(18), ends[0].length(), 0.05);
	}

	@Test
	public void excludedStepsAreListedAsRanges() throws Exception {
		Session s = TestProjects.createSession(dir.getRoot());
		TestProjects.addComponent(s, "1,5,7,10");
		// Steps 1, 5, 7 and 10 give the span "1-10". The gaps are listed as ranges, with a single
		// step left bare: 2-4, 6, 8-9.
		assertEquals("1-10", s.getStepNumbersString(0));
		assertEquals("2-4,6,8-9", s.getExcludedString(0));
		assertTrue(s.deleteComponent(0));
		assertEquals(0, s.getNumOfComponents());
	}
}
