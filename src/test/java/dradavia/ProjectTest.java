package dradavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests reading a project file and normalizing measurement values. Each test writes a small
 * "key=value" file into a temporary folder, with steps given as "step.N=value x y z".
 */
public class ProjectTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void readsTheProjectFile() throws Exception {
		Project p = TestProjects.create(dir.getRoot(), "core 7.b.prj", "type=THERMAL",
			"latitude=61.5", "step.1=0 1 2 3", "step.2=200 4 5 6", "step.4=400 7 8 9");
		// The name is the file name without ".prj". With no normalization line, VOLUME is
		// expected, and with no volume line, -1.
		assertEquals("core 7.b", p.getName());
		assertEquals(Project.Type.THERMAL, p.getType());
		assertEquals(Project.Normalization.VOLUME, p.getNormalization());
		assertEquals("61.5", p.getProperty("latitude"));
		assertNull(p.getProperty("comment"));
		assertEquals("", p.getProperty("comment", ""));
		assertNull(p.getSusceptibility());
		assertEquals(-1, p.getVolume(), 0);
		// There are three step lines but only two are expected. Since step.3 is absent, step.4 is
		// not counted, and index 2 throws.
		assertEquals(2, p.getNumberOfSteps());
		// Index 1 is the second step, "200 4 5 6": value 200 and Z 6.
		MeasurementStep step = p.getStep(1);
		assertEquals(200, step.getStepValue(), 0);
		assertEquals(1, p.getStepIndex(step));
		assertEquals(6, step.getZ(), 0);
		assertThrows(IndexOutOfBoundsException.class, () -> p.getStep(2));
	}

	@Test
	public void normalizesByVolumeByMassOrNotAtAll() throws Exception {
		Project byVolume = TestProjects.create(dir.getRoot(), "v.prj", "volume=10",
			"step.1=0 0.001 0 0", "step.2=10 0.001 0 0 20 5");
		// Step 1 gives X 0.001 over volume 10, which is 1e-4, scaled by 1e9 to 1e5 mA/m. Step 2
		// carries two extra fields and is expected to give half of that for the same X.
		assertEquals(1e5, byVolume.getValue(0, MeasurementValue.ZIDJERVELD_X_NORMALIZED), 1e-6);
		assertEquals(5e4, byVolume.getValue(1, MeasurementValue.ZIDJERVELD_X_NORMALIZED), 1e-6);
		assertEquals("mA/m", MeasurementValue.MAGNETIZATION.getUnit(byVolume));

		Project byMass = TestProjects.create(dir.getRoot(), "m.prj", "normalization=MASS",
			"mass=2", "volume=10", "step.1=0 0.003 0.004 0");
		// The moment is sqrt(0.003² + 0.004²) = 0.005. Divided by mass 2 and scaled by 1e6, that
		// gives 2500. The mass is used even though a volume is also given.
		assertEquals(2500, byMass.getValue(0, MeasurementValue.MAGNETIZATION), 1e-9);
		assertEquals("mAm\u00B2/kg", MeasurementValue.MAGNETIZATION.getUnit(byMass));

		Project neither = TestProjects.create(dir.getRoot(), "n.prj", "step.1=0 0.001 0 0");
		// With neither volume nor mass, the raw X of 0.001 comes back unchanged.
		assertEquals(0.001, neither.getValue(0, MeasurementValue.ZIDJERVELD_X_NORMALIZED), 0);
	}
}
