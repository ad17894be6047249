package dradavia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Writes project files for the tests.
 */
public final class TestProjects {
	private TestProjects() {
	}

	/**
	 * Writes a project file of the given lines and reads it into a Project.
	 */
	public static Project create(File dir, String fileName, String... lines) throws IOException {
		File file = new File(dir, fileName);
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.ISO_8859_1);
		return new Project(file);
	}

	/**
	 * Returns a Session on an AF project of ten steps, 0 to 100 mT, whose last six steps fall
	 * towards the origin along D = 10, I = 60.
	 */
	public static Session createSession(File dir, String... extraLines) throws IOException {
		String[] lines = {
			"volume=10.8", "latitude=61.5", "longitude=23.8", "rockType=granite",
			"comment=Road cut",
			"step.1=0 1.845e-07 -3.766e-08 7.846e-07",
			"step.2=5 2.285e-07 -1.914e-08 7.411e-07",
			"step.3=10 2.792e-07 1.017e-08 7.069e-07",
			"step.4=15 3.253e-07 4.326e-08 6.820e-07",
			"step.5=20 3.818e-07 6.194e-08 6.645e-07",
			"step.6=30 3.012e-07 4.683e-08 5.260e-07",
			"step.7=40 2.348e-07 4.164e-08 4.264e-07",
			"step.8=60 1.542e-07 2.781e-08 2.673e-07",
			"step.9=80 9.947e-08 1.880e-08 1.794e-07",
			"step.10=100 2.039e-08 2.342e-09 3.323e-08"};
		String[] all = Arrays.copyOf(lines, lines.length + extraLines.length);
		System.arraycopy(extraLines, 0, all, lines.length, extraLines.length);
		return new Session(create(dir, "KS12A.prj", all));
	}

	/**
	 * Adds a component to a session as the start does.
	 * @param component the comma-separated 1-based numbers of the component's steps.
	 */
	public static void addComponent(Session session, String component) {
		Dradavia.addComponent(session, component);
	}
}
